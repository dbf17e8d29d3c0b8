/*
 * The host side of running the app under Robolectric (which stands in for the Android device):
 * creating the content providers the manifest declares (as the device does at start; Robolectric
 * doesn't), following the launch from LaunchActivity to the screen it opens (running the services
 * it starts), and waiting for network answers, which arrive on the main looper.
 */
package be.syderel.notele.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManagerGlobal;

import be.syderel.notele.controllers.LaunchActivity;

import java.lang.reflect.Field;
import java.security.SecureRandom;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public final class RobolectricHost {
    private RobolectricHost() {
    }

    /** Creates each content provider of the manifest, as the device does when the app starts. */
    @SuppressWarnings("unchecked")
    public static void installProviders() throws PackageManager.NameNotFoundException, ClassNotFoundException {
        Context app = RuntimeEnvironment.getApplication();
        for (ProviderInfo provider : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
            // Unlike a device, which creates the providers before Application.onCreate, these are
            // created after the application has already run its onCreate.
            Robolectric.buildContentProvider((Class<? extends ContentProvider>) Class.forName(provider.name)).create(provider);
        }
    }

    /**
     * Runs the main looper until the condition holds, moving the device's clock on with real time
     * (delayed messages, as Picasso's batches, wait for it) and drawing the windows as the device's
     * frames do (scrolling animations, as a drawer's, move on while drawing); fails after 15 s.
     */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 15000;
        Canvas frame = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            for (View window : windows()) {
                window.draw(frame);
            }
            Thread.sleep(10);
        }
    }

    @SuppressWarnings("unchecked")
    private static List<View> windows() {
        try {
            Field views = WindowManagerGlobal.class.getDeclaredField("mViews");
            views.setAccessible(true);
            return new ArrayList<>((List<View>) views.get(WindowManagerGlobal.getInstance()));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Starts LaunchActivity with the given intent and returns the intent it starts next. */
    public static Intent launch(Intent intent) throws InterruptedException, ClassNotFoundException {
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // A device has its ANDROID_ID, which Robolectric leaves unset.
        ContentResolver settings = RuntimeEnvironment.getApplication().getContentResolver();
        if (Settings.Secure.getString(settings, Settings.Secure.ANDROID_ID) == null) {
            Settings.Secure.putString(settings, Settings.Secure.ANDROID_ID, String.format("%016x", new SecureRandom().nextLong()));
        }
        Activity launch = Robolectric.buildActivity(LaunchActivity.class, intent).setup().get();
        startServices();
        await(() -> shadowOf(launch).peekNextStartedActivity() != null);
        return shadowOf(launch).getNextStartedActivity();
    }

    /** Runs each service the app asked to start, as the device does (an IntentService on its own thread). */
    @SuppressWarnings("unchecked")
    private static void startServices() throws ClassNotFoundException {
        Intent service;
        while ((service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            // Each start builds a new service object with startId 1. A device keeps one running
            // instance, creates it only once and numbers its starts 1, 2, 3.
            Robolectric.buildService((Class<? extends Service>) Class.forName(service.getComponent().getClassName()), service).create().startCommand(0, 1);
        }
    }

    /** Builds and shows the activity an intent names, as the device would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Intent intent) throws ClassNotFoundException {
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
