package support;

import app.dispatch.CompositeRecord;

/** Told how a font load ended. */
public interface LoadCallback {
    void onLoaded(CompositeRecord repo);

    void onFailed(Throwable failure);
}
