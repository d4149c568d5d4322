package signin;

import errors.ErrorCallback;

/** A sign-in request, whose failures go to its callback. */
public final class SignInController {
    private final ErrorCallback callback;

    public SignInController(ErrorCallback callback) {
        this.callback = callback;
    }

    public ErrorCallback callback() {
        return callback;
    }
}
