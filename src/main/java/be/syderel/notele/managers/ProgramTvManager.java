/*
 * Fills a TV listings screen: loadTabMenu asks the webservice for one channel type's data, adds
 * one tab per day (up to maxDays) and starts loading the ads that came with it. The list is filled
 * only from tab selection: the listener registered once in the constructor passes the tab position
 * to loadListProgram, which takes that day's diffusions from arrProgramTv and binds them to the
 * list. For the first day the list is then scrolled near the next upcoming program. arrProgramTv
 * and arrDiffusionTv are the state shared between the network callbacks and the tab handler.
 */
package be.syderel.notele.managers;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import be.syderel.notele.R;
import be.syderel.notele.adapters.ProgramTvAdapter;
import be.syderel.notele.helpers.DataShared;
import be.syderel.notele.helpers.Utilities;
import be.syderel.notele.helpers.ViewUtilities;
import be.syderel.notele.models.ads.Ad;
import be.syderel.notele.models.program_tv.DiffusionTv;
import be.syderel.notele.models.program_tv.ProgramTv;
import be.syderel.notele.models.program_tv.ProgrammeTVData;
import be.syderel.notele.network.webservices.NoteleWebservice;

import com.android.volley.VolleyError;
import com.google.android.material.tabs.TabLayout;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class ProgramTvManager {

    private Activity activity;
    private ArrayList<DiffusionTv> arrDiffusionTv;
    private ArrayList<ProgramTv> arrProgramTv;
    private LinearLayout adContainer;
    private TabLayout tabLayout;
    private ProgressBar pullToRefresh;
    private ListView list;
    /**
     * Caps the tab count at 7 even when the service returns more days.
     */
    private static int maxDays = 7;

    /**
     * The activity must already show a layout with these view ids, and createTabMenu reads the
     * current selected menu's color, so DataShared must have a selection before construction.
     */
    public ProgramTvManager(Activity activity){
        this.activity = activity;

        this.tabLayout = this.activity.findViewById(R.id.program_tv_tab_layout);
        this.pullToRefresh = this.activity.findViewById(R.id.program_tv_progress_bar);
        this.list = this.activity.findViewById(R.id.program_tv_list);
        this.adContainer = this.activity.findViewById(R.id.program_tv_ad_container);
        this.arrDiffusionTv = new ArrayList<>();
        createTabMenu();
    }

    /**
     * Shows the progress bar and hides the list (INVISIBLE keeps its space) before the request, so
     * old days are not shown while the new ones load.
     */
    public void loadTabMenu(String typeChannel){
        this.activity.findViewById(R.id.program_tv_layout).setVisibility(View.VISIBLE);
        pullToRefresh.setVisibility(View.VISIBLE);
        list.setVisibility(View.INVISIBLE);
        this.tabLayout.removeAllTabs();

        NoteleWebservice.sharedInstance(this.activity).getProgramTv(typeChannel, new NoteleWebservice.WebServicesHandler<Object>() {
            @Override
            public void onResult(Object object) {
                pullToRefresh.setVisibility(View.GONE);
                ProgrammeTVData programmeTVData;
                // Any other result type only hides the progress bar and adds no tabs.
                if(object instanceof  ProgrammeTVData){
                    programmeTVData = (ProgrammeTVData) object;
                    loadAds(programmeTVData);

                    arrProgramTv = programmeTVData.getDiffusionsTv();

                    // The tabs of an earlier load answered meanwhile are dropped as well.
                    tabLayout.removeAllTabs();
                    if (arrProgramTv.size() > 0)
                    {
                        // Example: 10 days returned gives 7 tabs, 3 days gives 3 tabs.
                        int nbTabToAdd =  Math.min(arrProgramTv.size(), maxDays);
                        for(int i=0; i<nbTabToAdd; i++){
                            // TabLayout selects the first tab added to an empty layout, which
                            // fires onTabSelected and so fills the list with day 0.
                            tabLayout.addTab(tabLayout
                                    .newTab()
                                    .setText(arrProgramTv.get(i).getGrilleDate()));
                        }
                    }
                }
            }

            @Override
            public void onError(VolleyError error) {
                error.printStackTrace();
                // The list stays invisible after an error; only the progress bar is hidden.
                Toast.makeText(activity,activity.getResources().getText(R.string.error_program_tv), Toast.LENGTH_LONG).show();
                pullToRefresh.setVisibility(View.GONE);
            }
        });
    }

    private void loadAds(ProgrammeTVData programmeTVData)
    {
        // Clearing before the request keeps the previous channel's ads from showing while new ones
        // load.
        adContainer.removeAllViews();
        AdManager adCms = new AdManager(
                programmeTVData.getPubZonesPage(),
                activity,
                programmeTVData.getTagsPub(),
                programmeTVData.getTagsType());

        adCms.loadAds(new NoteleWebservice.WebServicesHandler<ArrayList<Ad>>() {
            @Override
            public void onResult(ArrayList<Ad> arrAd) {
                // Shown again after an earlier error hid it.
                adContainer.setVisibility(View.VISIBLE);
                // Cleared again here, so the answer of an earlier load doesn't add its ads too.
                adContainer.removeAllViews();
                for(Ad ad: arrAd){
                    // Ads whose getAdsPicture is 0 or less are skipped.
                    if (ad.getAdsPicture() > 0) {
                        ViewUtilities.insertAddViewIntoContainer(activity, adContainer, ad);
                    }
                }
            }

            @Override
            public void onError(VolleyError error) {
                adContainer.setVisibility(View.GONE);
            }
        });
    }

    private void createTabMenu(){

        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);

        String primaryColor = DataShared.sharedInstance().getCurrentSelectedMenu().getBackgroundColor();
        // Unselected tab text uses the color made by adding transparency "80" to the menu color;
        // the selected tab and the indicator use the menu color as is.
        String secondaryColor = Utilities.addTransparencyToHexaColor(primaryColor,"80");

        // Color.parseColor throws IllegalArgumentException if the menu color string cannot be
        // parsed.
        tabLayout.setSelectedTabIndicatorColor(Color.parseColor(primaryColor));
        tabLayout.setTabTextColors(Color.parseColor(secondaryColor), Color.parseColor(primaryColor));

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                loadListProgram(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * A null arrProgramTv or an index past the loaded days does nothing, leaving the list as it
     * was.
     */
    private void loadListProgram(int indexDate){

        if(arrProgramTv != null){
            if (arrProgramTv.size() >indexDate) {
                list.setVisibility(View.VISIBLE);
                this.arrDiffusionTv = (arrProgramTv.get(indexDate).getDiffusionsTv());
                displayListProgram();

                if (indexDate == 0)
                    scrollToCurrentHourProgramTV();
            }
        }
    }

    private void displayListProgram(){
        // A new adapter is built on each tab change instead of updating the old one.
        ProgramTvAdapter listAdapter = new ProgramTvAdapter(this.activity, arrDiffusionTv);
        list.setAdapter(listAdapter);
        listAdapter.notifyDataSetChanged();
    }

    /**
     * Parses each diffusion date with the French-locale pattern and takes the first one, in list
     * order, strictly after now; unparseable dates count as not upcoming. Example: now 20:15 and
     * diffusions at 19:00, 20:00, 21:00 gives index 2, so the list scrolls to index 1, the program
     * on air.
     */
    private void scrollToCurrentHourProgramTV()
    {
        Date now = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.FRENCH);

        DiffusionTv firstNextProgramTV = arrDiffusionTv.stream().filter(diffusionTv -> {

            boolean ret;

            try {
                Date date = sdf.parse(diffusionTv.getDiffusionDate());
                ret = now.before(date);
            } catch (ParseException e) {
                e.printStackTrace();
                ret = false;
            }
            return ret;
        }).findFirst().orElse(null);

        // No upcoming program means no scrolling.
        if(firstNextProgramTV == null) return;

        int indexNextProgramTV = arrDiffusionTv.indexOf(firstNextProgramTV);

        // scroll a little more than the actual program TV HH:MM
        if (indexNextProgramTV > 0)
        {
            // post defers the scroll until the list has laid out the new adapter's rows. An
            // upcoming program at index 0 gives no scroll because the list is already at the top.
            list.post(() -> list.smoothScrollToPositionFromTop(indexNextProgramTV - 1, 0));
        }
    }
}
