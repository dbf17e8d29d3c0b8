/*
 * Drives the side drawer menu of MainActivity. The constructor, in order, wires the menu button,
 * fills the menu list from DataShared, shows the user block or the login button, builds the user
 * spinner, applies the selected menu's colour and hooks up the login and AlertezNous buttons. The
 * selected menu index and the user both live in DataShared. Choosing an item stores the index
 * there, refreshes the list, asks MainActivity to reload and recolours the drawer. The drawer
 * layout is widened to the full screen width just before it opens and shrunk to zero width after
 * it closes. The activity must be a MainActivity, since menu selection and logout cast it.
 */
package be.syderel.notele.managers;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import be.syderel.notele.R;
import be.syderel.notele.adapters.CellMenuAdapter;
import be.syderel.notele.adapters.spinner.SpinnerMenuUserAdapter;
import be.syderel.notele.controllers.AlertezNousFormActivity;
import be.syderel.notele.controllers.MainActivity;
import be.syderel.notele.controllers.MyNoteleActivity;
import be.syderel.notele.controllers.reporter.ReporterActivity;
import be.syderel.notele.controllers.user.AuthActivity;
import be.syderel.notele.helpers.CustomDrawerLayout;
import be.syderel.notele.helpers.DataShared;
import be.syderel.notele.models.menu.Menu;
import be.syderel.notele.models.user.User;

import java.util.ArrayList;

public class MenuManager {
    private Activity activity;
    private CustomDrawerLayout drawerLayout;
    private CellMenuAdapter menuAdapter;

    public MenuManager(Activity _activity) {
        this.activity = _activity;
        this.drawerLayout = activity.findViewById(R.id.menu_drawer_layout);

        menuLayout();
        createMenuList();
        displayUserInfo();
        createSpinnerUser();
        // changeBackgroundColor reads the current menu from DataShared, which must be non-null
        // when the manager is built.
        changeBackgroundColor();
        setupClick();
    }

    private void createMenuList() {
        // When DataShared holds no menu list, no adapter or click listener is set and the badge
        // view keeps its layout visibility.
        ArrayList<Menu> menuList = DataShared.sharedInstance().getArrMenu();
        if (menuList != null) {
            ListView listView = activity.findViewById(R.id.menu_drawer_list);
            this.menuAdapter = new CellMenuAdapter(this.activity, menuList);
            listView.setAdapter(menuAdapter);
            listView.setOnItemClickListener((adapterView, view, position, id) -> {
                this.setSelectedMenuItem(position);
            });
            View badgeView = activity.findViewById(R.id.menu_badge);
            // The badge shows if any menu item has a badge above zero: badges 0, 3, 0 show it,
            // while all zeros hide it.
            if (menuList.stream().anyMatch(menu -> menu.getBadge() > 0)) {
                badgeView.setVisibility(View.VISIBLE);
            } else {
                badgeView.setVisibility(View.GONE);
            }
        }
    }

    public void setSelectedMenuItem(int position) {
        // The index is stored first because changeBackgroundColor reads the current menu back from
        // DataShared.
        DataShared.sharedInstance().setIdMenuSelected(position);
        this.menuAdapter.notifyDataSetChanged();
        ((MainActivity)activity).reloadData();
        this.changeBackgroundColor();
    }

    public void displayUserInfo() {
        User user = DataShared.sharedInstance().getUser();
        if (user != null) {
            activity.findViewById(R.id.menu_drawer_bt_login).setVisibility(View.GONE);

            activity.findViewById(R.id.menu_drawer_user_layout).setVisibility(View.VISIBLE);
            TextView nameTV = activity.findViewById(R.id.menu_drawer_user_name);
            TextView emailTV = activity.findViewById(R.id.menu_drawer_user_email);
            AppCompatTextView badgeTV = activity.findViewById(R.id.menu_drawer_user_badge);

            nameTV.setText(user.getFullName());
            emailTV.setText(user.getEmail());

            // A count of zero hides the badge; any other count is shown as text, so 4 shows "4".
            if (DataShared.sharedInstance().getMonNoteleBadge()==0) {
                badgeTV.setVisibility(View.GONE);
            } else {
                badgeTV.setVisibility(View.VISIBLE);
                badgeTV.setText(String.valueOf(DataShared.sharedInstance().getMonNoteleBadge()));
            }
        } else {
            activity.findViewById(R.id.menu_drawer_user_layout).setVisibility(View.GONE);
            activity.findViewById(R.id.menu_drawer_bt_login).setVisibility(View.VISIBLE);
        }
    }

    /**
     * The entries depend on the user. Logged out, the spinner holds the empty entry and logout. A
     * user without reporter access gets the empty entry, my notele and logout, and the AlertezNous
     * button is shown. A user with reporter access also gets the reporter entry, and the button is
     * hidden.
     */
    public void createSpinnerUser() {
        ArrayList<String> spinnerArray = new ArrayList<>();

        // Empty first entry so that no option is triggered by default
        spinnerArray.add("");

        if (DataShared.sharedInstance().getUser() != null) {
            spinnerArray.add(this.activity.getString(R.string.menu_user_my_notele));
            if (DataShared.sharedInstance().getUser().hasAccessToReporter()) {
                spinnerArray.add(this.activity.getString(R.string.menu_user_reporter));
                activity.findViewById(R.id.menu_drawer_bt_alertez_nous).setVisibility(View.GONE);
            } else {
                activity.findViewById(R.id.menu_drawer_bt_alertez_nous).setVisibility(View.VISIBLE);
            }
        }

        spinnerArray.add(this.activity.getString(R.string.menu_user_logout));

        SpinnerMenuUserAdapter adapter = new SpinnerMenuUserAdapter(this.activity, spinnerArray);

        Spinner spinnerUser = this.activity.findViewById(R.id.menu_drawer_spinner);
        spinnerUser.setAdapter(adapter);
        spinnerUser.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // After handling the choice, the spinner is reset to the empty entry so the same
                // option can be picked again. That reset fires this listener with the empty
                // string, which matches no option.
                clickSpinnerOption(spinnerArray.get(position));
                spinnerUser.setSelection(0);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    private void changeBackgroundColor() {
        Menu menu = DataShared.sharedInstance().getCurrentSelectedMenu();
        RelativeLayout rl = this.activity.findViewById(R.id.menu_drawer_content_layout);
        // Color.parseColor accepts strings such as #RRGGBB and throws IllegalArgumentException on
        // an unknown format.
        rl.setBackgroundColor(Color.parseColor(menu.getBackgroundColor()));
    }

    private void clickSpinnerOption(String option) {
        // Options are matched by their displayed labels, so those strings must differ; the my
        // notele screen receives the current menu's background and text colours.
        if (option.equals(activity.getString(R.string.menu_user_my_notele))) {
            Menu menu = DataShared.sharedInstance().getCurrentSelectedMenu();
            Intent i = new Intent(activity, MyNoteleActivity.class);
            i.putExtra("background_color", menu.getBackgroundColor());
            i.putExtra("text_color", menu.getTextColor());
            activity.startActivity(i);
        } else if (option.equals(activity.getString(R.string.menu_user_reporter))) {
            Intent i = new Intent(activity, ReporterActivity.class);
            activity.startActivity(i);
        } else if (option.equals(activity.getString(R.string.menu_user_logout))) {
            ((MainActivity)activity).logout();
        }
    }

    private void setupClick() {
        activity.findViewById(R.id.menu_drawer_bt_login).setOnClickListener((v) -> clickLogin());
        activity.findViewById(R.id.menu_drawer_bt_alertez_nous).setOnClickListener((v) -> openAlertezNous());
    }

    private void clickLogin() {
        Intent i = new Intent(activity, AuthActivity.class);
        activity.startActivity(i);
    }

    private void openAlertezNous() {
        Intent i = new Intent(activity, AlertezNousFormActivity.class);
        activity.startActivity(i);
    }

    private void menuLayout() {
        activity.findViewById(R.id.main_menu_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button toggles the drawer: it closes it when open, otherwise resizes the
                // layouts and opens it.
                if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
                    drawerLayout.closeDrawer(GravityCompat.START);
                } else {
                    redrawLayoutMenu();
                }
            }
        });
        this.drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(@NonNull View drawerView) {

            }

            @Override
            public void onDrawerClosed(@NonNull View drawerView) {
                // Collapse the drawer layout so it no longer covers the screen
                ViewGroup.LayoutParams dl_params =  drawerLayout.getLayoutParams();
                // At zero width the closed drawer layout no longer takes touches over the main
                // content.
                dl_params.width = 0;
                drawerLayout.setLayoutParams(dl_params);
            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });
    }

    private void redrawLayoutMenu() {
        Display display = this.activity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // The display size is in pixels.
        int width = size.x;

        ViewGroup.LayoutParams dl_params =  drawerLayout.getLayoutParams();
        dl_params.width = width;
        drawerLayout.setLayoutParams(dl_params);

        // Menu content takes three quarters of the screen width
        int contentWidth = (int)Math.round(width * 0.75);

        RelativeLayout menu_content = this.activity.findViewById(R.id.menu_drawer_content_layout);
        ViewGroup.LayoutParams menu_content_params =  menu_content.getLayoutParams();
        menu_content_params.width = contentWidth;
        menu_content.setLayoutParams(menu_content_params);

        // The layouts are resized before opening, so the drawer animates at its final widths.
        this.drawerLayout.openDrawer(GravityCompat.START);
    }

    public Boolean isDrawerDisplayed() {
        // Gives false when the drawer layout was not found, instead of throwing.
        return this.drawerLayout != null && this.drawerLayout.isDrawerOpen(GravityCompat.START);
    }

    public void closeDrawer() {
        // Once closed, the drawer listener collapses the layout's width back to zero.
        this.drawerLayout.closeDrawer(GravityCompat.START);
    }
}
