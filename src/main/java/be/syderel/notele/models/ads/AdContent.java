package be.syderel.notele.models.ads;

/**
 * The picture of a picture ad and the link it opens.
 */
public class AdContent {
    /**
     * Gson fills both from the JSON in Ad's content. Either is null when its key is missing.
     */
    private String picture, link;

    public String getLink() {
        return link;
    }

    public String getPicture() {
        return picture;
    }
}
