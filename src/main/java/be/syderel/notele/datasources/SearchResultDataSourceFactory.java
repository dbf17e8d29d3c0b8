package be.syderel.notele.datasources;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.paging.DataSource;

import be.syderel.notele.models.article.ArticleInList;

/**
 * Makes the search result data sources with the current query. After update, invalidating the
 * current source makes the paging library ask for a new one with the new query.
 */
public class SearchResultDataSourceFactory extends DataSource.Factory<Integer, ArticleInList> {

    private Context context;
    private String textSearched, navName, dateStart, dateEnd;

    private SearchResultDataSource searchResultDataSource;

    public SearchResultDataSourceFactory(Context context, String textSearched, String navName, String dateStart, String dateEnd) {
        this.context = context;
        this.textSearched = textSearched;
        this.navName = navName;
        this.dateStart = dateStart;
        this.dateEnd = dateEnd;
    }

    @NonNull
    @Override
    public DataSource<Integer, ArticleInList> create() {
        // The last created source is kept so that getSearchResultDataSource can hand it out for
        // invalidation.
        searchResultDataSource = new SearchResultDataSource(context, textSearched, navName, dateStart, dateEnd);
        return searchResultDataSource;
    }

    /**
     * The section (navName) stays the one given at construction.
     */
    public void update(String textSearched, String dateStart, String dateEnd) {
        // This changes nothing already shown. Only sources created afterwards use the new values,
        // which means the current one must be invalidated first.
        this.textSearched = textSearched;
        this.dateStart = dateStart;
        this.dateEnd = dateEnd;
    }

    public SearchResultDataSource getSearchResultDataSource() {
        // Null until the paging library has called create.
        return searchResultDataSource;
    }
}
