package typefaces;

import support.TypefaceFactory;

/** The factory that builds typefaces from provider fonts. */
public final class TypefaceCompatHolder {
    public static TypefaceFactory factory = new TypefaceFactory();

    private TypefaceCompatHolder() {
    }
}
