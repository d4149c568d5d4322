package errors;

/** Told of an error instead of having it thrown. */
public interface ErrorCallback {
    void reportError(Exception error);
}
