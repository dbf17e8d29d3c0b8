package be.syderel.notele.models.article;

/**
 * A tag of an article cell; with the articles target, content is the list URL it opens.
 */
public class Tag {
    /**
     * TagTarget.fromTarget maps target, and gives null for anything other than "articles".
     */
    private String label, textColor, backgroundColor, target, content, navName;

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public String getContent() {
        return content;
    }

    public String getLabel() {
        return label;
    }

    public String getNavName() {
        return navName;
    }

    public String getTarget() {
        return target;
    }

    public String getTextColor() {
        return textColor;
    }
}
