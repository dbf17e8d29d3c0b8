package be.syderel.notele.models.article;

/**
 * The "more" button of a list or a section; content is the URL it opens, target says how.
 */
public class MoreButton extends ArticleInList {
    /**
     * MoreButtonTarget.fromTarget turns target into its enum, or into null for an unknown value.
     * The article fields are inherited.
     */
    private String label, backgroundColor, textColor, target;

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public String getLabel() {
        return label;
    }

    public String getTarget() {
        return target;
    }

    public String getTextColor() {
        return textColor;
    }
}
