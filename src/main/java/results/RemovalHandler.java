package results;

import android.util.Log;

import java.util.List;

/** Handles the Dart side's reply to the removal of instance {@code id}. */
public final class RemovalHandler {
    public final long id;
    public final int kind;

    public RemovalHandler(long id, int kind) {
        this.id = id;
        this.kind = kind;
    }

    public void onReply(Object reply) {
        // A success is a list of at most one result; anything else, or a list of code, message
        // and details, is an error.
        if (!(reply instanceof List) || ((List) reply).size() > 1) {
            Log.e("InstanceManager", "Failed to remove strong reference " + id + ": " + reply);
        }
    }
}
