/*
 * Reads the fields of a 64-bit ELF file header at their fixed offsets through ElfReader, in the
 * byte order the caller gives. It then builds Section64, Segment64 and Range64 objects, which use
 * these fields to find their entries.
 */
package com.didi.tools.ultron.loader.elf;

import androidx.annotation.RestrictTo;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

@SuppressWarnings("WeakerAccess")
@RestrictTo(RestrictTo.Scope.LIBRARY)
public class ElfFile64 extends ElfFile.Header {
    private final ElfReader reader;

    public ElfFile64(boolean bigEndian, ElfReader elfReader) throws IOException {
        this.bigEndian = bigEndian;
        this.reader = elfReader;
        // The 8-byte buffer fits the 64-bit table offsets. The same buffer also serves the 16-bit
        // reads.
        ByteBuffer b8 = ByteBuffer.allocate(8);
        b8.order(bigEndian ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);
        type = reader.readUnsigned16(b8, 0x10L);
        // The ELF64 layout puts the 8-byte e_phoff at 0x20 and e_shoff at 0x28, so the 16-bit
        // fields start at 0x36, later than in ELF32.
        phOffset = reader.readUnsigned64(b8, 0x20L);
        shOffset = reader.readUnsigned64(b8, 0x28L);
        phEntSize = reader.readUnsigned16(b8, 0x36L);
        phNum = reader.readUnsigned16(b8, 0x38L);
        shEntSize = reader.readUnsigned16(b8, 0x3aL);
        shNum = reader.readUnsigned16(b8, 0x3cL);
        shStrNdx = reader.readUnsigned16(b8, 0x3eL);
    }

    @Override
    public ElfFile.Section getSection(int index) throws IOException {
        return new Section64(reader, this, index);
    }

    @Override
    public ElfFile.Segment getSegment(long index) throws IOException {
        return new Segment64(reader, this, index);
    }

    @Override
    public ElfFile.Range getRange(long base, int index) throws IOException {
        // base is an absolute file position, and index counts 16-byte pairs from it.
        return new Range64(reader, this, base, index);
    }
}
