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

    public static NoteleArticleWebservice sharedInstance(Context context) {
        if (INSTANCE == null) {
            INSTANCE = new NoteleArticleWebservice(context);
        }
        return INSTANCE;
    }

    private NoteleArticleWebservice(Context context) {
        super(context);
    }

    public void getArticlesFromUrl(String url, WebServicesHandler<Object> handler) {
        mVolleyController.getRequestQueue().cancelAll("NEWS");
        JsonObjectRequest jsonOblect = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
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

        setTimeOutDuration(jsonOblect, 60000);
        jsonOblect.setTag("NEWS");
        mVolleyController.addToRequestQueue(jsonOblect);
    }


    public void getArticleDetail(String id, WebServicesHandler<Object> handler) {

        final String url = id;

        JsonObjectRequest jsonObject = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                ArticleDetail detail = new Gson().fromJson(response.toString(), ArticleDetail.class);
                handler.onResult(detail);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                handler.onError(error);
            }
        });
        setTimeOutDuration(jsonObject, 45000);
        mVolleyController.addToRequestQueue(jsonObject);
    }

    public void likeArticle(String id, WebServicesHandler<Object> handler) {
        String url = Utilities.addCtrlToUrl(id);
        JsonObjectRequest jsonObject = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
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
        mVolleyController.addToRequestQueue(jsonObject);
    }

    public void commentArticle(String url, String comment, WebServicesHandler<Object> handler ) {
        url = url + "&comment=" + Uri.encode(comment);
        url = Utilities.addCtrlToUrl(url);

        final String url1 = url;

        JsonObjectRequest jsonObject = new JsonObjectRequest(Request.Method.GET, url1, null, new Response.Listener<JSONObject>() {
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
        setTimeOutDuration(jsonObject, 45000);
        mVolleyController.addToRequestQueue(jsonObject);
    }

    public void cancelAllRequests(){
        mVolleyController.getRequestQueue().cancelAll("NEWS");
    }

}
