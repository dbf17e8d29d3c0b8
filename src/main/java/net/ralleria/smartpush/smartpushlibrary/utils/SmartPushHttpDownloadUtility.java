package net.ralleria.smartpush.smartpushlibrary.utils;

import android.util.Base64;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Calls to the SmartPush server. Blocking: run it off the main thread.
 */
public class SmartPushHttpDownloadUtility {
    /** Registration path, under the server base URL given to SmartPushUtils.setAllDatas. */
    public static final String REGISTER_PATH = "devices";

    /**
     * Sends the Firebase token with the data kept by SmartPushUtils.setAllDatas to the dev or prod
     * server, authenticated with the account given there. A non-2xx answer throws IOException.
     */
    public static void registerToServer(String token) throws IOException, JSONException {
        // Fields stay null until setAllDatas runs; JSONObject.put with a null value removes the
        // key, so those fields are left out of the body.
        JSONObject body = new JSONObject();
        body.put("token", token);
        body.put("senderId", SmartPushUtils.senderId);
        body.put("language", SmartPushUtils.language);
        body.put("deviceModel", SmartPushUtils.deviceModel);
        body.put("appVersion", SmartPushUtils.appVersion);
        body.put("customerId", SmartPushUtils.customerId);
        body.put("osVersion", SmartPushUtils.osVersion);
        body.put("deviceId", SmartPushUtils.deviceId);
        body.put("deviceType", SmartPushUtils.deviceType);

        String baseUrl = SmartPushUtils.isProduction ? SmartPushUtils.prodServerUrl : SmartPushUtils.devServerUrl;
        String credentials = SmartPushUtils.accountLogin + ":" + SmartPushUtils.accountPassword;

        HttpURLConnection connection = (HttpURLConnection) new URL(baseUrl + REGISTER_PATH).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            // Basic auth over login:password in UTF-8; NO_WRAP keeps line breaks out of the header
            // value. For example "a:b" becomes "Basic YTpi".
            connection.setRequestProperty("Authorization",
                    "Basic " + Base64.encodeToString(credentials.getBytes("UTF-8"), Base64.NO_WRAP));
            // Opening the output stream connects, so every request property has to be set before
            // it.
            OutputStream out = connection.getOutputStream();
            try {
                out.write(body.toString().getBytes("UTF-8"));
            } finally {
                out.close();
            }
            // Waits for the server's answer; only 200 to 299 count as success, so a 401 for a
            // rejected account throws.
            int responseCode = connection.getResponseCode();
            if (responseCode < 200 || responseCode >= 300) {
                throw new IOException("SmartPush registration failed: HTTP " + responseCode);
            }
        } finally {
            // Runs on success and on failure alike.
            connection.disconnect();
        }
    }
}
