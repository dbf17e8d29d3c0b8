/*
 * Stand-in for Google Cast under Robolectric: Play services and their Cast module don't exist here,
 * so CastContext.getSharedInstance would throw ModuleUnavailableException. This shadow gives one
 * CastContext with no device (CastState.NO_DEVICES_AVAILABLE) and a SessionManager without session
 * (ShadowCastSessionManager); its options come from the app's OptionsProvider, named in the manifest
 * as the real CastContext reads it. Registered in src/test/resources/robolectric.properties.
 */
package be.syderel.notele.stubs;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.mediarouter.media.MediaRouteSelector;

import com.google.android.gms.cast.CastMediaControlIntent;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastOptions;
import com.google.android.gms.cast.framework.CastState;
import com.google.android.gms.cast.framework.OptionsProvider;
import com.google.android.gms.cast.framework.SessionManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

@Implements(CastContext.class)
public class ShadowCastContext {
    private static CastContext instance;
    private final SessionManager sessionManager = Shadow.newInstanceOf(SessionManager.class);
    private CastOptions castOptions;

    @Implementation
    protected static synchronized CastContext getSharedInstance(Context context) {
        if (instance == null) {
            instance = Shadow.newInstanceOf(CastContext.class);
            try {
                String provider = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA)
                        .metaData.getString(CastContext.OPTIONS_PROVIDER_CLASS_NAME_KEY);
                ShadowCastContext shadow = Shadow.extract(instance);
                shadow.castOptions = ((OptionsProvider) Class.forName(provider).getDeclaredConstructor().newInstance()).getCastOptions(context);
            } catch (ReflectiveOperationException | PackageManager.NameNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        return instance;
    }

    @Implementation
    protected static CastContext zza(Context context) {
        return getSharedInstance(context);
    }

    @Implementation
    protected SessionManager getSessionManager() {
        return sessionManager;
    }

    @Implementation
    protected CastOptions getCastOptions() {
        return castOptions;
    }

    @Implementation
    protected MediaRouteSelector getMergedSelector() {
        return new MediaRouteSelector.Builder()
                .addControlCategory(CastMediaControlIntent.categoryForCast(castOptions.getReceiverApplicationId())).build();
    }

    @Implementation
    protected int getCastState() {
        // This is fixed, unlike the real CastContext, whose state changes as devices are found and
        // sessions connect.
        return CastState.NO_DEVICES_AVAILABLE;
    }
}
