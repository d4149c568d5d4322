package errors;

/** The selector UI could not be launched. */
public class SelectorLaunchException extends Exception {
    public SelectorLaunchException(String message) {
        super(message);
    }
}
