/*
 * Keeps the login flag and user ID in a private SharedPreferences file under one key each, read
 * and written on every call with no copy held in memory.
 */
package jp.co.valvilio.sdtd.user;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

class LoginStateServicePrefs implements LoginStateService {

    static final String PREFS_FILE = "jp.co.valvilio.sdtd.user.login_state";

    static final String PROPERTY_LOGGEDIN = "loggedIn";
    static final String PROPERTY_USERID = "userId";

    final SharedPreferences mPrefs;

    public LoginStateServicePrefs(Context context) {
        mPrefs = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
    }

    @Override
    public String getUserId() {
        // Returns null until a user ID has been set.
        return mPrefs.getString(PROPERTY_USERID, null);
    }

    @Override
    public boolean isLoggedIn() {
        // Defaults to false when the flag was never written.
        return mPrefs.getBoolean(PROPERTY_LOGGEDIN, false);
    }

    @Override
    @SuppressLint("CommitPrefEdits")
    public void setLoggedIn(boolean value) {
        // commit writes synchronously before returning, so a following read, even from a new
        // instance, sees the value.
        mPrefs.edit().putBoolean(PROPERTY_LOGGEDIN, value).commit();
    }

    @Override
    @SuppressLint("CommitPrefEdits")
    public void setUserId(String value) {
        mPrefs.edit().putString(PROPERTY_USERID, value).commit();
    }
}
