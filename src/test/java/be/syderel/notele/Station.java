package be.syderel.notele;

import be.syderel.notele.network.VolleyController;
import be.syderel.notele.stubs.RobolectricHost;
import be.syderel.notele.stubs.StationServer;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/** What the tests share: the station's stand-in server and a clean app state for each test. */
public final class Station {
    private Station() {
    }

    /** The app's singletons that keep state between tests in one Robolectric sandbox. */
    private static final String[] SINGLETONS = {
            "network.VolleyController", "network.webservices.NoteleWebservice",
            "network.webservices.NoteleUserWebservice", "network.webservices.NoteleArticleWebservice",
            "network.webservices.NoteleContestWebservice", "helpers.DataShared",
            "helpers.SharedPreferencesHelper"};

    /** Starts the stand-in server (once) and forgets what an earlier test left in the app. */
    public static StationServer start() throws Exception {
        StationServer server = StationServer.start();
        RobolectricHost.installProviders();
        Field volley = VolleyController.class.getDeclaredField("INSTANCE");
        volley.setAccessible(true);
        if (volley.get(null) != null) {
            ((VolleyController) volley.get(null)).getRequestQueue().stop();
        }
        for (String name : SINGLETONS) {
            try {
                Field field = Class.forName("be.syderel.notele." + name).getDeclaredField("INSTANCE");
                field.setAccessible(true);
                field.set(null, null);
            } catch (ClassNotFoundException notBuiltYet) {
                // a class that later issues bring into the build
            }
        }
        return server;
    }

    /** Runs the main looper until the condition holds (network answers arrive on it). */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        RobolectricHost.await(condition);
    }
}
