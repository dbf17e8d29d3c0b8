/*
 * Loads contest data and submits contest answers through the inherited Volley queue, reporting
 * each outcome to a WebServicesHandler. Contest loads carry the tag "CONTESTS", so a new load or
 * cancelAllRequests cancels the pending one; answer submissions carry no tag. One lazily created
 * instance is shared, built with the first context given.
 */
package be.syderel.notele.network.webservices;

import android.content.Context;

import be.syderel.notele.models.contests.ContestsData;
import be.syderel.notele.network.routers.NoteleRouter;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;

import org.json.JSONObject;

public class NoteleContestWebservice extends NoteleWebservice {

    private static NoteleContestWebservice INSTANCE;

    public static NoteleContestWebservice sharedInstance(Context context) {
        if (INSTANCE == null) {
            INSTANCE = new NoteleContestWebservice(context);
        }
        return INSTANCE;
    }

    private NoteleContestWebservice(Context context) {
        super(context);
    }

    /**
     * Cancels the previous "CONTESTS" request first, so only the newest load reports. Its listener
     * receives a ContestsData that Gson parses from the response text.
     */
    public void getContestsFromUrl(String url,  WebServicesHandler<Object> handler) {

        mVolleyController.getRequestQueue().cancelAll("CONTESTS");

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                ContestsData data = new Gson().fromJson(response.toString(), ContestsData.class);
                handler.onResult(data);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                handler.onError(error);
            }
        });

        setTimeOutDuration(request, 60000);
        request.setTag("CONTESTS");
        mVolleyController.addToRequestQueue(request);

    }

    /**
     * Builds the query by concatenation: game 12 with answers 1, 3 and 2 gives the CONTEST_ANSWER
     * URL followed by ?game=12&answer1=1&answer2=3&answer3=2. The raw JSONObject reply goes to
     * onResult.
     */
    public void sendAnswers(int gameId, int answer1, int answer2, int answer3, WebServicesHandler<Object> handler) {
        final NoteleRouter router = NoteleRouter.CONTEST_ANSWER;
        String url = router.getUrl() + "?game=" + gameId + "&answer1=" + answer1 + "&answer2=" + answer2 + "&answer3=" + answer3 ;

        JsonObjectRequest request = new JsonObjectRequest(router.getMethod(), url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                handler.onResult(response);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                handler.onError(error);
            }
        });
        setTimeOutDuration(request, 60000);
        mVolleyController.addToRequestQueue(request);
    }

    /**
     * Leaves sendAnswers requests alone, because they carry no tag.
     */
    public void cancelAllRequests(){
        mVolleyController.getRequestQueue().cancelAll("CONTESTS");
    }
}
