package subscriptions;

/** Subscribes; kind 13 blocks until it has. */
public interface Subscriber {
    void subscribe();
}
