/*
 * Stand-in for the messaging client, whose push service is not rebuilt here: startSync() asks for
 * a token sync, which this stand-in only counts.
 */
package com.google.firebase.messaging;

/** Stand-in messaging client that counts the token syncs asked of it. */
public class FirebaseMessaging {
    public int syncsStarted;

    public FirebaseMessaging() {
    }

    /** Asks for a token sync. */
    public void startSync() {
        syncsStarted++;
    }
}
