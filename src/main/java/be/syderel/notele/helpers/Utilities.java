/*
 * Static helpers shared by screens: query strings and a session-based control value for request
 * URLs, reading input widgets, hex colour alpha, a "more" button for ellipsized text, and photo
 * file naming. addCtrlToUrl reads the user and session id from the DataShared singleton and passes
 * them through createCtrl and strToBase64, so both must be stored first to get a non-empty value.
 */
package be.syderel.notele.helpers;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.net.Uri;
import android.text.Layout;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

public class Utilities {
    /**
     * Joins the first two and the last characters of the session id with the first and last
     * characters of the password, then Base64-encodes the result. For example, session "ABCDEF"
     * and password "secret" give "ABsFt" before encoding. It returns an empty string for a
     * password under two characters or a missing or empty session id.
     */
    public static String createCtrl(String password) {
        if (password == null || password.length() < 2) {
            return "";
        }
        String jsession = DataShared.sharedInstance().getJSessionId();
        if (jsession == null || jsession.isEmpty()) {
            return "";
        }
        String ctrl = jsession.substring(0, 2) + password.substring(0, 1);
        ctrl += jsession.substring(jsession.length() - 1);
        ctrl += password.substring(password.length() - 1);
        return Utilities.strToBase64(ctrl, "");
    }

    /**
     * Appends with "&", so the URL must already carry a query string, such as one from
     * urlWithParams.
     */
    public static String addCtrlToUrl(String url) {
        if (DataShared.sharedInstance().getUser() == null) return "";
        return url + "&ctrl=" + Uri.encode(Utilities.createCtrl(DataShared.sharedInstance().getUser().getPassword()));
    }

    public static String strToBase64(String strValue, String strDefValue) {
        String strBase64;
        try {
            // NO_WRAP: the value goes into URLs, where the line break DEFAULT adds is not allowed.
            strBase64 = Base64.encodeToString(strValue.getBytes("UTF-8"), Base64.NO_WRAP);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            strBase64 = strDefValue;
        }
        return strBase64;
    }

    public static String urlWithParams(String url, Map<String, String> map) {
        StringBuilder result = new StringBuilder(url + "?");
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // "&" is added before every entry but the first. For example, "base" with {a=1, b=x y}
            // gives "base?a=1&b=x%20y". Keys are not encoded, and an empty map yields "base?".
            if (!result.substring(result.length() - 1).equals("?")) {
                result.append("&");
            }
            result.append(entry.getKey()).append("=").append(Uri.encode(entry.getValue()));
        }
        return result.toString();
    }

    public static String strFromEditText(Activity activity, int idEditText) {
        EditText editView = activity.findViewById(idEditText);
        return editView.getText().toString();
    }

    public static String onOffFromSitch(Activity activity, int idSwitch) {
        Switch sw = activity.findViewById(idSwitch);
        return sw.isChecked() ? "on" : "off";
    }

    public static String addTransparencyToHexaColor(String hexaColor, String transparency) {
        // Inserts the alpha digits after the leading "#": "#FF0000" with "80" gives "#80FF0000".
        return hexaColor.substring(0, 1) + transparency + hexaColor.substring(1);
    }

    public static void checkTextEllipsized(final TextView textView, final Button moreButton) {
        Layout l = textView.getLayout();
        // The layout is null until the view has been laid out, so an early call does nothing. Only
        // an ellipsis on the last line shows the button.
        if (l != null) {
            int lines = l.getLineCount();
            if (lines > 0)
                if (l.getEllipsisCount(lines - 1) > 0) {
                    moreButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            textView.setMaxLines(Integer.MAX_VALUE);
                            moreButton.setVisibility(View.GONE);
                        }
                    });
                    moreButton.setVisibility(View.VISIBLE);
                    moreButton.setPaintFlags(moreButton.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                }
        }
    }
    public static File getOutputMediaFile(Context context) {
        File mediaStorageDir = new File(String.valueOf(context.getExternalFilesDir(null)));
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                return null;
            }
        }
        // Names have one-second precision, so calls within the same second return the same path.
        // The file itself is not created.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.FRENCH).format(new Date());
        return new File(mediaStorageDir.getPath() + File.separator + "IMG_" + timeStamp + ".jpg");
    }
}
