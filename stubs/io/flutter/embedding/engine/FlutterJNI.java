/* Stand-in for the Flutter engine's native bridge; the engine is a host that is not rebuilt here. */
package io.flutter.embedding.engine;

/** Stand-in native bridge that only notes the font manager prefetch. */
public class FlutterJNI {
    public boolean fontManagerPrefetched;

    public FlutterJNI() {
    }

    /** Stands in for the engine's native call. */
    public void prefetchDefaultFontManager() {
        fontManagerPrefetched = true;
    }
}
