/*
 * Wraps the app's HTTP calls in one shared object. Each public method builds a Volley request for
 * a NoteleRouter or GestcomRouter route, or for a URL the caller gives, and queues it on the
 * shared VolleyController. The response is handed to a WebServicesHandler as a model object built
 * by DataParser or Gson, or as raw JSON or a string. Most requests get their socket timeout from
 * the two setTimeOutDuration helpers, always before queueing, so the policy is in place before the
 * queue runs the request. Only searchSynchronous blocks, returning the JSON or null instead of
 * calling back.
 */
package be.syderel.notele.network.webservices;

import android.content.Context;
import android.net.Uri;

import be.syderel.notele.helpers.Constants;
import be.syderel.notele.helpers.DataParser;
import be.syderel.notele.helpers.DataShared;
import be.syderel.notele.helpers.Utilities;
import be.syderel.notele.models.deeplinks.URLRoute;
import be.syderel.notele.models.live.Live;
import be.syderel.notele.models.live.LiveEvent;
import be.syderel.notele.models.menu.Menu;
import be.syderel.notele.models.program_tv.ProgrammeTVData;
import be.syderel.notele.models.reporter.NewArticleInfo;
import be.syderel.notele.models.reporter.RemotePicture;
import be.syderel.notele.models.reporter.ReporterTag;
import be.syderel.notele.models.reporter.Topic;
import be.syderel.notele.models.user.Locality;
import be.syderel.notele.network.VolleyController;
import be.syderel.notele.network.requests.MetaRequest;
import be.syderel.notele.network.requests.ParseArrayRequest;
import be.syderel.notele.network.routers.GestcomRouter;
import be.syderel.notele.network.routers.NoteleRouter;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.RequestFuture;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import net.ralleria.androidutils.json.EAJSONUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class NoteleWebservice {
    /**
     * Created lazily by sharedInstance and kept for the process.
     */
    private static NoteleWebservice INSTANCE;

    /**
     * Shared queue owner that every request in this class is added to.
     */
    protected VolleyController mVolleyController;

    protected NoteleWebservice(Context context) {
        mVolleyController = VolleyController.getInstance(context);
    }

    /**
     * Only the first call's context is used to build the VolleyController; the context passed on
     * any later call is ignored.
     */
    public static NoteleWebservice sharedInstance(Context context) {
        if (INSTANCE == null) {
            INSTANCE = new NoteleWebservice(context);
        }
        return INSTANCE;
    }

    /**
     * Callbacks are passed as WebServicesHandler<Object>, so callers cast the result to the type
     * each method documents. onError can receive null when the request succeeded but parsing
     * yielded nothing (see getMenu, getLocalities, getLocalArea).
     */
    public interface WebServicesHandler<T> {
        void onResult(final T data);
        void onError(VolleyError error);
    }

    public void getMenu(final WebServicesHandler<Object> handler) {
        NoteleRouter menu = NoteleRouter.MENU;
        // MetaRequest is handed to setTimeOutDuration below, so it must be a JsonObjectRequest
        // subtype.
        MetaRequest requestMenu = new MetaRequest(menu.getMethod(), menu.getUrl(), null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The ad URL is stored as a side effect only when the key is present; an absent
                // key leaves any earlier stored value in place.
                String adUrl = EAJSONUtils.getJsonString(response, "onBootpubZonePage", null);
                if (adUrl != null)
                    DataShared.sharedInstance().setFullScreenAdURL(adUrl);
                ArrayList<Menu> menus = DataParser.parseMenu(response);
                // An empty menu list counts as failure and reaches onError with a null error, not
                // an empty result.
                if (!menus.isEmpty())
                    handler.onResult(menus);
                else
                    handler.onError(null);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                handler.onError(error);
            }
        });
        // The menu request gets the longest timeout here, 45000 ms, against 30000 ms elsewhere.
        setTimeOutDuration(requestMenu,45000);
        mVolleyController.addToRequestQueue(requestMenu);
    }

    /**
     * No retry policy is set here, so the request keeps whatever timeout it had when built.
     */
    public void getLocalities(final WebServicesHandler<Object> handler) {
        NoteleRouter localities = NoteleRouter.LOCALITIES;
        JsonObjectRequest request = new JsonObjectRequest(localities.getMethod(), localities.getUrl(), null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                ArrayList<Locality> localities = DataParser.parseLocalities(response);
                // Unlike getMenu, only a null list is a failure; an empty list is delivered as a
                // result.
                if (localities != null)
                    handler.onResult(localities);
                else handler.onError(null);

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
     * Same parsing and null check as getLocalities, only against the LOCAL_AREA route.
     */
    public void getLocalArea(final WebServicesHandler<Object> handler) {
        NoteleRouter localArea = NoteleRouter.LOCAL_AREA;
        JsonObjectRequest request = new JsonObjectRequest(localArea.getMethod(), localArea.getUrl(), null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                ArrayList<Locality> localAreas = DataParser.parseLocalities(response);
                if (localAreas != null)
                    handler.onResult(localAreas);
                else handler.onError(null);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                handler.onError(error);
            }
        });
        mVolleyController.addToRequestQueue(request);
    }


    public void getMyNotele(final WebServicesHandler<Object> handler) {
        NoteleRouter myNotele = NoteleRouter.MY_NOTELE;
        String myNoteleUrl = myNotele.getUrl();

        // The ctrl parameter is added only when a user is stored; without one the bare URL is
        // requested. The value derived from the password is URL-encoded so it survives as one
        // query value.
        if (DataShared.sharedInstance().getUser() != null)
            myNoteleUrl += "?ctrl=" + Uri.encode(Utilities.createCtrl(DataShared.sharedInstance().getUser().getPassword()));

        JsonArrayRequest request = new JsonArrayRequest(myNotele.getMethod(), myNoteleUrl, null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                handler.onResult(DataParser.parseMyNotele(response));
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                handler.onError(error);
            }
        });
        // The array variant is needed because setTimeOutDuration accepts only JsonObjectRequest.
        setTimeOutDurationJsonArray(request,30000);
        mVolleyController.addToRequestQueue(request);
    }

    public void getProgramTv(String url, final WebServicesHandler<Object> handler) {
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET,url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The parsed JSONObject is turned back into text so Gson can map the whole body
                // onto ProgrammeTVData.
                ProgrammeTVData programme = new Gson().fromJson(response.toString(), ProgrammeTVData.class);
                handler.onResult(programme);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                handler.onError(error);
            }
        });
        setTimeOutDuration(request, 30000);
        mVolleyController.addToRequestQueue(request);
    }

    public void getUniqueIdForAd(String url, final WebServicesHandler<Object> handle) {
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // A missing uniqId yields "" rather than null, and that empty string is still
                // delivered through onResult.
                handle.onResult(EAJSONUtils.getJsonString(response, "uniqId", ""));
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                handle.onError(error);
            }
        });
        setTimeOutDuration(request, 30000);
        mVolleyController.addToRequestQueue(request);
    }

    public void getAds(GestcomRouter gestcom, Map<String, Object> params, final WebServicesHandler<Object> handler) {
        // The params map becomes the JSON request body, and the raw JSONArray response goes to the
        // handler unparsed. No timeout is set for this request.
        ParseArrayRequest requestArray = new ParseArrayRequest(gestcom.getMethod(), gestcom.getUrl(), new JSONObject(params), new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                handler.onResult(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                    handler.onError(error);
                }
            });
        mVolleyController.addToRequestQueue(requestArray);

    }

    public void liveStream(String url, final WebServicesHandler<Object> handler){
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET,url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Whole response mapped onto Live by Gson, as in getProgramTv.
                Live live = new Gson().fromJson(response.toString(), Live.class);
                handler.onResult(live);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                handler.onError(error);
            }
        });
        setTimeOutDuration(request, 30000);
        mVolleyController.addToRequestQueue(request);
    }

    public void liveEvent(String url, final WebServicesHandler<Object> handler){
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET,url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Same pattern as liveStream, mapped onto LiveEvent.
                LiveEvent liveEvent = new Gson().fromJson(response.toString(), LiveEvent.class);
                handler.onResult(liveEvent);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                handler.onError(error);
            }
        });
        setTimeOutDuration(request, 30000);
        mVolleyController.addToRequestQueue(request);
    }

    public void loadTopics(final WebServicesHandler<Object> handler) {
        String reporterTopicUrl = NoteleRouter.REPORTER_TOPIC.getUrl();
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, reporterTopicUrl, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // A missing topics key falls back to an empty array, so the handler gets an empty
                // list instead of an error.
                JSONArray topicsArray = EAJSONUtils.getJsonArray(response, "topics", new JSONArray());
                Gson gson = new Gson();
                // The TypeToken carries the ArrayList<Topic> element type that erasure would
                // otherwise lose, so Gson builds Topic objects.
                ArrayList<Topic> topics = gson.fromJson(topicsArray.toString(), new TypeToken<ArrayList<Topic>>(){}.getType());
                handler.onResult(topics);
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                handler.onError(error);
            }
        });
        setTimeOutDuration(request, 30000);
        mVolleyController.addToRequestQueue(request);
    }

    public void loadTags(final WebServicesHandler<Object> handler) {
        String reporterTagUrl = NoteleRouter.REPORTER_TAGS_LIST.getUrl();
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, reporterTagUrl, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // As in loadTopics, a missing tags key gives an empty list rather than an error.
                JSONArray tagsArray = EAJSONUtils.getJsonArray(response, "tags", new JSONArray());
                Gson gson = new Gson();
                ArrayList<ReporterTag> tags = gson.fromJson(tagsArray.toString(), new TypeToken<ArrayList<ReporterTag>>(){}.getType());
                handler.onResult(tags);
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                handler.onError(error);
            }
        });
        setTimeOutDuration(request, 30000);
        mVolleyController.addToRequestQueue(request);
    }

    public void loadPictures(String text, final WebServicesHandler<Object> handler) {
        String pictureUrl = NoteleRouter.REPORTER_PICTURE_LIB.getUrl();
        // The search parameter is only added for non-empty text, URL-encoded. Null or "" requests
        // the whole library.
        if(text != null && !text.equals(""))
            pictureUrl = pictureUrl + "?search=" + Uri.encode(text);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, pictureUrl, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Missing pictures key gives an empty list, so a search with no hits and an absent
                // key look the same to the handler.
                JSONArray piturePojos = EAJSONUtils.getJsonArray(response, "pictures", new JSONArray());
                ArrayList<RemotePicture> remotePictures = new Gson().fromJson(piturePojos.toString(), new TypeToken<ArrayList<RemotePicture>>(){}.getType());
                handler.onResult(remotePictures);
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                handler.onError(error);
            }
        });
        setTimeOutDuration(request, 30000);
        mVolleyController.addToRequestQueue(request);
    }

    public void loadInfoNewArticle(final WebServicesHandler<Object> handler) {
        NoteleRouter infoArticleRoute = NoteleRouter.NEW_PUBLICATION;
        // Method and URL both come from the NEW_PUBLICATION route; the whole body maps to
        // NewArticleInfo.
        JsonObjectRequest request = new JsonObjectRequest(infoArticleRoute.getMethod(), infoArticleRoute.getUrl(), null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                NewArticleInfo newArticleInfo = new Gson().fromJson(response.toString(), NewArticleInfo.class );
                handler.onResult(newArticleInfo);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                handler.onError(error);
            }
        });
        setTimeOutDuration(request, 30000);
        mVolleyController.addToRequestQueue(request);
    }

    /**
     * Blocks the calling thread for up to 30 seconds, so it must run off the main thread; Volley
     * delivers to the future there, and waiting on it from that thread would only end at the
     * timeout. Returns the response object, or null on any exception.
     */
    public JSONObject searchSynchronous(String text, String nameTopic, String from, String to, int offset) {
        // The text and the section are URL-encoded. The text is always added, even when it is null
        // or empty.
        String search = NoteleRouter.SEARCH.getUrl() + "?search=" + Uri.encode(text);
        // The section filter is optional; a null nameTopic leaves navName out.
        if(nameTopic != null ){
            search += "&navName=" + Uri.encode(nameTopic);
        }
        if(from != null){
            // The period is added only when from is set, unencoded, as from_to: from A and to B
            // give &period=A_B.
            search += "&period=" + from + "_" + to;
        }
        // Paging: offset 40 requests results starting after the first 40, in pages of at most
        // SEARCH_MAX_RESULT.
        search += "&max=" + Constants.SEARCH_MAX_RESULT + "&offset=" + offset;

        RequestFuture<JSONObject> futureSearchSynchronous = RequestFuture.newFuture();
        // The future is both listener and error listener, so success and failure both complete it.
        JsonObjectRequest requestSynchronous = new JsonObjectRequest(Request.Method.GET, search, null, futureSearchSynchronous, futureSearchSynchronous);
                setTimeOutDuration(requestSynchronous, 30000);
        mVolleyController.addToRequestQueue(requestSynchronous);
        try {
            // Timeouts, interruption and request errors all land in the catch and become null, so
            // callers cannot tell them apart.
            return futureSearchSynchronous.get(30, TimeUnit.SECONDS);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }

    public void loadURLTarget(String urlToCheck, final WebServicesHandler<Object> handler){
        // The target URL is appended URL-encoded after "?target=", with its own query and fragment.
        String queryUrl = String.format("%s%s%s", NoteleRouter.ROUTE.getUrl(), "?target=", Uri.encode(urlToCheck));
        // The route's own HTTP method is used. The VolleyError goes straight to onError through
        // the method reference.
        JsonObjectRequest request = new JsonObjectRequest(NoteleRouter.ROUTE.getMethod(), queryUrl, null,
                object ->
                {
                    // Gson maps the resolved route onto URLRoute for the handler.
                    URLRoute route = new Gson().fromJson(object.toString(), URLRoute.class);
                    handler.onResult(route);
                }
                , handler::onError);
        setTimeOutDuration(request, 30000);
        mVolleyController.addToRequestQueue(request);
    }



    /**
     * In Volley's DefaultRetryPolicy each retry raises the timeout by the current timeout times
     * the backoff multiplier; with a multiplier of 1, a 30000 ms timeout becomes 60000 ms on the
     * retry.
     */
    public void setTimeOutDuration(JsonObjectRequest jsonObjectRequest, int timeOutDurationMillis){
        RetryPolicy retryPolicy = new DefaultRetryPolicy(timeOutDurationMillis, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        jsonObjectRequest.setRetryPolicy(retryPolicy);
    }


    /**
     * Same policy as setTimeOutDuration, for JsonArrayRequest, which is not a JsonObjectRequest
     * and needs its own overload.
     */
    public void setTimeOutDurationJsonArray(JsonArrayRequest jsonArrayRequest, int timeOutDurationMillis){
        RetryPolicy retryPolicy = new DefaultRetryPolicy(timeOutDurationMillis, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        jsonArrayRequest.setRetryPolicy(retryPolicy);
    }


}
