/*
 * Handles account calls to NoteleRouter endpoints and to URLs given by callers: sign-in, the
 * sign-up code, checking and following a user, the badge, and logout. Each call goes on the
 * inherited Volley queue. Outcomes reach a WebServicesHandler, but failures are reported in
 * different ways: some calls use onError, while others call onResult with false or an empty
 * JSONObject. Sign-in builds a User from the reply and the given credentials. One lazily created
 * instance is shared, built with the first context given.
 */
package be.syderel.notele.network.webservices;

import android.content.Context;
import android.util.Log;

import be.syderel.notele.helpers.Utilities;
import be.syderel.notele.models.user.User;
import be.syderel.notele.models.user.UserRole;
import be.syderel.notele.network.routers.NoteleRouter;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.HashMap;
import java.util.Map;

import net.ralleria.androidutils.json.EAJSONUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NoteleUserWebservice extends NoteleWebservice {
    private static NoteleUserWebservice INSTANCE;

    public static NoteleUserWebservice sharedInstance(Context context) {
        if (INSTANCE == null) {
            INSTANCE = new NoteleUserWebservice(context);
        }
        return INSTANCE;
    }

    private NoteleUserWebservice(Context context) {
        super(context);
    }

    /**
     * Passes email and password through Utilities.strToBase64 and adds a ctrl value that
     * Utilities.createCtrl builds from the password; Utilities.urlWithParams puts all three into
     * the URL.
     */
    public void authenticate(final String email, final String password, final WebServicesHandler<Object> handler) {
        final NoteleRouter router = NoteleRouter.SIGN_IN;

        Map<String, String> params = new HashMap<>();
        params.put("login", Utilities.strToBase64(email, ""));
        params.put("password", Utilities.strToBase64(password, ""));
        params.put("ctrl", Utilities.createCtrl(password));

        String url = Utilities.urlWithParams(router.getUrl(), params);
        JsonObjectRequest request = new JsonObjectRequest(router.getMethod(), url, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                // When "result" is false, or missing so that the false fallback applies, the call
                // ends in onError(null). A handler can therefore tell a rejected sign-in (null)
                // from a network failure (a VolleyError).
                boolean result = EAJSONUtils.getJsonBool(response, "result", false);
                if (result) {
                    User user = new User();
                    user.setFirstName(EAJSONUtils.getJsonString(response, "firstName", ""));
                    user.setLastName(EAJSONUtils.getJsonString(response, "lastName", ""));
                    // Email and password come from the call's arguments, not from the reply, so
                    // the returned User holds the password the caller supplied.
                    user.setEmail(email);
                    user.setPassword(password);
                    // Roles are read from the key "autorities", spelled exactly so. Each string is
                    // mapped with UserRole.fromRole, so an unknown role adds a null entry, and an
                    // element that throws JSONException is skipped.
                    JSONArray jsonRoles = EAJSONUtils.getJsonArray(response, "autorities", new JSONArray());
                    for (int i = 0; i < jsonRoles.length(); i++) {
                        try {
                            user.getUserRoles().add(UserRole.fromRole(jsonRoles.getString(i)));
                        } catch (JSONException ignored) {
                        }
                    }
                    handler.onResult(user);
                } else {
                    handler.onError(null);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                handler.onError(error);
            }
        });
        mVolleyController.addToRequestQueue(request);
    }

    /**
     * Sends the email as the "to" parameter; the reply is a JSON array whose first object carries
     * a "sent" flag. The calls are given an empty object and false as fallbacks. A network error
     * also calls onResult(false), so onError is never called from here.
     */
    public void signUpCode(String email, final WebServicesHandler<Object> handler) {
        final NoteleRouter router = NoteleRouter.SIGN_UP_CODE;

        Map<String, String> params = new HashMap<>();
        params.put("to", email);
        String url = Utilities.urlWithParams(router.getUrl(), params);
        JsonArrayRequest request = new JsonArrayRequest(router.getMethod(), url, null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                JSONObject answer = EAJSONUtils.getJsonObject(response, 0, new JSONObject());
                handler.onResult(EAJSONUtils.getJsonBool(answer, "sent", false));
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                handler.onResult(false);
            }
        });
        mVolleyController.addToRequestQueue(request);
    }

    /**
     * Passes the url through addCtrlToUrl, then reports the reply's "result" flag, with false
     * given as the fallback.
     */
    public void isFollowingUser(String url, final WebServicesHandler<Object> handler) {
        url = Utilities.addCtrlToUrl(url);


        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                handler.onResult(EAJSONUtils.getJsonBool(response,"result",false));
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                handler.onError(error);
            }
        });

        mVolleyController.addToRequestQueue(request);

    }

    /**
     * Hands the raw reply to onResult; on a network error it still calls onResult, with an empty
     * JSONObject, so this method never calls onError.
     */
    public void followUser(String url, final WebServicesHandler<Object> handler) {
        url = Utilities.addCtrlToUrl(url);


        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.i("UNDERSIDE", "onResponse: " + response);
                handler.onResult(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                handler.onResult(new JSONObject());
            }
        });

        mVolleyController.addToRequestQueue(request);

    }

    public void getMonNoteleBadge(final WebServicesHandler<Object> handler) {
        final NoteleRouter router = NoteleRouter.MON_NOTELE_BADGE;
        // Uses Request.Method.GET directly rather than router.getMethod(); for MON_NOTELE_BADGE
        // the two are the same.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, router.getUrl(), null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                handler.onResult(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                handler.onError(error);

            }
        });
        mVolleyController.addToRequestQueue(request);
    }

    public void logout() {
        final NoteleRouter router = NoteleRouter.LOGOUT;
        // No response listener is passed, so nothing is notified when the server answers; a
        // failure is only printed.
        mVolleyController.addToRequestQueue(new JsonObjectRequest(router.getMethod(), router.getUrl(), null, null, error -> error.printStackTrace()));
    }

}
