/*
 * Reads the fields of a 32-bit ELF file header at their fixed offsets through ElfReader, in the
 * byte order the caller supplies. It then serves as the factory for Section32, Segment32 and
 * Range32, which use these offsets, entry sizes and the byte order to find their own entries.
 */
package com.didi.tools.ultron.loader.elf;

import androidx.annotation.RestrictTo;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

@SuppressWarnings("WeakerAccess")
@RestrictTo(RestrictTo.Scope.LIBRARY)
public class ElfFile32 extends ElfFile.Header {
    private final ElfReader reader;

    public ElfFile32(boolean bigEndian, ElfReader elfReader) throws IOException {
        this.bigEndian = bigEndian;
        this.reader = elfReader;

        // One 4-byte scratch buffer, with its byte order set once, is reused for every read.
        ByteBuffer b4 = ByteBuffer.allocate(4);
        b4.order(bigEndian ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);

        // Offsets follow the ELF32 header layout: e_type at 0x10, e_phoff 0x1c, e_shoff 0x20, and
        // the 16-bit entry sizes, counts and string-table index from 0x2a to 0x32.
        type = reader.readUnsigned16(b4, 0x10L);
        phOffset = reader.readUnsigned32(b4, 0x1cL);
        shOffset = reader.readUnsigned32(b4, 0x20L);
        phEntSize = reader.readUnsigned16(b4, 0x2aL);
        phNum = reader.readUnsigned16(b4, 0x2cL);
        shEntSize = reader.readUnsigned16(b4, 0x2eL);
        shNum = reader.readUnsigned16(b4, 0x30L);
        shStrNdx = reader.readUnsigned16(b4, 0x32L);
    }

    @Override
    public ElfFile.Section getSection(int index) throws IOException {
        // The index is used as given; callers keep it below shNum. The same holds for phNum in
        // getSegment.
        return new Section32(reader, this, index);
    }

    @Override
    public ElfFile.Segment getSegment(long index) throws IOException {
        return new Segment32(reader, this, index);
    }

    @Override
    public ElfFile.Range getRange(long base, int index) throws IOException {
        return new Range32(reader, this, base, index);
    }
}
