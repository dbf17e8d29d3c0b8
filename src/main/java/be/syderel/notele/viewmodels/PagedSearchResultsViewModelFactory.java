/*
 * Stores search parameters so a ViewModelProvider can build PagedSearchResultsViewModel, whose
 * arguments the default no-argument factory cannot supply.
 */
package be.syderel.notele.viewmodels;

import android.app.Application;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

public class PagedSearchResultsViewModelFactory extends ViewModelProvider.NewInstanceFactory {
    private Application application;
    private String searchText,navName,fromDate,toDate;

    public PagedSearchResultsViewModelFactory(Application mApplication, String textSearched,
                                              String navName, String dateStart, String dateEnd) {
        application = mApplication;
        searchText = textSearched;
        this.navName = navName;
        fromDate = dateStart;
        toDate = dateEnd;
    }

    /**
     * modelClass is ignored and a PagedSearchResultsViewModel is always built. Because the cast is
     * unchecked, a request for any other class fails only where the result is used.
     */
    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        return (T) new PagedSearchResultsViewModel(application, searchText,navName,fromDate,toDate);
    }
}
