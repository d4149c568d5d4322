package ui;

import kotlinx.coroutines.CoroutineScope;

/** A controller whose coroutines run in {@code scope}, cancelled by kind 4. */
public class ScopeOwner {
    public final CoroutineScope scope;

    public ScopeOwner(CoroutineScope scope) {
        this.scope = scope;
    }
}
