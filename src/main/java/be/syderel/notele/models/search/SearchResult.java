/*
 * Holds one search response, a list of articles plus a total count, read through two getters and
 * no setters.
 */
package be.syderel.notele.models.search;

import be.syderel.notele.models.article.ArticleInList;

import java.util.ArrayList;

public class SearchResult {
    private ArrayList<ArticleInList> result;
    private int total;
    private String search;

    public ArrayList<ArticleInList> getResult() {
        return result;
    }

    public int getTotal() {
        return total;
    }
}
