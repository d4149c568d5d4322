/*
 * A Runnable that kind 19 posts. Kind 9 stores value as the token of the RecreationCallbacks
 * target, and any other kind unregisters the value callbacks from the target Application.
 */
package posting;

import android.app.Application;

import recreation.RecreationCallbacks;

/** An action that kind 19 posts: 9 gives the callbacks their token, 10 unregisters them. */
public final class PostedAction implements Runnable {
    public final int kind;
    public final Object target;
    public final Object value;

    public PostedAction(int kind, Object target, Object value) {
        this.kind = kind;
        this.target = target;
        this.value = value;
    }

    @Override
    public void run() {
        // Every kind other than 9 takes the unregister branch.
        if (kind == 9) {
            ((RecreationCallbacks) target).token = value;
        } else {
            ((Application) target).unregisterActivityLifecycleCallbacks((RecreationCallbacks) value);
        }
    }
}
