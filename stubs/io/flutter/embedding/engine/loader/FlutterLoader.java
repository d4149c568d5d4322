/* Stand-in for the Flutter engine's loader; the engine is a host that is not rebuilt here. */
package io.flutter.embedding.engine.loader;

import io.flutter.embedding.engine.FlutterJNI;

/** Stand-in loader that holds the engine's native bridge. */
public class FlutterLoader {
    public final FlutterJNI flutterJNI;

    public FlutterLoader(FlutterJNI flutterJNI) {
        this.flutterJNI = flutterJNI;
    }
}
