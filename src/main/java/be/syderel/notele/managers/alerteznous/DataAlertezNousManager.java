/*
 * Keeps one process-wide AlertezNous model: setup loads it from shared preferences, getAlertezNous
 * returns that same instance for in-place edits, and saveCurrentData writes it back. Until setup
 * runs, getAlertezNous returns null.
 */
package be.syderel.notele.managers.alerteznous;

import android.content.Context;

import be.syderel.notele.helpers.SharedPreferencesHelper;
import be.syderel.notele.models.AlertezNous;

public class DataAlertezNousManager {

    private static DataAlertezNousManager INSTANCE;
    private AlertezNous alertezNous;

    public static DataAlertezNousManager sharedInstance() {
        if (INSTANCE == null) {
            INSTANCE = new DataAlertezNousManager();
        }
        return INSTANCE;
    }

    public DataAlertezNousManager() {}

    /**
     * Package-private, so only classes in this package, such as the form manager's constructor,
     * can reload the model.
     */
    void setup(Context context) {
       alertezNous = SharedPreferencesHelper.sharedInstance(context).getSavedAlertezNous();
    }

    public void saveCurrentData(Context context) {
        SharedPreferencesHelper.sharedInstance(context).saveAlertezNousData(alertezNous);
    }

    public AlertezNous getAlertezNous() {
        return alertezNous;
    }
}
