/*
 * Checks app start-up under Robolectric with the StationServer and singletons reset by
 * Station.start before each test. A launch from ACTION_MAIN must reach MainActivity with its first
 * menu and tabs. Screens built directly, without the launch, must finish and send the user back to
 * LaunchActivity. A nav answer that fails or lists nothing must leave the launch screen in place
 * with an error toast. The nav handler is swapped per case and put back in finally.
 */
package be.syderel.notele;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import be.syderel.notele.controllers.LaunchActivity;
import be.syderel.notele.controllers.MainActivity;
import be.syderel.notele.controllers.reporter.ReporterActivity;
import be.syderel.notele.stubs.RobolectricHost;
import be.syderel.notele.stubs.StationServer;

import com.google.android.material.tabs.TabLayout;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private StationServer server;

    @Before
    public void setUp() throws Exception {
        server = Station.start();
    }

    @Test
    public void launchOpensTheMainScreenWithTheFirstMenuAndItsTabs() throws Exception {
        // Unlike Station.openMain, the start ad is left open; only title and tabs are checked.
        MainActivity main = RobolectricHost.open(RobolectricHost.launch(new Intent(Intent.ACTION_MAIN)));

        assertEquals("Info", ((TextView) main.findViewById(R.id.main_title)).getText().toString());
        TabLayout tabs = main.findViewById(R.id.main_tab_layout);
        // Four tabs, the first selected; the first and last labels are checked.
        assertEquals(4, tabs.getTabCount());
        assertEquals("À la une", tabs.getTabAt(0).getText().toString());
        assertEquals("Direct", tabs.getTabAt(3).getText().toString());
        assertEquals(0, tabs.getSelectedTabPosition());
    }

    @Test
    public void aScreenRecreatedWithoutTheAppsDataRestartsFromTheLaunch() {
        for (Class<? extends Activity> screen : List.of(MainActivity.class, ReporterActivity.class)) {
            // Built straight from its class, the screen lacks what the launch loads, so creating
            // it is enough to make it finish and start LaunchActivity.
            Activity activity = Robolectric.buildActivity(screen).create().get();
            assertTrue(activity.isFinishing());
            assertEquals(LaunchActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void aFailedOrEmptyMenuLeavesTheLaunchScreenWithItsToast() throws Exception {
        // Keeps the original nav handler so finally can restore it.
        StationServer.Route nav = server.route("/appMobile/nav", request -> null);
        try {
            // Two failing cases: a null answer, and an object whose "nav" array is empty.
            for (StationServer.Route answer : new StationServer.Route[] {request -> null, request -> new JSONObject().put("nav", new JSONArray())}) {
                server.route("/appMobile/nav", answer);
                // The toast count before start-up lets the wait spot the new toast.
                int toasts = ShadowToast.shownToastCount();
                // setup() creates, starts and resumes the launch screen, which sends the nav
                // request.
                LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
                Station.await(() -> ShadowToast.shownToastCount() > toasts);

                assertEquals(RuntimeEnvironment.getApplication().getString(R.string.error_data_not_found), ShadowToast.getTextOfLatestToast());
                assertFalse(launch.isFinishing());
                // No next activity means the launch never moved on to the main screen.
                assertNull(shadowOf(launch).getNextStartedActivity());
            }
        } finally {
            server.route("/appMobile/nav", nav);
        }
    }
}
