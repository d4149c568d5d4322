package credentials;

import errors.ErrorCallback;

/** A credentials request, whose failures go to its callback. */
public final class CredentialController {
    private final ErrorCallback callback;

    public CredentialController(ErrorCallback callback) {
        this.callback = callback;
    }

    public ErrorCallback callback() {
        return callback;
    }
}
