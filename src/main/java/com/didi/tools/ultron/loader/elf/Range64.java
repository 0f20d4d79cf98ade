/*
 * Reads one pair of 64-bit addresses from a table of 16-byte entries starting at base.
 */
package com.didi.tools.ultron.loader.elf;

import androidx.annotation.RestrictTo;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

@SuppressWarnings("WeakerAccess")
@RestrictTo(RestrictTo.Scope.LIBRARY)
public class Range64 extends ElfFile.Range {

    public Range64(ElfReader elfReader, ElfFile.Header elfHeader, long base, int index) throws IOException {
        ByteBuffer b8 = ByteBuffer.allocate(8);
        b8.order(elfHeader.bigEndian ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);
        // Example: base 0x100, index 3 gives 0x130; start is read there and end at 0x138.
        final long start = base + index * 16;
        this.start = elfReader.readUnsigned64(b8, start);
        this.end = elfReader.readUnsigned64(b8, start + 8);
    }
}
