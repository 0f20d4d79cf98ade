/*
 * Reads one pair of 32-bit addresses from a table of 8-byte entries starting at base.
 */
package com.didi.tools.ultron.loader.elf;

import androidx.annotation.RestrictTo;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

@SuppressWarnings("WeakerAccess")
@RestrictTo(RestrictTo.Scope.LIBRARY)
public class Range32 extends ElfFile.Range {

    public Range32(ElfReader elfReader, ElfFile.Header elfHeader, long base, int index) throws IOException {
        ByteBuffer b4 = ByteBuffer.allocate(4);
        b4.order(elfHeader.bigEndian ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);
        // Example: base 0x100, index 3 gives 0x118; start is read there and end at 0x11c.
        final long start = base + index * 8;
        this.start = elfReader.readUnsigned32(b4, start);
        this.end = elfReader.readUnsigned32(b4, start + 4);
    }
}
