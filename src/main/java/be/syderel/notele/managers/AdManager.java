/*
 * Fetches the ads for one page through two chained web service calls. loadAds first asks
 * NoteleWebservice for a unique id for the page url, and its callback passes that id to getAds.
 * getAds sends the ad request with the page number, the device location and the optional tag and
 * type filters. Gson parses the JSON reply into a list of Ad, each ad parses its own content, and
 * the list goes to the caller's handler, which gets no call when either request fails or the id is
 * null.
 */
package be.syderel.notele.managers;

import android.content.Context;

import be.syderel.notele.helpers.LocationHelper;
import be.syderel.notele.models.ads.Ad;
import be.syderel.notele.network.routers.GestcomRouter;
import be.syderel.notele.network.webservices.NoteleWebservice;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * AdManager loads the ads of the page given by its url
 */
public class AdManager {

    private String url;
    private String tags;
    private String type;
    private Context context;

    public AdManager(String url, Context context, String tag, String type) {
        this.url = url;
        this.context = context;
        this.tags = tag;
        this.type = type;
    }

    /**
     * loadAds launch a webservice to get the UniqId
     */
    public void loadAds(NoteleWebservice.WebServicesHandler<ArrayList<Ad>> handler){
        NoteleWebservice.sharedInstance(context).getUniqueIdForAd(this.url,new NoteleWebservice.WebServicesHandler<Object>() {
            @Override
            public void onResult(Object result) {
                // A null id ends the chain here, and the caller's handler is never called.
                if(result == null){
                    return;
                }

                String uniqId = result.toString();
                getAds(uniqId,handler);
            }

            @Override
            public void onError(VolleyError error) {

            }
        });
    }

    /**
     * getAds is called in callback of loadAds function
     * It launch a webservice to get the ads
     * @param idUniq result of UniqId webservice
     */
    private void getAds(String idUniq,NoteleWebservice.WebServicesHandler<ArrayList<Ad>> handler){

        // The page number is the text after the last '/', so ".../page/42" gives 42; the url must
        // end with an integer, or parseInt throws NumberFormatException.
        int itemId = Integer.parseInt(this.url.substring(this.url.lastIndexOf('/')+1));

        Map<String,Object> params = new HashMap<String, Object>();
        params.put("lat", LocationHelper.sharedInstance().getLatitude());
        params.put("lng",LocationHelper.sharedInstance().getLongitude());
        params.put("db", true);
        params.put("page",itemId);
        params.put("uniqId",idUniq);
        params.put("image","");

        // Null tags and null type are sent as empty strings, so both keys are always present in
        // the request.
        String tags = (this.tags == null)? "" : this.tags;
        params.put("tags",tags);

        String type = (this.type == null) ? "" : this.type;
        params.put("type",type);

        NoteleWebservice.sharedInstance(context).getAds(GestcomRouter.ADD_DETAILS,params,new NoteleWebservice.WebServicesHandler<Object>() {
            @Override
            public void onResult(Object result) {
                Gson gson = new Gson();
                // The anonymous TypeToken subclass keeps the generic type ArrayList<Ad>, which
                // Gson needs to build Ad objects rather than plain maps.
                ArrayList<Ad> advert = gson.fromJson(result.toString(), new TypeToken<ArrayList<Ad>>(){}.getType());

                for(Ad ad : advert){
                    ad.parseAdContent();
                }

                handler.onResult(advert);
            }

            @Override
            public void onError(VolleyError error) {

            }
        });
    }
}
