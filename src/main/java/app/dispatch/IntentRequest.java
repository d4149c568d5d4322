package app.dispatch;

import android.content.Intent;

import java.util.concurrent.CompletableFuture;

/** An intent being processed, and the result that whoever waits for it is waiting on. */
public final class IntentRequest {
    public final Intent intent;
    public final CompletableFuture<Void> completion = new CompletableFuture<>();

    public IntentRequest(Intent intent) {
        this.intent = intent;
    }
}
