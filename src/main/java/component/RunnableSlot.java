package component;

/** Holds a release action that kind 6 runs once and then clears. */
public final class RunnableSlot {
    public Runnable runnable;

    public RunnableSlot(Runnable runnable) {
        this.runnable = runnable;
    }
}
