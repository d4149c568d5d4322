/*
 * Fetches the fonts for a request through FontsContract and returns the first one's URI and result
 * code; a status other than OK, or an empty font list, throws with the status code.
 */
package bridge;

import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.FontRequest;
import android.provider.FontsContract;

import fontprovider.FontInfo;

/** Asks the font provider for a font. */
public class TypefaceHelper {
    public TypefaceHelper() {
    }

    public FontInfo fetchFont(Context context, FontRequest request) throws PackageManager.NameNotFoundException {
        // No cancellation signal is passed, so this call can't be cancelled from here.
        FontsContract.FontFamilyResult result = FontsContract.fetchFonts(context, null, request);
        FontsContract.FontInfo[] fonts = result.getFonts();
        if (result.getStatusCode() != FontsContract.FontFamilyResult.STATUS_OK || fonts.length == 0) {
            throw new RuntimeException("fetchFonts failed (" + result.getStatusCode() + ")");
        }
        return new FontInfo(fonts[0].getUri(), fonts[0].getResultCode());
    }
}
