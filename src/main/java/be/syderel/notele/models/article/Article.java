/*
 * The private fields have no setters or constructor, so only reflection, such as a JSON parse,
 * fills them. They are read back through the getters.
 */
package be.syderel.notele.models.article;

/**
 * The fields an article has in a list and in its detail.
 */
public class Article {
    private int id;
    private String title, chapo, content_enhanced, diffDateTime, picture_width_266, picture_width_750;
    /**
     * Like id, which stays 0, these stay false whenever they are not set.
     */
    private boolean isOnlySubscriber, isVideo;

    public String getChapo() {
        return chapo;
    }

    public String getContent_enhanced() {
        return content_enhanced;
    }

    public String getDiffDateTime() {
        return diffDateTime;
    }

    public int getId() {
        return id;
    }

    public String getPicture_width_266() {
        return picture_width_266;
    }

    public String getPicture_width_750() {
        return picture_width_750;
    }

    public String getTitle() {
        return title;
    }

    public boolean isOnlySubscriber() {
        return isOnlySubscriber;
    }

    public boolean isVideo() {
        return isVideo;
    }
}
