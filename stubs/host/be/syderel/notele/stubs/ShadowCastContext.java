/*
 * Stand-in for Google Cast under Robolectric: Play services and their Cast module don't exist here,
 * so CastContext.getSharedInstance would throw ModuleUnavailableException. This shadow gives one
 * CastContext with no device (CastState.NO_DEVICES_AVAILABLE) and a SessionManager without session
 * (ShadowCastSessionManager). Registered in src/test/resources/robolectric.properties.
 */
package be.syderel.notele.stubs;

import android.content.Context;

import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastState;
import com.google.android.gms.cast.framework.SessionManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

@Implements(CastContext.class)
public class ShadowCastContext {
    private static CastContext instance;
    private final SessionManager sessionManager = Shadow.newInstanceOf(SessionManager.class);

    @Implementation
    protected static synchronized CastContext getSharedInstance(Context context) {
        if (instance == null) {
            instance = Shadow.newInstanceOf(CastContext.class);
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
    protected int getCastState() {
        return CastState.NO_DEVICES_AVAILABLE;
    }
}
