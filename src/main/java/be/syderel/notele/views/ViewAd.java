/*
 * An ad cell that inflates cell_empty_ad, spans the full window width and starts loading ads for
 * the article as soon as it is constructed. A spinner shows during the request. On success the
 * spinner and placeholder hide and each ad with a picture is appended to the container. On error
 * only the spinner hides, leaving the placeholder in view.
 */
package be.syderel.notele.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import be.syderel.notele.R;
import be.syderel.notele.helpers.DataShared;
import be.syderel.notele.helpers.ViewUtilities;
import be.syderel.notele.managers.AdManager;
import be.syderel.notele.models.ads.Ad;
import be.syderel.notele.models.article.ArticleInList;
import be.syderel.notele.network.webservices.NoteleWebservice;

import com.android.volley.VolleyError;

import java.util.ArrayList;

public class ViewAd extends LinearLayout {

    private ProgressBar loadingIndicator;
    private LinearLayout adsContainer;
    private View placeHolder;

    public ViewAd(Context context,
                  ArticleInList article) {
        super(context);

        View view = LayoutInflater.from(context).inflate(R.layout.cell_empty_ad, this, true);

        loadingIndicator = view.findViewById(R.id.ads_loading_indicator);
        adsContainer = view.findViewById(R.id.ads_image_container);
        placeHolder = view.findViewById(R.id.ads_place_holder);

        int width = DataShared.sharedInstance().getWindowWidth();
        // Because inflate attached the layout, view is this cell, so these params set the cell's
        // own width to the window width stored in DataShared.
        view.setLayoutParams(new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.WRAP_CONTENT));

        loadAdsDetails(context,article);
    }

    private void loadAdsDetails(Context context, ArticleInList article) {

        loadingIndicator.setVisibility(VISIBLE);
        // The current menu label is passed twice: wrapped in semicolons, so "Sport" becomes
        // ";Sport;", and bare.
        AdManager mAdManager = new AdManager(article.getContent(), context,String.format(";%s;", DataShared.sharedInstance().getCurrentSelectedMenuContent().getLabel()),DataShared.sharedInstance().getCurrentSelectedMenuContent().getLabel());
        mAdManager.loadAds(new NoteleWebservice.WebServicesHandler<ArrayList<Ad>>() {
            @Override
            public void onResult(ArrayList<Ad> ads) {
                loadingIndicator.setVisibility(GONE);
                placeHolder.setVisibility(GONE);
                // Ads whose getAdsPicture is zero or negative are skipped. If every ad is skipped,
                // the cell is left empty with its placeholder hidden.
                for(Ad ad : ads) {
                    if (ad.getAdsPicture() > 0) {
                        ViewUtilities.insertAddViewIntoContainer(context, adsContainer, ad);
                    }
                }
            }

            @Override
            public void onError(VolleyError error) {
                loadingIndicator.setVisibility(GONE);
            }
        });
    }
}
