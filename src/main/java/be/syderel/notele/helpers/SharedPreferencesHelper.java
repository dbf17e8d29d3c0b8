/*
 * Stores login details and alert-form contact fields in the private "user_keys" preferences file
 * through one shared helper. sharedInstance rebinds the preferences from the given context on
 * every call. Reads always return an object, falling back to empty strings or, for contact fields,
 * to the current DataShared user.
 */
package be.syderel.notele.helpers;

import android.content.Context;
import android.content.SharedPreferences;

import be.syderel.notele.models.AlertezNous;
import be.syderel.notele.models.user.User;

public class SharedPreferencesHelper {

    private static SharedPreferencesHelper INSTANCE;

    private SharedPreferences prefs;

    public static SharedPreferencesHelper sharedInstance(Context context) {
        if (INSTANCE == null) {
            INSTANCE = new SharedPreferencesHelper();
        }
        INSTANCE.prefs = context.getSharedPreferences("user_keys", Context.MODE_PRIVATE);
        return INSTANCE;
    }

    /**
     * Logs out by writing false to the logged flag and empty strings to the stored email and
     * password.
     */
    public void logoutUser() {
        registerUser(null, false);
    }

    public void registerUser(User user, boolean logged) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("user_logged", logged);
        editor.putString("user_email", user == null ? "" : user.getEmail());
        editor.putString("user_password", user == null ? "" : user.getPassword());
        // apply makes the values visible to this process at once but may write them to disk later.
        editor.apply();
    }

    public Boolean checkAutoLogin() {
        return prefs.getBoolean("user_logged", false);
    }

    public User getUserLogin() {
        User user = new User();
        user.setEmail(prefs.getString("user_email", ""));
        user.setPassword(prefs.getString("user_password", ""));
        return user;
    }

    public void saveAlertezNousData(AlertezNous alertezNous) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("alertez_nous_first_name", alertezNous.getFirstName());
        editor.putString("alertez_nous_last_name", alertezNous.getLastName());
        editor.putString("alertez_nous_email", alertezNous.getEmail());
        editor.putString("alertez_nous_phone", alertezNous.getPhone());
        editor.apply();
    }

    /**
     * Each contact field that was never saved falls back to the matching field of the DataShared
     * user, or to "" when no user is set; the phone has no such fallback.
     */
    public AlertezNous getSavedAlertezNous() {
        AlertezNous alertezNous = new AlertezNous();
        alertezNous.setFirstName(prefs.getString("alertez_nous_first_name", DataShared.sharedInstance().getUser() == null ? "" : DataShared.sharedInstance().getUser().getFirstName()));
        alertezNous.setLastName(prefs.getString("alertez_nous_last_name", DataShared.sharedInstance().getUser() == null ? "" : DataShared.sharedInstance().getUser().getLastName()));
        alertezNous.setEmail(prefs.getString("alertez_nous_email", DataShared.sharedInstance().getUser() == null ? "" : DataShared.sharedInstance().getUser().getEmail()));
        alertezNous.setPhone(prefs.getString("alertez_nous_phone", ""));
        return alertezNous;
    }
}
