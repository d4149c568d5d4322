package webview;

import android.os.Handler;

import app.dispatch.DispatchRunnable;
import bridge.ApiHolder;

import java.lang.ref.ReferenceQueue;
import java.util.HashMap;

/** Instances by id; its kind 28 cleanup tells the Dart side of each collected one. */
public final class InstanceManager {
    public final HashMap<Long, Object> strongInstances = new HashMap<>();
    public final HashMap<Long, TrackedReference> weakInstances = new HashMap<>();
    public final HashMap<TrackedReference, Long> referenceIds = new HashMap<>();
    public final ReferenceQueue<Object> referenceQueue = new ReferenceQueue<>();
    public final DispatchRunnable cleanupTask = new DispatchRunnable(28, this);
    public final ApiHolder listener;
    public final Handler handler;
    public final long cleanupDelay;
    public boolean stopped;

    public InstanceManager(ApiHolder listener, Handler handler, long cleanupDelay) {
        this.listener = listener;
        this.handler = handler;
        this.cleanupDelay = cleanupDelay;
        // The first cleanup starts here; each run posts the next until the manager is stopped.
        handler.postDelayed(cleanupTask, cleanupDelay);
    }
}
