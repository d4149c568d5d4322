package observers;

import java.util.HashMap;

/** Entries by key, notified under {@code lock}. */
public final class KeyedNotifier {
    public final Object lock = new Object();
    public final HashMap<EntryKey, Entry> entries = new HashMap<>();

    public KeyedNotifier() {
    }

    public void notifyEntry(Entry entry) {
        entry.observer.run();
    }
}
