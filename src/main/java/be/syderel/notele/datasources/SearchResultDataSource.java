package be.syderel.notele.datasources;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.paging.PageKeyedDataSource;

import be.syderel.notele.helpers.Constants;
import be.syderel.notele.helpers.DataParser;
import be.syderel.notele.models.article.ArticleInList;
import be.syderel.notele.network.webservices.NoteleWebservice;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of search results keyed by their offset (a count of results). The paging library calls the
 * loads on its background executor, where the blocking search can run; an empty page ends the list.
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
        List<ArticleInList> articles = loadPage(0);
        callback.onResult(articles, null, nextOffset(0, articles));
    }

    @Override
    public void loadBefore(@NonNull LoadParams<Integer> params, @NonNull LoadCallback<Integer, ArticleInList> callback) {
        // Never called: the first page has no previous key.
    }

    @Override
    public void loadAfter(@NonNull LoadParams<Integer> params, @NonNull LoadCallback<Integer, ArticleInList> callback) {
        List<ArticleInList> articles = loadPage(params.key);
        callback.onResult(articles, nextOffset(params.key, articles));
    }

    private List<ArticleInList> loadPage(int offset) {
        JSONObject response = NoteleWebservice.sharedInstance(context).searchSynchronous(textSearched, navName, dateStart, dateEnd, offset);
        if (response == null) {
            return new ArrayList<>();
        }
        return DataParser.parseArticles(response);
    }

    private Integer nextOffset(int offset, List<ArticleInList> articles) {
        return articles.isEmpty() ? null : offset + Constants.SEARCH_MAX_RESULT;
    }
}
