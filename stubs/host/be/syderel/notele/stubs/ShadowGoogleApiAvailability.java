/*
 * Stand-in for Google Play services' availability under Robolectric, which has no Play services
 * (GoogleApiAvailability answers SERVICE_INVALID): the device has them, so the check answers
 * ConnectionResult.SUCCESS. Registered in src/test/resources/robolectric.properties.
 */
package be.syderel.notele.stubs;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(GoogleApiAvailability.class)
public class ShadowGoogleApiAvailability {

    @Implementation
    protected int isGooglePlayServicesAvailable(Context context) {
        // The context is ignored. The real check inspects the device.
        return ConnectionResult.SUCCESS;
    }
}
