package be.syderel.notele.datasources;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.paging.PageKeyedDataSource;

import be.syderel.notele.helpers.Constants;
import be.syderel.notele.models.article.ArticleInList;
import be.syderel.notele.models.search.SearchResult;
import be.syderel.notele.network.webservices.NoteleWebservice;

import com.google.gson.Gson;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of search results keyed by their offset (a count of results). The paging library calls the
 * loads on its background executor, where the blocking search can run. The list ends at the total
 * the answer gives, or at a failed search.
 */
public class SearchResultDataSource extends PageKeyedDataSource<Integer, ArticleInList> {

    private Context context;
    private String textSearched, navName, dateStart, dateEnd;

    SearchResultDataSource(Context context, String textSearched, String navName, String dateStart, String dateEnd) {
        this.context = context;
        this.textSearched = textSearched;
        this.navName = navName;
        this.dateStart = dateStart;
        this.dateEnd = dateEnd;
    }

    @Override
    public void loadInitial(@NonNull LoadInitialParams<Integer> params, @NonNull LoadInitialCallback<Integer, ArticleInList> callback) {
        // The first page starts at offset 0 and has no previous key, so the paging library never
        // calls loadBefore.
        SearchResult page = loadPage(0);
        callback.onResult(articles(page), null, nextOffset(0, page));
    }

    @Override
    public void loadBefore(@NonNull LoadParams<Integer> params, @NonNull LoadCallback<Integer, ArticleInList> callback) {
        // Never called: the first page has no previous key.
    }

    @Override
    public void loadAfter(@NonNull LoadParams<Integer> params, @NonNull LoadCallback<Integer, ArticleInList> callback) {
        SearchResult page = loadPage(params.key);
        callback.onResult(articles(page), nextOffset(params.key, page));
    }

    private SearchResult loadPage(int offset) {
        JSONObject response = NoteleWebservice.sharedInstance(context).searchSynchronous(textSearched, navName, dateStart, dateEnd, offset);
        // A null response, meaning the search failed, gives a null page. articles turns it into an
        // empty list and nextOffset into null, which ends the list.
        return response == null ? null : new Gson().fromJson(response.toString(), SearchResult.class);
    }

    private List<ArticleInList> articles(SearchResult page) {
        return page == null ? new ArrayList<>() : page.getResult();
    }

    private Integer nextOffset(int offset, SearchResult page) {
        // The next offset moves on by SEARCH_MAX_RESULT, not by the number of results returned. If
        // it were 20 with a total of 45, the offsets would be 0, 20 and 40. At 40 the next one,
        // 60, is not below 45, so the key is null and the list ends.
        return page != null && offset + Constants.SEARCH_MAX_RESULT < page.getTotal() ? offset + Constants.SEARCH_MAX_RESULT : null;
    }
}
