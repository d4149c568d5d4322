package channels;

/** Publishes; called by kind 23. */
public interface Publisher {
    void publish();
}
