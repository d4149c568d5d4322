/*
 * Converts channel messages to and from bytes with Java serialization: encode writes one object
 * and wraps the bytes in a buffer, and decode reads one object back. I/O failures become
 * UncheckedIOException and an unknown class becomes IllegalArgumentException, so callers never
 * handle checked exceptions.
 */
package channels;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;

/** The codec of the channels: messages as Java serialized objects. */
public class Codec {
    public Codec() {
    }

    public ByteBuffer encode(Object message) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(message);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        // This runs after the try block has closed the stream, and closing flushes its buffered
        // data, so the array holds the whole object.
        return ByteBuffer.wrap(bytes.toByteArray());
    }

    /** Reads the remaining bytes of {@code message}, leaving its position; null gives null. */
    public Object decode(ByteBuffer message) {
        if (message == null) {
            return null;
        }
        byte[] bytes = new byte[message.remaining()];
        message.duplicate().get(bytes);
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes))) {
            return in.readObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
