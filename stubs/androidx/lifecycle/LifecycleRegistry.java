/*
 * Stand-in for the lifecycle registry (lifecycle-runtime comes only as an AAR): it keeps the state
 * that the handled events lead to. Lifecycle itself is the real one from lifecycle-common.
 */
package androidx.lifecycle;

/** Stand-in registry that moves its state to each handled event's target state. */
public class LifecycleRegistry {
    public Lifecycle.State state = Lifecycle.State.INITIALIZED;

    public void handleLifecycleEvent(Lifecycle.Event event) {
        state = event.getTargetState();
    }
}
