/*
 * Reads four 32-bit words of program header entry index into type, offset, vaddr and filesz.
 */
package com.didi.tools.ultron.loader.elf;

import androidx.annotation.RestrictTo;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

@SuppressWarnings("WeakerAccess")
@RestrictTo(RestrictTo.Scope.LIBRARY)
public class Segment32 extends ElfFile.Segment {


    public Segment32(ElfReader elfReader, ElfFile.Header elfHeader, long index) throws IOException {
        ByteBuffer b4 = ByteBuffer.allocate(4);
        b4.order(elfHeader.bigEndian ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);
        // Example: phOffset 0x34, phEntSize 32, index 1 puts the entry at 0x54; filesz comes from
        // 0x68.
        final long phStart = elfHeader.phOffset + index * elfHeader.phEntSize;
        this.type = elfReader.readUnsigned32(b4, phStart);
        this.offset = elfReader.readUnsigned32(b4, phStart + 4);
        this.vaddr = elfReader.readUnsigned32(b4, phStart + 8);
        this.filesz = elfReader.readUnsigned32(b4, phStart + 20);
    }
}
