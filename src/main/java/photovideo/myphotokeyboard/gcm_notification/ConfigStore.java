/*
 * A lazily created, process-wide single instance over the private "config" preferences. It holds
 * the application context rather than the caller's, and getInstance is synchronized so concurrent
 * first calls share one object. Writes use apply, so they reach memory at once and disk in the
 * background.
 */
package photovideo.myphotokeyboard.gcm_notification;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small key-value store over the app's "config" SharedPreferences.
 */
public class ConfigStore {
    private static ConfigStore instance;
    private final SharedPreferences prefs;

    private ConfigStore(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    public static synchronized ConfigStore getInstance(Context context) {
        if (instance == null) {
            instance = new ConfigStore(context);
        }
        return instance;
    }

    /** The stored string, or "" when none is stored. */
    public String getString(String key) {
        return prefs.getString(key, "");
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }
}
