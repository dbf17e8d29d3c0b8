package be.syderel.notele;

import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;

import be.syderel.notele.controllers.MainActivity;
import be.syderel.notele.helpers.DataShared;
import be.syderel.notele.helpers.SharedPreferencesHelper;
import be.syderel.notele.models.user.User;
import be.syderel.notele.network.VolleyController;
import be.syderel.notele.stubs.RobolectricHost;
import be.syderel.notele.stubs.StationServer;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

/** What the tests share: the station's stand-in server and a clean app state for each test. */
public final class Station {
    private Station() {
    }

    /** The app's singletons that keep state between tests in one Robolectric sandbox. */
    private static final String[] SINGLETONS = {
            "network.VolleyController", "network.webservices.NoteleWebservice",
            "network.webservices.NoteleUserWebservice", "network.webservices.NoteleArticleWebservice",
            "network.webservices.NoteleContestWebservice", "helpers.DataShared",
            "helpers.SharedPreferencesHelper", "helpers.LocationHelper",
            "managers.alerteznous.DataAlertezNousManager", "managers.reporter.DataReporterManager"};

    /** Starts the stand-in server (once) and forgets what an earlier test left in the app. */
    public static StationServer start() throws Exception {
        StationServer server = StationServer.start();
        RobolectricHost.installProviders();
        // The old request queue is stopped before its instance is dropped, so answers to an
        // earlier test's requests can't arrive during this one.
        Field volley = VolleyController.class.getDeclaredField("INSTANCE");
        volley.setAccessible(true);
        if (volley.get(null) != null) {
            ((VolleyController) volley.get(null)).getRequestQueue().stop();
        }
        // Every listed class must declare a static INSTANCE field, or the lookup throws and the
        // setup fails.
        for (String name : SINGLETONS) {
            Field field = Class.forName("be.syderel.notele." + name).getDeclaredField("INSTANCE");
            field.setAccessible(true);
            field.set(null, null);
        }
        return server;
    }

    /** The app started as the user does, up to the main screen, with the start ad closed. */
    public static MainActivity openMain() throws Exception {
        MainActivity main = RobolectricHost.open(RobolectricHost.launch(new Intent(Intent.ACTION_MAIN)));
        // The close button is clicked only once the ad is shown, so the main screen is returned
        // without it.
        await(() -> main.findViewById(R.id.full_screen_ad_container).getVisibility() == View.VISIBLE);
        main.findViewById(R.id.full_screen_ad_close).performClick();
        return main;
    }

    /** The app started with a saved login, which LaunchActivity signs in again before the main screen. */
    public static MainActivity openMainSignedIn(String email, String password) throws Exception {
        User user = new User();
        user.setEmail(email);
        user.setPassword(password);
        // The saved login is what LaunchActivity finds and uses to sign in again.
        SharedPreferencesHelper.sharedInstance(RuntimeEnvironment.getApplication()).registerUser(user, true);
        MainActivity main = openMain();
        // The sign-in must be complete by the time the main screen is open.
        assertNotNull(DataShared.sharedInstance().getUser());
        return main;
    }

    /** Runs the main looper until the condition holds (network answers arrive on it). */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        RobolectricHost.await(condition);
    }
}
