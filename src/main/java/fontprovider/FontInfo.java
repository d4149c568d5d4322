package fontprovider;

import android.net.Uri;

/** A font that the font provider returned: where to open it and the provider's result code. */
public final class FontInfo {
    public final Uri uri;
    public final int resultCode;

    public FontInfo(Uri uri, int resultCode) {
        this.uri = uri;
        this.resultCode = resultCode;
    }
}
