package lorrotec.connect.utilities;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's key-value store: a thin wrapper over the application's default SharedPreferences.
 * A Java class, so Kotlin callers see getString's result as a platform type.
 */
public class TinyDB {
    private final SharedPreferences preferences;

    public TinyDB(Context context) {
        // The application context, so a TinyDB held by a screen does not keep that Activity alive.
        preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    /** The stored string, or "" when the key is missing (callers compare with "" and never expect null). */
    public String getString(String key) {
        return preferences.getString(key, "");
    }

    /** A null value removes the key, so a later getString gives "". */
    public void putString(String key, String value) {
        // apply writes to disk in the background. A later get in this process already sees the new
        // value.
        preferences.edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public float getFloat(String key, float defaultValue) {
        return preferences.getFloat(key, defaultValue);
    }

    public void putFloat(String key, float value) {
        preferences.edit().putFloat(key, value).apply();
    }

    public void remove(String key) {
        preferences.edit().remove(key).apply();
    }

    public void clear() {
        // Removes every key in the app's default preferences, not only those written through this
        // class.
        preferences.edit().clear().apply();
    }
}
