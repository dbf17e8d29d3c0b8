package be.syderel.notele.models.article;

/**
 * An article cell of a list; content is the URL of its detail (or of its ad page for an ad).
 */
public class ArticleInList extends Article {
    private String content, displayType;
    private boolean isLiveEvent;
    private Tag[] tags;

    public String getContent() {
        return content;
    }

    public ListitemDisplayType getDisplayTypeEnum() {
        return ListitemDisplayType.fromType(displayType);
    }

    public Tag[] getTags() {
        return tags;
    }

    public boolean isAd() {
        // A missing displayType, or one not among the enum names, reads as unknown, so it is never
        // taken for an ad.
        return getDisplayTypeEnum() == ListitemDisplayType.ad;
    }

    public boolean isLiveEvent() {
        return isLiveEvent;
    }
}
