/*
 * Serializes strings, integers, booleans and raw bytes into one growing byte list. Every encode
 * call appends to the same buffer and returns it, so the order of calls is the order of the bytes,
 * and getBuffer reads the accumulated result.
 */
package app.hunter.com.service.download;

import java.util.ArrayList;

public class PayloadEncoder {
    private ByteList buffer = new ByteList();

    /**
     * The prefix is the number of bytes that follow, followed by the bytes from the
     * platform's default charset.
     */
    public ByteList encodeString(String value) {
        byte[] bytes = value.getBytes();
        encodeInt(bytes.length);
        buffer.addBytes(bytes);
        return buffer;
    }

    // Writes the value as a varint: 7 bits per byte, high bit set while more bytes follow.
    public ByteList encodeInt(Integer value) {
        // Five 7-bit groups are enough for all 32 bits of an int. For 300: the first byte is
        // 44+128=172 and value becomes 2, so the second byte is 2 and the loop returns with [172,
        // 2] appended.
        for (int i = 0; i < 5; i++) {
            int b = value % 128;
            value = value >>> 7;

            if (value > 0) {
                b = b + 128;
            }
            buffer.add((byte) b);

            if (value == 0) {
                return buffer;
            }
        }
        return buffer;
    }

    public ByteList encodeBoolean(Boolean value) {
        buffer.add((byte) (value ? 1 : 0));
        return buffer;
    }

    public ByteList encodeBytes(byte[] value) {
        buffer.addBytes(value);
        return buffer;
    }

    /**
     * Dispatches on the runtime type; any other type, such as Long, reaches the throw, which names
     * the class in its message.
     */
    public ByteList encode(Object object) {
        if (object instanceof String) {
            return encodeString((String) object);
        }
        if (object instanceof Integer) {
            return encodeInt((Integer) object);
        }
        if (object instanceof Boolean) {
            return encodeBoolean((Boolean) object);
        }
        if (object instanceof byte[]) {
            return encodeBytes((byte[]) object);
        }
        throw new RuntimeException(String.format("Invalid type of %s", object.getClass().getName()));
    }

    public ByteList getBuffer() {
        return buffer;
    }

    public static class ByteList extends ArrayList<Byte> {
        private static final long serialVersionUID = 3794239392551729969L;

        public void addBytes(byte[] value) {
            for (int i = 0; i < value.length; i++) {
                this.add(value[i]);
            }
        }
    }
}
