package be.syderel.notele.models.article.detail;

/**
 * A video of an article detail: the stream link.
 */
public class Video {
    /**
     * Null when the answer has no link. Gson fills it by field name.
     */
    private String link;

    public String getLink() {
        return link;
    }
}
