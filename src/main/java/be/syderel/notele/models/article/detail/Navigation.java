/*
 * Carries the label and colour strings for an article's navigation bar, falling back to fixed
 * colours when none was set.
 */
package be.syderel.notele.models.article.detail;

public class Navigation  {

    private String backgroundColor;
    private String textColor;
    private String label;

    /**
     * Null reads as "#ffffff" here and "#000000" for text; an empty string is returned unchanged,
     * since only null is checked.
     */
    public String getBackgroundColor() {
        return backgroundColor == null ? "#ffffff" : backgroundColor;
    }

    public String getLabel() {
        return label;
    }

    public String getTextColor() {
        return textColor == null ? "#000000" : textColor;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

}
