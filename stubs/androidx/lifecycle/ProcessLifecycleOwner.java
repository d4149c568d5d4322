/*
 * Stand-in for the process lifecycle owner (lifecycle-process comes only as an AAR), with the
 * fields kind 3 reads under the names it uses.
 */
package androidx.lifecycle;

/** Stand-in process lifecycle owner: activity counters, sent flags and its registry. */
public class ProcessLifecycleOwner {
    /** Started activities. */
    public int startedCounter;
    /** Resumed activities. */
    public int resumedCounter;
    /** Whether ON_PAUSE was sent. */
    public boolean pauseSent;
    /** Whether ON_STOP was sent. */
    public boolean stopSent;
    public final LifecycleRegistry registry = new LifecycleRegistry();
}
