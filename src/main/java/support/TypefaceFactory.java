package support;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.fonts.FontStyle;
import android.os.ParcelFileDescriptor;

import fontprovider.FontInfo;

import java.io.IOException;

/** Builds typefaces from the fonts that a font provider serves. */
public class TypefaceFactory {
    public TypefaceFactory() {
    }

    /** The first font in {@code style}, or null when its file can't be opened. */
    public Typeface createFromFonts(Context context, FontInfo[] fonts, int style) {
        try (ParcelFileDescriptor file = context.getContentResolver().openFileDescriptor(fonts[0].uri, "r")) {
            if (file == null) {
                return null;
            }
            return new Typeface.Builder(file.getFileDescriptor())
                    .setWeight((style & Typeface.BOLD) != 0
                            ? FontStyle.FONT_WEIGHT_BOLD : FontStyle.FONT_WEIGHT_NORMAL)
                    .setItalic((style & Typeface.ITALIC) != 0)
                    .build();
        } catch (IOException e) {
            return null;
        }
    }
}
