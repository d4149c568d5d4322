package app.dispatch;

/** The key of the entry that kind 20 runs on: it carries the messaging switch. */
public final class SwitchHandler {
    public final MessagingSwitch target;

    public SwitchHandler(MessagingSwitch target) {
        this.target = target;
    }
}
