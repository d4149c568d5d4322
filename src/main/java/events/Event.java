package events;

/** The event that hands a switch entry to {@code new DispatchRunnable(entry, event)}. */
public class Event {
}
