package observers;

import java.util.HashSet;
import java.util.function.Supplier;

/** The value that an owner supplies, and the keyed entries that kind 12 tells of it. */
public final class ObserverRegistry {
    /** Null once detached. */
    public Supplier<Object> owner;
    public final KeyedNotifier notifier;
    /** The keys to notify; null means all. */
    public HashSet<EntryKey> changedKeys;
    public Object value;

    public ObserverRegistry(Supplier<Object> owner, KeyedNotifier notifier) {
        this.owner = owner;
        this.notifier = notifier;
    }

    public void refresh() {
        value = owner.get();
    }
}
