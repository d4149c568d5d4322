/*
 * Pairs one observer with an entry, which KeyedNotifier.notifyEntry runs.
 */
package observers;

/** A registered observer. */
public final class Entry {
    public final Runnable observer;

    public Entry(Runnable observer) {
        this.observer = observer;
    }
}
