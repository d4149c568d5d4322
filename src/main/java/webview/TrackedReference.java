package webview;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;

/** A weak reference to an instance, queued on the manager's queue once it is collected. */
public final class TrackedReference extends WeakReference<Object> {
    public TrackedReference(Object instance, ReferenceQueue<Object> queue) {
        super(instance, queue);
    }
}
