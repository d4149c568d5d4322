package recreation;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

/** Stops a relaunched activity itself when the relaunch on API 26 and 27 leaves the stop out. */
public final class RecreationCallbacks implements Application.ActivityLifecycleCallbacks {
    public final Activity activity;
    /** The activity's token, set by the kind 9 PostedAction. */
    public Object token;
    private boolean started;
    private boolean destroyed;
    private boolean stopSent;

    public RecreationCallbacks(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onActivityStarted(Activity started) {
        if (started == activity) {
            this.started = true;
        }
    }

    @Override
    public void onActivityDestroyed(Activity destroyed) {
        if (destroyed == activity) {
            this.destroyed = true;
        }
    }

    @Override
    public void onActivityPaused(Activity paused) {
        // Paused after being destroyed and before any start: the relaunch left the stop out, so
        // it is sent here, once.
        if (paused == activity && destroyed && !started && !stopSent) {
            stopSent = true;
            try {
                Recreator.stopHook.invoke(Recreator.tokenField.get(activity), token, false, "recreation");
            } catch (ReflectiveOperationException e) {
                Log.e("RecreationCallbacks", "Could not stop the relaunched activity", e);
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
