/*
 * Host fix for spinners under Robolectric: Robolectric's own shadow calls the OnItemSelectedListener
 * on every setSelection, even when the selection doesn't change, so a listener that resets its
 * spinner (MenuManager's user menu) would call itself forever. On a device the listener runs only
 * when the selection changes, after layout; this shadow gives back that device behaviour.
 * Registered in src/test/resources/robolectric.properties.
 */
package be.syderel.notele.stubs;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.widget.AbsSpinner;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAbsSpinner;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

@Implements(AbsSpinner.class)
public class ShadowDeviceSpinner extends ShadowAbsSpinner {
    @RealObject
    private AbsSpinner realSpinner;

    @Implementation
    @Override
    protected void setSelection(int position) {
        reflector(SpinnerReflector.class, realSpinner).setSelection(position);
    }

    @Implementation
    @Override
    protected void setSelection(int position, boolean animate) {
        reflector(SpinnerReflector.class, realSpinner).setSelection(position, animate);
    }

    @ForType(AbsSpinner.class)
    interface SpinnerReflector {
        @Direct
        void setSelection(int position);

        @Direct
        void setSelection(int position, boolean animate);
    }
}
