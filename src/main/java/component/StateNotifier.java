package component;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/** A state and the listeners that kind 7 tells of it. */
public final class StateNotifier {
    public Object state;
    public final List<Consumer<Object>> listeners = new ArrayList<>();

    public StateNotifier() {
    }

    /** Hands the notifier's state to each listener, in order. */
    public static void notifyState(StateNotifier notifier) {
        for (Consumer<Object> listener : notifier.listeners) {
            listener.accept(notifier.state);
        }
    }
}
