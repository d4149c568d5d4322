package views;

/** Refreshes a view; called by kind 26. */
public interface Refresher {
    void refresh();
}
