package com.didi.tools.ultron.loader.elf;

import androidx.annotation.RestrictTo;

import java.io.IOException;

/**
 * Views of an ELF file. A Header subclass reads the file header for its word size and creates the
 * matching 32- or 64-bit entry readers, so callers depend only on these abstract types.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public interface ElfFile {

    /**
     * Subclasses fill every field in their constructor. bigEndian must be set before any entry is
     * read, because each entry reader takes its byte order from it.
     */
    abstract class Header {
        /**
         * Section Header Table 相对于文件开头的偏移，用于定位节头表的起始位置
         */
        public long shOffset;
        /**
         * Program Header Table第一项相对于文件开头的偏移，用于定位程序头表的起始位置
         */
        public long phOffset;
        /**
         * Program Header 的大小
         */
        public int phEntSize;
        /**
         * Program Header 的数量
         */
        public int phNum;
        /**
         * Section Header 的大小
         */
        public int shEntSize;
        /**
         * Section Header 的数量
         */
        public int shNum;
        /**
         * Section header string table index
         */
        public int shStrNdx;
        /**
         * 文件类型（e_type）
         */
        public int type;
        /**
         * 文件编码，用于描述文件头部之后的数据采用高字节序还是低字节序
         */
        public boolean bigEndian;

        /**
         * 获取 Section
         *
         * @param index 索引
         * @return Section
         * @throws IOException
         */
        public abstract Section getSection(int index) throws IOException;

        /**
         * 获取 Segment
         *
         * @param index 索引
         * @return Segment
         * @throws IOException
         */
        public abstract Segment getSegment(long index) throws IOException;

        /**
         * 获取 Range
         *
         * @param index 索引
         * @return Range
         * @throws IOException
         */
        public abstract Range getRange(long base, int index) throws IOException;
    }

    /****
     *
     * <pre>
     * 32位Elf Section结构 40bytes
     * struct Section32{
     *     uint32 name_index;       // 节区名称，这是字符串表节区S=SectionHeader.SizeofEntries*HeaderTableIndex+SectionHeader_Offset的一个索引
     *     uint32 type;             // 节区类型，重要的类型有 SHT_DYNAMIC（动态链接信息），SHT_DYNSYM（动态链接符号表），SHT_HASH （符号哈希表）, SHT_NOTE（额外的注释信息）
     *     uint32 flags;            // 节区标识，节区的一组标识位，其中SHF_WRITE该节包含进程执行过程中将可写的数据，SHF_ALLOC该段在进程执行过程中占用实际的内存，而SHF_EXECINSTR节区中包含可执行的机器指令
     *     uint32 addr;             // 如果该节区应该出现在进程映像中，此成员给出该节区的第一个字节应该驻留的位置，否则，该字节为0
     *     uint32 offset;           // 该成员的取值给出节区的第一个字节与文件头之间的偏移，SHT_BSS类型的节区不占用文件中的空间
     *     uint32 size              // 节区大小
     *     uint32 link              // 该成员表示链接顺序的表索引信息，取决于 sh_type
     *     uint32 info              // 该成员表示额外的信息，取决于 sh_type
     *     uint32 addralign         // 地址对齐
     *     uint32 entsize           // 项大小，用于记录节区每项自身长度，如果表项大小固定则填写表项大小，否则为0或空
     * };
     *
     * 64位Elf Section结构 64bytes
     * struct Section64{
     *     uint32 name_index;       // 节区名称，这是字符串表节区S=SectionHeader.SizeofEntries*HeaderTableIndex+SectionHeader_Offset的一个索引
     *     uint32 type;             // 节区类型，重要的类型有 SHT_DYNAMIC（动态链接信息），SHT_DYNSYM（动态链接符号表），SHT_HASH （符号哈希表）, SHT_NOTE（额外的注释信息）
     *     uint64 flags;            // 节区标识，节区的一组标识位，其中SHF_WRITE该节包含进程执行过程中将可写的数据，SHF_ALLOC该段在进程执行过程中占用实际的内存，而SHF_EXECINSTR节区中包含可执行的机器指令
     *     uint64 addr;             // 如果该节区应该出现在进程映像中，此成员给出该节区的第一个字节应该驻留的位置，否则，该字节为0
     *     uint64 offset;           // 该成员的取值给出节区的第一个字节与文件头之间的偏移，SHT_BSS类型的节区不占用文件中的空间
     *     uint64 size              // 节区大小
     *     uint32 link              // 该成员表示链接顺序的表索引信息，取决于 sh_type
     *     uint32 info              // 该成员表示额外的信息，取决于 sh_type
     *     uint64 addralign         // 地址对齐
     *     uint64 entsize           // 项大小，用于记录节区每项自身长度，如果表项大小固定则填写表项大小，否则为0或空
     * };
     * </pre>
     *
     **/
    abstract class Section {
        /**
         * 文件偏移
         */
        public long offset;
    }

    /****
     *
     * <pre>
     * 32位Elf Segment
     * struct Segment32{
     *      uint32 type;       // 本程序头描述段的类型，或如何解释此数组元素的信息
     *      uint32 offset;     // 偏移量，成员给出从文件头到该段第一个字节的偏移
     *      uint32 vaddr;      // 成员给出段的第一个字节将驻留的虚拟地址
     *      uint32 paddr;      // 该成员仅用于与物理寻址相关的系统中
     *      uint32 filesz;     // 该成员给出段映像在文件中的字节数，可能为0
     *      uint32 memsz;      // 该成员给出段在内存映像中占用的字节数，可能为0
     *      uint32 flags;      // 该成员给出与段相关的标识
     *      uint32 addralign   // 可加载的进程段的 p_vaddr 和 p_offset 取值必须合理，对页面大小取模后值应该相等，页面大小取决于CPU
     * };
     *
     * 64位Elf Segment
     * struct Segment64_32{
     *      uint32 type;       // 本程序头描述段的类型，或如何解释此数组元素的信息
     *      uint32 flags;      // 该成员给出与段相关的标识
     *      uint64 offset;     // 偏移量，成员给出从文件头到该段第一个字节的偏移
     *      uint64 vaddr;      // 成员给出段的第一个字节将驻留的虚拟地址
     *      uint64 paddr;      // 该成员仅用于与物理寻址相关的系统中
     *      uint64 filesz;     // 该成员给出段映像在文件中的字节数，可能为0
     *      uint64 memsz;      // 该成员给出段在内存映像中占用的字节数，可能为0
     *      uint64 addralign;  // 可加载的进程段的 p_vaddr 和 p_offset 取值必须合理，对页面大小取模后值应该相等，页面大小取决于CPU
     * };
     * </pre>
     *
     **/
    abstract class Segment {
        /**
         * 类型
         */
        public long type;
        /**
         * 片的起始地址
         */
        public long offset;
        /**
         * 虚拟地址
         */
        public long vaddr;
        /**
         * 文件中的长度
         */
        public long filesz;
    }

    /****
     *
     * <pre>
     * 32位或64位 Elf Range 结构体
     * struct Range32 或 Range64{
     *     Elf32
     *         Elf32_Addr  start;
     *         Elf32_Addr  end;
     *};
     *
     *Elf64
     *        Elf64_Addr   start;
     *         Elf64_Addr  end;
     *};
     * </pre>
     *
     **/
    abstract class Range {
        /**
         * 片的起始地址
         */
        public long start;
        /**
         * 片的结束地址
         */
        public long end;
    }
}
