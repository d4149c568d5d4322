/* Stand-in for the Flutter engine's messenger to the Dart side, which the caller plays. */
package io.flutter.plugin.common;

import java.nio.ByteBuffer;

/** Sends a message on a named channel and hands the reply to a callback. */
public interface BinaryMessenger {
    void send(String channel, ByteBuffer message, BinaryReply callback);

    /** Receives the reply to one message. */
    interface BinaryReply {
        void reply(ByteBuffer reply);
    }
}
