package be.syderel.notele.models.article;

import java.util.ArrayList;

/**
 * A section of an article list: its header label and colour, its articles and its "more" button.
 */
public class Section {
    private String label, textColor;
    private ArrayList<ArticleInList> articles;
    private MoreButton moreButton;

    /**
     * Returns the list Gson filled, not a copy. It is null when the answer has no articles.
     */
    public ArrayList<ArticleInList> getArticles() {
        return articles;
    }

    public String getLabel() {
        return label;
    }

    public MoreButton getMoreButton() {
        return moreButton;
    }

    public String getTextColor() {
        return textColor;
    }
}
