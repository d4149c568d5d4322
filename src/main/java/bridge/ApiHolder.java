package bridge;

import webview.PigeonApi;

/** Holds the API that the instance manager tells of removed instances. */
public final class ApiHolder {
    public final PigeonApi api;

    public ApiHolder(PigeonApi api) {
        this.api = api;
    }
}
