package observers;

/** The key of an entry, compared by identity. */
public final class EntryKey {
}
