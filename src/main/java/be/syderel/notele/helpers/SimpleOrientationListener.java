package be.syderel.notele.helpers;

import android.content.Context;
import android.content.res.Configuration;
import android.view.OrientationEventListener;

/**
 * Turns the sensor's angles into portrait / landscape changes. Only a change is reported, and only
 * once the device is within 30 degrees of upright (0 or 180) or of sideways (90 or 270); angles in
 * between keep the last orientation, so a tilted device does not flip back and forth.
 */
public abstract class SimpleOrientationListener extends OrientationEventListener {

    private static final int TOLERANCE = 30;

    /**
     * The listener starts undefined, so the first recognised angle is always reported.
     */
    private int lastOrientation = Configuration.ORIENTATION_UNDEFINED;

    public SimpleOrientationListener(Context context) {
        super(context);
    }

    @Override
    public final void onOrientationChanged(int angle) {
        // Reported when the device lies flat and no angle can be told.
        if (angle == ORIENTATION_UNKNOWN) {
            return;
        }
        int orientation;
        // Angles run from 0 to 359. For example, 350 % 180 = 170, which is above 150, so it counts
        // as portrait. 100 is within 30 of 90, so it counts as landscape. 45 matches neither and
        // is ignored.
        if (angle % 180 < TOLERANCE || angle % 180 > 180 - TOLERANCE) {
            orientation = Configuration.ORIENTATION_PORTRAIT;
        } else if (Math.abs(angle % 180 - 90) < TOLERANCE) {
            orientation = Configuration.ORIENTATION_LANDSCAPE;
        } else {
            return;
        }
        if (orientation != lastOrientation) {
            lastOrientation = orientation;
            onSimpleOrientationChanged(orientation);
        }
    }

    /**
     * @param orientation Configuration.ORIENTATION_PORTRAIT or Configuration.ORIENTATION_LANDSCAPE
     */
    public abstract void onSimpleOrientationChanged(int orientation);
}
