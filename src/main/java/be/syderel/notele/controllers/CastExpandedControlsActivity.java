package be.syderel.notele.controllers;

import android.view.Menu;

import be.syderel.notele.R;

import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.gms.cast.framework.media.widget.ExpandedControllerActivity;

/**
 * The Cast framework's expanded controller screen, with the cast button in its bar.
 */
public class CastExpandedControlsActivity extends ExpandedControllerActivity {

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Added to the superclass's menu. R.id.media_route_menu_item must be an item of
        // R.menu.expanded_controller.
        getMenuInflater().inflate(R.menu.expanded_controller, menu);
        CastButtonFactory.setUpMediaRouteButton(this, menu, R.id.media_route_menu_item);
        // true so the menu is shown.
        return true;
    }
}
