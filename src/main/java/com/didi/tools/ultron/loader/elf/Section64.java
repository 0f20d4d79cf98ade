/*
 * Reads a 64-bit value at byte 24 of section header entry index as two 32-bit words and joins
 * them.
 */
package com.didi.tools.ultron.loader.elf;

import androidx.annotation.RestrictTo;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

@SuppressWarnings("WeakerAccess")
@RestrictTo(RestrictTo.Scope.LIBRARY)
public class Section64 extends ElfFile.Section {

    public Section64(ElfReader elfReader, ElfFile.Header elfHeader, int index) throws IOException {
        ByteBuffer b4 = ByteBuffer.allocate(4);
        b4.order(elfHeader.bigEndian ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);
        final long shStart = elfHeader.shOffset + index * elfHeader.shEntSize;
        final long first = elfReader.readUnsigned32(b4, shStart + 24);
        final long second = elfReader.readUnsigned32(b4, shStart + 28);
        // The word order follows the file's byte order: big-endian puts the first word high.
        // Little-endian, first 0x10 and second 0x1, gives 0x100000010.
        this.offset = elfHeader.bigEndian ? (first << 32) | second : (second << 32) | first;
    }
}
