/*
 * Stand-in for the Cast SessionManager under Robolectric (see ShadowCastContext): there is no Cast
 * device, so there is never a session; listeners are kept and never called.
 */
package be.syderel.notele.stubs;

import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.Session;
import com.google.android.gms.cast.framework.SessionManager;
import com.google.android.gms.cast.framework.SessionManagerListener;

import java.util.HashSet;
import java.util.Set;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stores added listeners without ever calling them, unlike Cast's SessionManager, which notifies
 * its listeners as sessions start and end.
 */
@Implements(SessionManager.class)
public class ShadowCastSessionManager {
    public final Set<SessionManagerListener<?>> listeners = new HashSet<>();

    @Implementation
    protected CastSession getCurrentCastSession() {
        return null;
    }

    @Implementation
    protected Session getCurrentSession() {
        return null;
    }

    @Implementation
    protected <T extends Session> void addSessionManagerListener(SessionManagerListener<T> listener, Class<T> sessionClass) {
        listeners.add(listener);
    }

    @Implementation
    protected void addSessionManagerListener(SessionManagerListener<Session> listener) {
        listeners.add(listener);
    }

    @Implementation
    protected <T extends Session> void removeSessionManagerListener(SessionManagerListener<T> listener, Class<T> sessionClass) {
        listeners.remove(listener);
    }

    @Implementation
    protected void removeSessionManagerListener(SessionManagerListener<Session> listener) {
        listeners.remove(listener);
    }
}
