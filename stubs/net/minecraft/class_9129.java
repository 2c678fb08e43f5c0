// Stand-in for Minecraft's RegistryByteBuf (class_9129): bytes written, then read back in order.
package net.minecraft;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

public class class_9129 {
    private final ByteArrayOutputStream written = new ByteArrayOutputStream();
    private ByteBuffer read;

    public void writeInt(int value) {
        written.writeBytes(ByteBuffer.allocate(4).putInt(value).array());
    }

    public int readInt() {
        // Copies the bytes at the first read, so later writes can't be read, unlike a Netty
        // buffer.
        if (read == null) read = ByteBuffer.wrap(written.toByteArray());
        return read.getInt();
    }

    public void writeString(String value) {
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        writeInt(bytes.length);
        written.writeBytes(bytes);
    }

    public String readString() {
        byte[] bytes = new byte[readInt()];
        read.get(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
