package handlers;

import app.dispatch.CompositeRecord;
import results.RemovalHandler;

/** A callback picked by {@code kind}: 1 runs an observer, 9 takes a removal's reply. */
public final class DispatchCallback implements Runnable {
    public final int kind;
    public final Object payload;

    public DispatchCallback(int kind, Object payload) {
        this.kind = kind;
        this.payload = payload;
    }

    /** Kind 1: runs the observer of its CompositeRecord. */
    @Override
    public void run() {
        ((CompositeRecord) payload).observer.run();
    }

    /** Kind 9: hands the reply to its RemovalHandler. */
    public void reply(Object reply) {
        ((RemovalHandler) payload).onReply(reply);
    }
}
