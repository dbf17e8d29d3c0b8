/*
 * Runs the app's launch screen: it sets up casting, the shared webservice instances and the window
 * width, and registers for push when it can, then fetches the navigation menu. Only a successful
 * menu load moves on. The menu is stored in DataShared, any deep link in the launching intent is
 * resolved, stored credentials are used to log in when auto-login is on, and MainActivity is
 * opened in place of this screen. Every branch of that chain ends in displayMainActivity or an
 * external browser, except a failed menu load or a route lookup returning something other than a
 * URLRoute, which leave this screen open.
 */
package be.syderel.notele.controllers;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.Toast;

import be.syderel.notele.R;
import be.syderel.notele.helpers.DataShared;
import be.syderel.notele.helpers.DeviceUtils;
import be.syderel.notele.helpers.SharedPreferencesHelper;
import be.syderel.notele.models.ModuleType;
import be.syderel.notele.models.deeplinks.URLRoute;
import be.syderel.notele.models.menu.Menu;
import be.syderel.notele.models.menu.MenuContent;
import be.syderel.notele.models.user.User;
import be.syderel.notele.network.webservices.NoteleArticleWebservice;
import be.syderel.notele.network.webservices.NoteleUserWebservice;
import be.syderel.notele.network.webservices.NoteleWebservice;
import be.syderel.notele.services.SmartPushRegistrationService;

import com.android.volley.VolleyError;
import com.google.android.gms.cast.framework.CastContext;

import java.util.ArrayList;
import java.util.Locale;

import net.ralleria.smartpush.smartpushlibrary.utils.SmartPushUtils;

public class LaunchActivity extends BaseActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The flag is cleared before super.onCreate runs, so the base class sees it from the
        // start; this screen is the one that fills the shared data.
        restartAppIfSharedDataEmpty = false;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launch);

        // Calling getSharedInstance sets up the cast context early; the returned instance is not
        // kept.
        CastContext.getSharedInstance(this);

        loadMenuNavigation();

        NoteleUserWebservice.sharedInstance(this);
        NoteleArticleWebservice.sharedInstance(this);

        DataShared.sharedInstance().calculateWindowWidth(this);

        if (SmartPushUtils.checkPlayServices(this)) {


            // Push registration only runs when Play Services is available; the data is set before
            // the registration service starts so that it has values to send. The system property
            // smartpush.baseUrl points the registration at another push server.
            SmartPushUtils.setAllDatas("YOUR_SENDER_ID", Locale.getDefault().getLanguage(), Build.MODEL, "3.2.1", "YOUR_CUSTOMER_ID", Build.VERSION.RELEASE,
                    Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID), DeviceUtils.isPhone(this) ? "PHONE" : "TABLET", System.getProperty("smartpush.baseUrl", "https://pushdev-service.example/rest/secure/v1/"), System.getProperty("smartpush.baseUrl", "https://push-service.example/rest/secure/v1/"), true, "push-user@mail.example", "YOUR_PASSWORD");

            Intent intent = new Intent(this, SmartPushRegistrationService.class);
            // startService can throw IllegalStateException when the app is not allowed to start a
            // background service. It is only logged, so launch goes on without push registration.
            try {
                startService(intent);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }

    }

    private void loadMenuNavigation() {
        NoteleWebservice.sharedInstance(this).getMenu(new NoteleWebservice.WebServicesHandler<Object>() {
            @Override public void onResult(final Object inResult) {
                // The unchecked cast relies on getMenu delivering an ArrayList of Menu; any other
                // type would throw ClassCastException here.
                final ArrayList<Menu> arr = (ArrayList<Menu>) inResult;
                DataShared.sharedInstance().setArrMenu(arr);
                // Deep link handling starts only after the menu is stored, so whatever screen
                // follows already has the menu in DataShared.
                verifyDeeplink();
            }

            @Override public void onError(final VolleyError inError) {
                // An empty menu is reported with a null error.
                if (inError != null) {
                    inError.printStackTrace();
                }
                // No navigation follows an error, so the user stays on the launch screen with only
                // the toast.
                Toast.makeText(LaunchActivity.this, getResources().getText(R.string.error_data_not_found), Toast.LENGTH_LONG).show();
            }
        });
    }

    private void addTestLiveStreams(final ArrayList<Menu> arr) {
        final MenuContent eventContent1 = new MenuContent();
        eventContent1.setLabel("stream1");
        eventContent1.setBackgroundColor("#000000");
        eventContent1.setTextColor("#FFFFFF");
        eventContent1.setType(ModuleType.LIVE_EVENT.getType());
        eventContent1.setUrl("");

        final MenuContent eventContent2 = new MenuContent();
        eventContent2.setLabel("stream2");
        eventContent2.setBackgroundColor("#000000");
        eventContent2.setTextColor("#FFFFFF");
        eventContent2.setType(ModuleType.LIVE_EVENT.getType());
        eventContent2.setUrl("");

        final Menu menu = new Menu();
        menu.setBackgroundColor("#000000");
        menu.setBadge(2);
        menu.setLabel("Live stream test");
        menu.setTextColor("#FFFFFF");
        menu.setType(ModuleType.LEVEL2.getType());

        final ArrayList<MenuContent> arrMenuEvent = new ArrayList<>();
        arrMenuEvent.add(eventContent1);
        arrMenuEvent.add(eventContent2);

        menu.setContent(arrMenuEvent);

        arr.add(menu);
    }

    private void verifyDeeplink() {
        // A launching intent with data is treated as a deep link; anything else goes straight to
        // the login check with no route.
        if (getIntent() != null && getIntent().getData() != null) {
            verifyIntent();
        } else {
            loginIfNeeded(null);
        }
    }

    private void verifyIntent() {
        final Intent inIntent = getIntent();
        if (inIntent == null) {
            return;
        }
        if (inIntent.getData() == null) {
            return;

        }
        loadDeeplinkForUrl(String.format("%s://%s%s", inIntent.getData().getScheme(), inIntent.getData().getHost(), inIntent.getData().getPath()));
    }

    private void loadDeeplinkForUrl(final String inUrl) {
        NoteleWebservice.sharedInstance(this).loadURLTarget(inUrl, new NoteleWebservice.WebServicesHandler<Object>() {
            @Override public void onResult(final Object inResult) {
                // A result that is not a URLRoute is ignored, which leaves this screen open with
                // nothing started.
                if (inResult instanceof URLRoute) {
                    final URLRoute urlRoute = (URLRoute) inResult;
                    // Mobile routes are handed to the app after the login check, while other
                    // routes are opened at their redirect URL in a browser.
                    if (urlRoute.isMobile()) {
                        loginIfNeeded(urlRoute);
                    } else {
                        final Uri url = Uri.parse(urlRoute.getRedirectUrl());
                        final Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(url, "text/html");
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        try {
                            startActivity(intent);
                            // This activity is finished only once the browser has started, so that
                            // it does not stay in the back stack.
                            finish();
                        } catch (ActivityNotFoundException e) {
                            // With no activity able to show the page, the app opens normally and
                            // the route is dropped.
                            displayMainActivity(null);
                        }
                    }
                }
            }

            @Override public void onError(final VolleyError inError) {
                // When the route lookup fails, the app opens without the deep link.
                displayMainActivity(null);
            }
        });
    }

    private void loginIfNeeded(final URLRoute inURLRoute) {
        // Auto-login is attempted only when the stored preferences allow it, and it uses the saved
        // email and password.
        if (SharedPreferencesHelper.sharedInstance(this).checkAutoLogin()) {
            autoAuthenticateUser(inURLRoute);
        } else {
            displayMainActivity(inURLRoute);
        }
    }

    private void autoAuthenticateUser(final URLRoute inURLRoute) {
        final User user = SharedPreferencesHelper.sharedInstance(this).getUserLogin();
        NoteleUserWebservice.sharedInstance(this).authenticate(user.getEmail(), user.getPassword(), new NoteleWebservice.WebServicesHandler<Object>() {
            // Success and failure both lead to MainActivity with the same route. Only a User
            // result replaces the user in DataShared, so a failed login just leaves it unchanged.
            @Override public void onResult(final Object inResult) {
                if (inResult instanceof User) {
                    DataShared.sharedInstance().setUser((User) inResult);
                }
                displayMainActivity(inURLRoute);
            }

            @Override public void onError(final VolleyError inError) {
                displayMainActivity(inURLRoute);
            }
        });
    }

    private void displayMainActivity(final URLRoute inUrlRoute) {
        Intent intent;
        intent = new Intent(this, MainActivity.class);
        // FLAG_ACTIVITY_CLEAR_TOP reuses an existing MainActivity in this task and clears the
        // activities above it.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        if (inUrlRoute != null) {
            // The route goes only in the "extra_url_route" extra, so the receiving side must read
            // it under exactly that key; a null route adds no extra.
            intent.putExtra("extra_url_route", inUrlRoute);
        }

        startActivity(intent);
        // Finishing here takes the launch screen out of the back stack, so pressing back from
        // MainActivity does not return to it.
        finish();
    }
}
