package app.dispatch;

import com.google.firebase.messaging.FirebaseMessaging;

/** Whether the messaging client may sync, and the client it would sync. */
public final class MessagingSwitch {
    public final FirebaseMessaging messaging;
    private final boolean enabled;

    public MessagingSwitch(FirebaseMessaging messaging, boolean enabled) {
        this.messaging = messaging;
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
