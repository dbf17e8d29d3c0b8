/*
 * Holds a paged, observable list of search results for one fixed query made of text, name and date
 * range. The constructor builds a SearchResultDataSourceFactory and wraps it in LiveData of
 * PagedList, so pages load as observers scroll. The constructor is package-private, so instances
 * come through PagedSearchResultsViewModelFactory.
 */
package be.syderel.notele.viewmodels;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.paging.LivePagedListBuilder;
import androidx.paging.PagedList;

import be.syderel.notele.datasources.SearchResultDataSourceFactory;
import be.syderel.notele.helpers.Constants;
import be.syderel.notele.models.article.ArticleInList;

public class PagedSearchResultsViewModel extends AndroidViewModel {

    private LiveData<PagedList<ArticleInList>> articlesList;
    /**
     * Placeholders are off, so the list grows only as pages arrive. Each page holds
     * Constants.SEARCH_MAX_RESULT items, and the next page is requested once the reader is within
     * 5 items of the loaded end.
     */
    private PagedList.Config config = (new PagedList.Config.Builder())
            .setEnablePlaceholders(false)
            .setPageSize(Constants.SEARCH_MAX_RESULT)
            .setPrefetchDistance(5)
            .build();

    private SearchResultDataSourceFactory sourceFactory;

    PagedSearchResultsViewModel(Application application,
                          String textSearched,String navName, String dateStart, String dateEnd) {

        super(application);

        sourceFactory = new SearchResultDataSourceFactory(application.getApplicationContext(),textSearched,navName,dateStart,dateEnd);
        // The list is built once, so its query cannot change for the life of this ViewModel.
        articlesList = (new LivePagedListBuilder<>(sourceFactory, config)).build();
    }

    public LiveData<PagedList<ArticleInList>> getArticlesList() {
        return articlesList;
    }

    public SearchResultDataSourceFactory getSourceFactory() {
        return sourceFactory;
    }

}
