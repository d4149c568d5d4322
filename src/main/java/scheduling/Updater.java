package scheduling;

/** Updates; called by kind 16. */
public interface Updater {
    void update();
}
