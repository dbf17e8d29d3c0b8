package be.syderel.notele.network;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import java.net.CookieHandler;
import java.net.CookieManager;

/**
 * The one request queue of the app.
 */
public class VolleyController {
    private static VolleyController INSTANCE;

    private Context context;
    private RequestQueue requestQueue;

    private VolleyController(Context context) {
        // The application context is kept so that this process-wide instance never holds on to an
        // activity.
        this.context = context.getApplicationContext();
        // Keeps the session cookie the server sets and sends it back with the later requests.
        CookieHandler.setDefault(new CookieManager());
    }

    /**
     * Synchronized so that two first calls cannot build two instances. Only the first caller's
     * context is used.
     */
    public static synchronized VolleyController getInstance(Context context) {
        if (INSTANCE == null) {
            INSTANCE = new VolleyController(context);
        }
        return INSTANCE;
    }

    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context);
        }
        return requestQueue;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        getRequestQueue().add(request);
    }
}
