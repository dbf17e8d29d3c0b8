/*
 * Holds two strings, portraitAndVideo and landscapeAndVideo, each read and written through a plain
 * getter and setter with no defaults or checks.
 */
package be.syderel.notele.models.article.detail;

public class PubZone {

    private String portraitAndVideo;
    private String landscapeAndVideo;

    public String getLandscapeAndVideo() {
        return landscapeAndVideo;
    }

    public String getPortraitAndVideo() {
        return portraitAndVideo;
    }

    public void setLandscapeAndVideo(String landscapeAndVideo) {
        this.landscapeAndVideo = landscapeAndVideo;
    }

    public void setPortraitAndVideo(String portraitAndVideo) {
        this.portraitAndVideo = portraitAndVideo;
    }

}
