/*
 * Opens the file through an ElfReader and reads the header to choose the 32- or 64-bit layout and
 * the byte order. It scans the program headers for the dynamic segment and the loadable segments.
 * From the dynamic entries it collects the offsets of the needed names and the string table
 * address, then reads each name from the string table. Close it to release the file.
 */
package com.didi.tools.ultron.loader.elf;

import androidx.annotation.RestrictTo;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the names of the libraries an ELF shared object needs (its DT_NEEDED entries).
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public class ElfParser implements Closeable {
    private static final int MAGIC = 0x464C457F;
    private static final int PT_LOAD = 1;
    private static final int PT_DYNAMIC = 2;
    private static final int DT_NULL = 0;
    private static final int DT_NEEDED = 1;
    private static final int DT_STRTAB = 5;

    private final ElfReader reader;

    public ElfParser(File file) throws IOException {
        reader = new ElfReader(file);
    }

    public ElfFile.Header parseHeader() throws IOException {
        ByteBuffer buffer = ByteBuffer.allocate(8);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        // The magic is read little-endian, before the file's own byte order is known.
        if (reader.readUnsigned32(buffer, 0) != MAGIC) {
            throw new IllegalStateException("Invalid ELF magic");
        }
        short elfClass = reader.readByte(buffer, 0x4);
        // Byte 5 equal to 2 means big-endian; any other value is treated as little-endian.
        boolean bigEndian = reader.readByte(buffer, 0x5) == 2;
        if (elfClass == 1) {
            return new ElfFile32(bigEndian, reader);
        } else if (elfClass == 2) {
            return new ElfFile64(bigEndian, reader);
        }
        throw new IllegalStateException("Invalid ELF class " + elfClass);
    }

    public List<String> parseNeededDependencies() throws IOException {
        ElfFile.Header header = parseHeader();
        ByteBuffer buffer = ByteBuffer.allocate(8);
        buffer.order(header.bigEndian ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);

        long dynamicOffset = -1;
        List<ElfFile.Segment> loads = new ArrayList<>();
        // If several dynamic segments are present, the offset of the last one is kept.
        for (long i = 0; i < header.phNum; i++) {
            ElfFile.Segment segment = header.getSegment(i);
            if (segment.type == PT_DYNAMIC) {
                dynamicOffset = segment.offset;
            } else if (segment.type == PT_LOAD) {
                loads.add(segment);
            }
        }
        List<String> needed = new ArrayList<>();
        // A file without a dynamic segment, such as a static executable, yields an empty list.
        if (dynamicOffset == -1) {
            return needed;
        }

        List<Long> nameOffsets = new ArrayList<>();
        long strtabAddress = 0;
        // Entries are read until a DT_NULL tag. start holds each entry's tag and end holds its
        // value. For a needed entry the value is an offset into the string table; for DT_STRTAB it
        // is a virtual address.
        for (int i = 0; ; i++) {
            ElfFile.Range entry = header.getRange(dynamicOffset, i);
            if (entry.start == DT_NULL) {
                break;
            } else if (entry.start == DT_NEEDED) {
                nameOffsets.add(entry.end);
            } else if (entry.start == DT_STRTAB) {
                strtabAddress = entry.end;
            }
        }
        // The string table address must fall inside a loadable segment, otherwise this throws.
        long strtabOffset = toFileOffset(loads, strtabAddress);
        for (long nameOffset : nameOffsets) {
            needed.add(reader.readString(buffer, strtabOffset + nameOffset));
        }
        return needed;
    }

    private static long toFileOffset(List<ElfFile.Segment> loads, long address) {
        for (ElfFile.Segment segment : loads) {
            // Example: a segment with vaddr 0x1000, offset 0x800 and filesz 0x2000 maps address
            // 0x1500 to 0x1500 - 0x1000 + 0x800 = 0xD00.
            if (segment.vaddr <= address && address <= segment.vaddr + segment.filesz) {
                return address - segment.vaddr + segment.offset;
            }
        }
        throw new IllegalStateException("Could not map vma to file offset");
    }

    @Override
    public void close() throws IOException {
        reader.close();
    }
}
