package startup;

import io.flutter.embedding.engine.loader.FlutterLoader;

/** Engine start-up work; kind 11 has its loader prefetch the default font manager. */
public final class InitializationTask {
    public final FlutterLoader loader;

    public InitializationTask(FlutterLoader loader) {
        this.loader = loader;
    }
}
