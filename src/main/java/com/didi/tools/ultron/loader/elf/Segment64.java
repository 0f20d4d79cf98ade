/*
 * Reads a 32-bit type and three 64-bit fields of program header entry index into the Segment
 * fields.
 */
package com.didi.tools.ultron.loader.elf;

import androidx.annotation.RestrictTo;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

@SuppressWarnings("WeakerAccess")
@RestrictTo(RestrictTo.Scope.LIBRARY)
public class Segment64 extends ElfFile.Segment {


    public Segment64(ElfReader elfReader, ElfFile.Header elfHeader, long index) throws IOException {
        ByteBuffer b8 = ByteBuffer.allocate(8);
        b8.order(elfHeader.bigEndian ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);
        // Example: phOffset 0x40, phEntSize 56, index 2 puts the entry at 0xb0; offset is read at
        // 0xb8 and filesz at 0xd8.
        final long phStart = elfHeader.phOffset + index * elfHeader.phEntSize;
        this.type = elfReader.readUnsigned32(b8, phStart);
        this.offset = elfReader.readUnsigned64(b8, phStart + 8);
        this.vaddr = elfReader.readUnsigned64(b8, phStart + 16);
        this.filesz = elfReader.readUnsigned64(b8, phStart + 40);
    }
}
