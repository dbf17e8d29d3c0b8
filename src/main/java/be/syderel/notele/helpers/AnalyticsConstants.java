/*
 * Groups analytics string keys: the article-view event name and its article-ID parameter key.
 */
package be.syderel.notele.helpers;

public class AnalyticsConstants {

    public static class EventNames {
        public static final String VIEW_ARTICLE = "View_Article";
    }

    public static class ViewArticleParameters {
        public static final String ARTICLE_ID = "Article ID";
    }
}
