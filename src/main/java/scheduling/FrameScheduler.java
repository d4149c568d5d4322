package scheduling;

import android.os.Handler;

import app.dispatch.DispatchRunnable;

/** Posts frame requests one at a time, keeping the latest one that comes while one is scheduled. */
public final class FrameScheduler {
    public final Object lock = new Object();
    public final Handler handler;
    public Runnable scheduledTask;
    public FrameRequest pendingRequest;

    public FrameScheduler(Handler handler) {
        this.handler = handler;
    }

    public void submit(FrameRequest request) {
        synchronized (lock) {
            // While a task is scheduled the request only waits, and a later one replaces it; the
            // kind 15 task posted after the request submits it once the request has run.
            if (scheduledTask != null) {
                pendingRequest = request;
                return;
            }
            scheduledTask = new DispatchRunnable(15, this);
            handler.post(request);
            handler.post(scheduledTask);
        }
    }
}
