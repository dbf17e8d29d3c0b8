/*
 * The start: runs the app in Robolectric (standing in for the device) against the stand-in servers,
 * from LaunchActivity to MainActivity (with the device's push registration, on the PushServer
 * stand-in), then prints what the screen shows and writes a PNG of it to
 * target/start/. Run with: mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false && cat target/start/screen.txt
 */
package be.syderel.notele.stubs;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import be.syderel.notele.R;
import be.syderel.notele.controllers.MainActivity;

import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        FtpHost.start(StationServer.start()); // the FTP server of the reporter's uploads
        PushServer push = PushServer.start("push-user@mail.example", "YOUR_PASSWORD"); // the launch's push registration
        System.setProperty("smartpush.baseUrl", push.baseUrl());
        RobolectricHost.installProviders();
        MainActivity main = RobolectricHost.open(RobolectricHost.launch(new Intent(Intent.ACTION_MAIN)));
        RecyclerView list = main.findViewById(R.id.main_articles_recycler_view);
        RobolectricHost.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0 && list.getChildCount() > 0);

        // The start ad covers the screen until its close button is tapped, as a user would.
        android.widget.ImageView ad = main.findViewById(R.id.full_screen_ad_image);
        RobolectricHost.await(() -> main.findViewById(R.id.full_screen_ad_container).getVisibility() == View.VISIBLE && ad.getDrawable() != null);
        main.findViewById(R.id.full_screen_ad_close).performClick();

        File dir = new File("target/start");
        dir.mkdirs();
        StringBuilder screen = new StringBuilder("Start ad: shown, then closed\n");
        screen.append("Menu: ").append(((TextView) main.findViewById(R.id.main_title)).getText()).append('\n');
        TabLayout tabs = main.findViewById(R.id.main_tab_layout);
        screen.append("Tabs:");
        for (int i = 0; i < tabs.getTabCount(); i++) {
            screen.append(i == tabs.getSelectedTabPosition() ? " [" : " ").append(tabs.getTabAt(i).getText()).append(i == tabs.getSelectedTabPosition() ? "]" : "");
        }
        screen.append("\nList:\n");
        for (int i = 0; i < list.getChildCount(); i++) {
            StringBuilder cell = new StringBuilder();
            texts(list.getChildAt(i), cell);
            screen.append(" -").append(cell).append('\n');
        }

        View decor = main.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream png = new FileOutputStream(new File(dir, "screen.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        RobolectricHost.await(() -> !push.registrations().isEmpty());
        PushServer.Registration registration = push.registrations().get(0);
        screen.append("Push: registered token ").append(registration.token).append(" for device ").append(registration.device.get("deviceId"))
                .append(" (").append(registration.device.get("deviceModel")).append(", ").append(registration.device.get("deviceType")).append(")\n");
        screen.append("Picture: ").append(new File(dir, "screen.png").getAbsolutePath()).append('\n');
        try (PrintWriter out = new PrintWriter(new File(dir, "screen.txt"), StandardCharsets.UTF_8)) {
            out.print(screen);
        }
        System.out.print(screen);
    }

    private static void texts(View view, StringBuilder into) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            into.append(" ").append(((TextView) view).getText()).append(" |");
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts(((ViewGroup) view).getChildAt(i), into);
        }
    }
}
