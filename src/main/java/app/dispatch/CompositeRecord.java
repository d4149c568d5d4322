package app.dispatch;

import android.graphics.Typeface;

import channels.Codec;
import handlers.DispatchCallback;
import io.flutter.plugin.common.BinaryMessenger;

import java.nio.ByteBuffer;

/**
 * One record for three groups of values: a loaded emoji font, a channel to the Dart side, or an
 * observer with its executor; each constructor fills one group.
 */
public final class CompositeRecord {
    public Typeface typeface;
    public ByteBuffer metadata;
    public BinaryMessenger messenger;
    public String name;
    public Codec codec;
    public Object executor;
    public Runnable observer;

    public CompositeRecord(Typeface typeface, ByteBuffer metadata) {
        this.typeface = typeface;
        this.metadata = metadata;
    }

    public CompositeRecord(BinaryMessenger messenger, String name, Codec codec, Object executor) {
        this.messenger = messenger;
        this.name = name;
        this.codec = codec;
        this.executor = executor;
    }

    public CompositeRecord(Object executor, Runnable observer) {
        this.executor = executor;
        this.observer = observer;
    }

    /** Sends the encoded message on the channel and hands the decoded reply to the callback. */
    public void send(Object message, DispatchCallback callback) {
        messenger.send(name, codec.encode(message), reply -> callback.reply(codec.decode(reply)));
    }
}
