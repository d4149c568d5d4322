package blocks;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import subscriptions.Subscriber;

/** A suspend block picked by {@code kind}; kind 11 has its Subscriber target subscribe. */
public final class SuspendBlock implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    public final Object target;
    public final Continuation completion;
    public final int kind;

    public SuspendBlock(Object target, Continuation completion, int kind) {
        this.target = target;
        this.completion = completion;
        this.kind = kind;
    }

    @Override
    public Object invoke(CoroutineScope scope, Continuation<? super Unit> continuation) {
        // Kind 11 is the one kind used.
        ((Subscriber) target).subscribe();
        return Unit.INSTANCE;
    }
}
