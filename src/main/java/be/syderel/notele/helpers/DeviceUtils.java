/*
 * Treats any device whose smallest screen width is under 600 dp as a phone.
 */
package be.syderel.notele.helpers;

import android.content.Context;

public class DeviceUtils {

    public static boolean isPhone(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp < 600;
    }
}
