package views;

/** A view's state; kind 27 clears its pending flag. */
public final class ViewState {
    public boolean pending;

    public ViewState() {
    }
}
