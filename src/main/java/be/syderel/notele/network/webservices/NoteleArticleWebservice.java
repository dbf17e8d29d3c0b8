/*
 * Sends article requests through the Volley queue inherited from NoteleWebservice and reports each
 * outcome to a WebServicesHandler: parsed or raw data goes to onResult, and the VolleyError goes
 * to onError. List loads carry the tag "NEWS" and cancel any earlier list load that is still
 * pending. Detail, like and comment calls carry no tag and run independently. One lazily created
 * instance is shared.
 */
package be.syderel.notele.network.webservices;

import android.content.Context;
import android.net.Uri;

import be.syderel.notele.helpers.Utilities;
import be.syderel.notele.models.article.detail.ArticleDetail;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;

import net.ralleria.androidutils.json.EAJSONUtils;

import org.json.JSONObject;

public class NoteleArticleWebservice extends NoteleWebservice {

    private static NoteleArticleWebservice INSTANCE;

    /**
     * The context from the first call builds the instance; contexts passed on later calls are
     * ignored.
     */
    public static NoteleArticleWebservice sharedInstance(Context context) {
        if (INSTANCE == null) {
            INSTANCE = new NoteleArticleWebservice(context);
        }
        return INSTANCE;
    }

    private NoteleArticleWebservice(Context context) {
        super(context);
    }

    /**
     * Cancels any pending "NEWS" request before queuing this one, so an earlier cancelled load
     * delivers neither a response nor an error, and only the latest list reaches its handler. The
     * raw JSONObject goes to the handler without parsing.
     */
    public void getArticlesFromUrl(String url, WebServicesHandler<Object> handler) {
        mVolleyController.getRequestQueue().cancelAll("NEWS");
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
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

        // Passes 60000 to the inherited timeout helper, more than the 45000 used for details and
        // comments.
        setTimeOutDuration(request, 60000);
        // This tag is what lets the next list load, or cancelAllRequests, cancel this request.
        request.setTag("NEWS");
        mVolleyController.addToRequestQueue(request);
    }


    public void getArticleDetail(String url, WebServicesHandler<Object> handler) {

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Gson parses the response text into ArticleDetail, so only JSON keys that match
                // ArticleDetail's field names get filled.
                ArticleDetail detail = new Gson().fromJson(response.toString(), ArticleDetail.class);
                handler.onResult(detail);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                handler.onError(error);
            }
        });
        setTimeOutDuration(request, 45000);
        mVolleyController.addToRequestQueue(request);
    }

    /**
     * Passes the link through Utilities.addCtrlToUrl, then reports the reply's "result" flag as a
     * Boolean, with false given as the fallback. Unlike the other calls here, it sets no timeout.
     */
    public void likeArticle(String link, WebServicesHandler<Object> handler) {
        String url = Utilities.addCtrlToUrl(link);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                handler.onResult(EAJSONUtils.getJsonBool(response,"result", false));
            }
        },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                handler.onError(error);
            }
        });
        mVolleyController.addToRequestQueue(request);
    }

    public void commentArticle(String url, String comment, WebServicesHandler<Object> handler ) {
        // Appends with "&", so the url must already contain a query string. Uri.encode escapes the
        // comment, so "Hi there" becomes "Hi%20there". The comment is added before addCtrlToUrl so
        // that step gets the full URL.
        url = url + "&comment=" + Uri.encode(comment);
        url = Utilities.addCtrlToUrl(url);

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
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
        setTimeOutDuration(request, 45000);
        mVolleyController.addToRequestQueue(request);
    }

    /**
     * Cancels only list loads tagged "NEWS"; detail, like and comment requests keep running.
     */
    public void cancelAllRequests(){
        mVolleyController.getRequestQueue().cancelAll("NEWS");
    }

}
