package be.syderel.notele.models.ads;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

/**
 * One ad from the ad server. A picture ad carries its picture and link as a JSON string in
 * content, read by parseAdContent; a video ad carries its ad tag URL there.
 */
public class Ad {
    private String content;
    private int adsPicture;
    private int adsVideo;
    /**
     * Marked transient, so Gson neither reads nor writes it. It stays null until parseAdContent
     * runs.
     */
    private transient AdContent adContent;

    public void parseAdContent() {
        try {
            adContent = new Gson().fromJson(content, AdContent.class);
        } catch (JsonSyntaxException e) {
            // Content that is not a JSON object leaves adContent null instead of throwing. Null
            // content also gives null.
            adContent = null;
        }
    }

    public AdContent getAdContent() {
        return adContent;
    }

    public int getAdsPicture() {
        return adsPicture;
    }

    public int getAdsVideo() {
        return adsVideo;
    }

    public String getContent() {
        return content;
    }
}
