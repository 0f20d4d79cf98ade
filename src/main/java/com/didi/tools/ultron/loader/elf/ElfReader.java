/*
 * Reads at absolute positions through a FileInputStream's channel, so reads never move the
 * channel's own position. Each read method fills the caller's buffer from its start, then decodes
 * the value in the buffer's byte order.
 */
package com.didi.tools.ultron.loader.elf;

import androidx.annotation.RestrictTo;

import java.io.Closeable;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

/**
 * Positional reads of unsigned values from an ELF file; the buffer passed in carries the byte
 * order and is at least as wide as the value read.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public class ElfReader implements Closeable {
    private final FileInputStream inputStream;
    private final FileChannel channel;

    public ElfReader(File file) throws IOException {
        inputStream = new FileInputStream(file);
        channel = inputStream.getChannel();
    }

    public int readUnsigned16(ByteBuffer buffer, long offset) throws IOException {
        read(buffer, offset, 2);
        // The mask drops sign extension: the bytes FF FF give getShort -1 and a result of 65535.
        return buffer.getShort() & 0xFFFF;
    }

    public long readUnsigned32(ByteBuffer buffer, long offset) throws IOException {
        read(buffer, offset, 4);
        // Same for four bytes: FF FF FF FF gives 4294967295 instead of -1.
        return buffer.getInt() & 0xFFFFFFFFL;
    }

    public long readUnsigned64(ByteBuffer buffer, long offset) throws IOException {
        read(buffer, offset, 8);
        // A long has no wider type to mask into, so values above Long.MAX_VALUE come back
        // negative.
        return buffer.getLong();
    }

    public short readByte(ByteBuffer buffer, long offset) throws IOException {
        read(buffer, offset, 1);
        return (short) (buffer.get() & 0xFF);
    }

    /**
     * Reads the zero-terminated string that starts at offset.
     */
    public String readString(ByteBuffer buffer, long offset) throws IOException {
        StringBuilder builder = new StringBuilder();
        short c;
        // Each byte becomes one char, so bytes above 0x7F map to Latin-1 characters. A file with
        // no terminating zero ends in an EOFException.
        while ((c = readByte(buffer, offset++)) != 0) {
            builder.append((char) c);
        }
        return builder.toString();
    }

    private void read(ByteBuffer buffer, long offset, int length) throws IOException {
        buffer.position(0);
        // The limit caps the read at length bytes, so a wider buffer is never overfilled. The loop
        // repeats because a positional read may return fewer bytes than asked.
        buffer.limit(length);
        long read = 0;
        while (read < length) {
            int n = channel.read(buffer, offset + read);
            if (n == -1) {
                throw new EOFException();
            }
            read += n;
        }
        buffer.position(0);
    }

    @Override
    public void close() throws IOException {
        channel.close();
        inputStream.close();
    }
}
