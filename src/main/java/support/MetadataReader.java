package support;

import java.io.IOException;
import java.nio.ByteBuffer;

/** Reads the emoji metadata out of an OpenType font. */
public final class MetadataReader {
    private static final int META_TAG = 0x6D657461; // "meta"
    private static final int EMJI_TAG = 0x456D6A69; // "Emji"

    private MetadataReader() {
    }

    /** The data of the Emji map in the font's meta table, as a slice of {@code font}. */
    public static ByteBuffer read(ByteBuffer font) throws IOException {
        // A 16-bit table count at offset 4, then from offset 12 a 16-byte record a table: tag,
        // checksum, offset, length.
        int tables = font.getShort(4) & 0xFFFF;
        for (int i = 0; i < tables; i++) {
            int record = 12 + 16 * i;
            if (font.getInt(record) != META_TAG) {
                continue;
            }
            // The meta table: a 32-bit map count at 12, then from 16 a 12-byte map each: tag, data
            // offset from the table's start, data length.
            int meta = font.getInt(record + 8);
            int maps = font.getInt(meta + 12);
            for (int j = 0; j < maps; j++) {
                int map = meta + 16 + 12 * j;
                if (font.getInt(map) == EMJI_TAG) {
                    int start = meta + font.getInt(map + 4);
                    return font.duplicate().limit(start + font.getInt(map + 8)).position(start).slice();
                }
            }
            throw new IOException("The meta table has no Emji map.");
        }
        throw new IOException("The font has no meta table.");
    }
}
