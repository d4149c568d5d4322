package ui;

import kotlinx.coroutines.CoroutineScope;

/** A state holder whose coroutines run in {@code scope}, cancelled by kind 5. */
public class ScopedState extends ScopeOwner {
    public ScopedState(CoroutineScope scope) {
        super(scope);
    }
}
