/*
 * Shows a list of contests from a ContestsData in a RecyclerView, together with an ad container
 * and a text view for the empty case. Data comes in through setContestsData, which stores it and
 * then reloads the ads and the adapter. Both of those return early while no data has been set.
 * setupRecyclerView must run before data arrives, because loadAdapter and hideRecyclerView use the
 * recycler view without a null check. Clicks come back through onClickCTAItem, which opens a
 * contest screen only when the contest's play status matches the ready value.
 */
package be.syderel.notele.managers;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.IdRes;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import be.syderel.notele.R;
import be.syderel.notele.adapters.ContestAdapter;
import be.syderel.notele.adapters.listeners.ListItemClickListener;
import be.syderel.notele.controllers.contest.ContestActivity;
import be.syderel.notele.helpers.ViewUtilities;
import be.syderel.notele.models.ads.Ad;
import be.syderel.notele.models.contests.Contest;
import be.syderel.notele.models.contests.ContestStatus;
import be.syderel.notele.models.contests.ContestsData;
import be.syderel.notele.network.webservices.NoteleWebservice;

import com.android.volley.VolleyError;

import java.util.ArrayList;

public class ListContestManager implements ListItemClickListener {

    private Activity activity;
    private RecyclerView recyclerView;
    private ContestAdapter adapter;
    private LinearLayout adContainer;
    private AppCompatTextView emptyListTextView;
    /**
     * Set only by setContestsData and null until then, so loadAds and loadAdapter do nothing
     * before the first call.
     */
    private ContestsData contestsData;

    public ListContestManager(Activity activity) {
        this.activity = activity;
        this.emptyListTextView = activity.findViewById(R.id.contest_list_empty_text);
        this.adContainer = activity.findViewById(R.id.contest_list_ad_container);
    }

    public void setupRecyclerView(@IdRes int idRecyclerView) {
        recyclerView = activity.findViewById(idRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        // Tells RecyclerView that its own size does not depend on the adapter contents, so item
        // changes need not re-measure it.
        recyclerView.setHasFixedSize(true);
    }

    private void loadAds() {
        if (this.contestsData == null) {
            return;
        }
        // Cleared before the request so the old ads disappear while new ones load.
        adContainer.removeAllViews();
        AdManager adMngr = new AdManager(contestsData.getPubZonesPage(), this.activity, contestsData.getTagsPub(), contestsData.getTagsType());
        adMngr.loadAds(new NoteleWebservice.WebServicesHandler<ArrayList<Ad>>() {
            @Override
            public void onResult(ArrayList<Ad> arrAds) {
                // Cleared again here, so the answer of an earlier update doesn't add its ads too.
                adContainer.removeAllViews();
                for (Ad ad : arrAds) {
                    // Only ads with a picture value above zero are inserted, and the container
                    // becomes visible only once at least one such ad arrives.
                    if (ad.getAdsPicture() > 0) {
                        adContainer.setVisibility(View.VISIBLE);
                        ViewUtilities.insertAddViewIntoContainer(activity, adContainer, ad);
                    }
                }
            }

            @Override
            public void onError(VolleyError error) {
                // A failed request hides the container, which was already emptied before the
                // request.
                adContainer.setVisibility(View.GONE);
            }
        });
    }

    public void loadAdapter() {
        if (this.contestsData == null) {
            return;
        }
        // A new adapter is built on each call over the current games list, so the positions later
        // passed to onClickCTAItem index this same list.
        if (contestsData.getGames().size() > 0) {
            emptyListTextView.setVisibility(View.GONE);
            adapter = new ContestAdapter(contestsData.getGames(), this);
            recyclerView.setAdapter(adapter);
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            // hideRecyclerView also hides the empty text, so the text must be shown after that
            // call.
            hideRecyclerView();
            emptyListTextView.setVisibility(View.VISIBLE);
        }
    }

    public void hideRecyclerView() {
        recyclerView.setAdapter(null);
        // INVISIBLE keeps the recycler's layout space, unlike the GONE used for the ads and the
        // empty text.
        recyclerView.setVisibility(View.INVISIBLE);
        adContainer.setVisibility(View.GONE);
        emptyListTextView.setVisibility(View.GONE);
    }

    @Override
    public void onClickCTAItem(int atPosition) {
        // The position indexes contestsData's games, the list handed to the adapter; a null entry
        // there ends the click.
        Contest contest = contestsData.getGames().get(atPosition);

        if (contest == null) {
            return;
        }

        if (this.canOpenContest(contest) ==  false) {
            return;
        }
        Intent i = new Intent(this.activity, ContestActivity.class);
        i.putExtra("selected_contest", contest);
        this.activity.startActivity(i);
    }

    private boolean canOpenContest(Contest selectedContest) {

        // Calling equals on READY's result avoids a null pointer when the contest's status is
        // null. Any other status shows an error for that status and blocks opening.
        if (ContestStatus.READY.getResult().equals(selectedContest.getUserCanPlay())) {
             return true;
        }
        ViewUtilities.showContestError(this.activity, selectedContest.getUserCanPlay());
        return false;
    }

    public void setContestsData(ContestsData contestsData) {
        this.contestsData = contestsData;
        // Ads are requested before the adapter is built; both read the data just stored.
        this.loadAds();
        this.loadAdapter();
    }
}
