package net.ralleria.smartpush.smartpushlibrary.utils;

import android.app.Activity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

/**
 * Play Services check and the device and server data that the registration sends.
 */
public class SmartPushUtils {
    /**
     * Request code that comes back with the fix dialog's result in the activity's
     * onActivityResult.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    /**
     * Package-private statics written by setAllDatas and read by SmartPushHttpDownloadUtility in
     * the same package. They stay null until set, so set them before registration starts on its
     * background thread.
     */
    static String senderId;
    static String language;
    static String deviceModel;
    static String appVersion;
    static String customerId;
    static String osVersion;
    static String deviceId;
    static String deviceType;
    static String devServerUrl;
    static String prodServerUrl;
    static boolean isProduction;
    static String accountLogin;
    static String accountPassword;

    /**
     * True when Google Play Services is available. Otherwise false, after showing Google's dialog
     * when the user can fix it (install, update or enable).
     */
    public static boolean checkPlayServices(Activity activity) {
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = apiAvailability.isGooglePlayServicesAvailable(activity);
        if (resultCode != ConnectionResult.SUCCESS) {
            // An error the user can't fix gets no dialog, only false.
            if (apiAvailability.isUserResolvableError(resultCode)) {
                // The dialog is not awaited: this call still returns false, so the caller has to
                // check again after the fix.
                apiAvailability.getErrorDialog(activity, resultCode, PLAY_SERVICES_RESOLUTION_REQUEST).show();
            }
            return false;
        }
        return true;
    }

    /**
     * Keeps the data for the next registration; isProduction picks prodServerUrl, else
     * devServerUrl. The account authenticates the registration on that server.
     */
    public static void setAllDatas(String senderId, String language, String deviceModel, String appVersion, String customerId,
                                   String osVersion, String deviceId, String deviceType, String devServerUrl, String prodServerUrl,
                                   boolean isProduction, String accountLogin, String accountPassword) {
        // Overwrites every value, even with null; there is no partial update.
        SmartPushUtils.senderId = senderId;
        SmartPushUtils.language = language;
        SmartPushUtils.deviceModel = deviceModel;
        SmartPushUtils.appVersion = appVersion;
        SmartPushUtils.customerId = customerId;
        SmartPushUtils.osVersion = osVersion;
        SmartPushUtils.deviceId = deviceId;
        SmartPushUtils.deviceType = deviceType;
        SmartPushUtils.devServerUrl = devServerUrl;
        SmartPushUtils.prodServerUrl = prodServerUrl;
        SmartPushUtils.isProduction = isProduction;
        SmartPushUtils.accountLogin = accountLogin;
        SmartPushUtils.accountPassword = accountPassword;
    }
}
