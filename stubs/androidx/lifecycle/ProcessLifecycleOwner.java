/*
 * Stand-in for the process lifecycle owner (lifecycle-process comes only as an AAR), with the
 * fields kind 3 reads under the names it uses.
 */
package androidx.lifecycle;

/** Stand-in process lifecycle owner: activity counters, sent flags and its registry. */
public class ProcessLifecycleOwner {
    /** Started activities. */
    public int X;
    /** Resumed activities. */
    public int Y;
    /** Whether ON_PAUSE was sent. */
    public boolean Z;
    /** Whether ON_STOP was sent. */
    public boolean e0;
    public final LifecycleRegistry g0 = new LifecycleRegistry();
}
