package app.dispatch;

import android.content.SharedPreferences;

import java.util.ArrayDeque;

/** Topics waiting to be saved, joined by {@code separator}, under {@code key} in the preferences. */
public final class PreferenceQueue {
    public final ArrayDeque<String> queue = new ArrayDeque<>();
    public final SharedPreferences preferences;
    public final String key;
    public final String separator;

    public PreferenceQueue(SharedPreferences preferences, String key, String separator) {
        this.preferences = preferences;
        this.key = key;
        this.separator = separator;
    }
}
