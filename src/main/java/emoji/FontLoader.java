package emoji;

import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.FontRequest;

import bridge.TypefaceHelper;
import fontprovider.FontInfo;
import support.LoadCallback;

/** Loads the emoji font for kind 24 and tells {@code callback}, unless it was released first. */
public final class FontLoader {
    public final Object lock = new Object();
    public final Context context;
    public final FontRequest request;
    public final TypefaceHelper helper;
    public LoadCallback callback;

    public FontLoader(Context context, FontRequest request, TypefaceHelper helper, LoadCallback callback) {
        this.context = context;
        this.request = request;
        this.helper = helper;
        this.callback = callback;
    }

    public FontInfo fetchFont() throws PackageManager.NameNotFoundException {
        return helper.fetchFont(context, request);
    }

    /** Clears the callback, so a load that ends later tells nobody. */
    public void release() {
        synchronized (lock) {
            callback = null;
        }
    }
}
