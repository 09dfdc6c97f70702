/*
 * Finds where the ELF build-id note lives by walking the section header table. parse reads every
 * header from sectionHeaderOffset, loads the section-name string table picked by stringTableIndex,
 * and then matches each header's name against ".note.gnu.build-id". The order matters: the string
 * table is found through the parsed header list, and name lookup needs the loaded table. The
 * resulting offset and size feed BuildIdReader, which treats 0 as not found.
 */
package com.networkbench.nbslens.nativecrashlib.elf;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class BuildIdSectionReader extends ElfReader {

    private long sectionHeaderOffset = 0;
    private int sectionHeaderEntrySize = 0;
    private int sectionCount = 0;
    private int stringTableIndex = 0;
    private List<SectionHeader> sections = null;


    private byte[] stringTable = null;
    private int stringTableSize = 0;

    private long buildIdOffset = 0;
    private long buildIdSize = 0;

    public BuildIdSectionReader(String path, boolean is64Bit, long sectionHeaderOffset, int sectionCount, int sectionHeaderEntrySize, int stringTableIndex)
            throws FileNotFoundException {
        super(path);
        this.sectionHeaderOffset = sectionHeaderOffset;
        this.sectionCount = sectionCount;
        this.sectionHeaderEntrySize = sectionHeaderEntrySize;
        this.stringTableIndex = stringTableIndex;
        sections = new ArrayList<SectionHeader>();

        setIs64Bit(is64Bit);

    }

    /**
     * Holds one section header entry. Flags, address, offset, size, alignment and entry size are
     * longs so that the 32-bit and 64-bit layouts share one type.
     */
    public class SectionHeader {
        public int mNameIndex = -1;
        public long mType = 0;
        public long mFlag = 0;
        public long mAddr = 0;
        public long mOffset = 0;
        public long mSize = 0;
        public long mLink = 0;
        public long mInfo = 0;
        public long mAddrAllign = 0;
        public long mEntryFixSize = 0;

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("mNameIndex:").append(mNameIndex)
                    .append(", mType:").append(mType)
                    .append(",mFlag:").append(mFlag)
                    .append(", mAddr:").append(mAddr)
                    .append(", mOffset:").append(mOffset)
                    .append(", mSize:").append(mSize)
                    .append(", mLink:").append(mLink)
                    .append(", mInfo:").append(mInfo)
                    .append(", mAddrAllign:").append(mAddrAllign)
                    .append(", mEntryFixSize:").append(mEntryFixSize);
            return sb.toString();
        }
    }

    /**
     * Returns the NUL-terminated name that starts at offset in the string table, or the offset
     * itself as decimal text when it lies at or past the table end. Example: for table bytes \0 .
     * t e x t \0 and offset 1, end stops at index 6 and the name is ".text". A name that runs to
     * the table end without a NUL ends at the last byte.
     */
    private String getSectionName(int offset) {
        String sectionName = Integer.toString(offset);
        if (offset < stringTableSize) {
            int end = offset;
            while (end < stringTableSize && stringTable[end] != '\0') {
                end++;
            }
            sectionName = new String(stringTable, offset, end - offset);
        }
        return sectionName;
    }

    private void readSectionHeaders() throws IOException {
        seek(sectionHeaderOffset);
        // Entries are read back to back after a single seek, so each pass must consume exactly one
        // entry. The sequence follows the ELF standard layout: 40 bytes in 32-bit files and 64
        // bytes in 64-bit files. sectionHeaderEntrySize is not used to step between entries.
        for (int i = 0; i < sectionCount; i++) {
            SectionHeader sh = new SectionHeader();
            sh.mNameIndex = (int) readUnsignedInt(); // Read the offset into the section header string table.
            sh.mType = readUnsignedInt();
            // Field width comes from the shared static ElfFile.is32Bit, not from the is64Bit
            // passed to the constructor.
            if (ElfFile.is32Bit) {
                sh.mFlag = readUnsignedInt();
                sh.mAddr = readUnsignedInt();
                sh.mOffset = readUnsignedInt();
                sh.mSize = readUnsignedInt();
            } else {
                sh.mFlag = readLong();
                sh.mAddr = readLong();
                sh.mOffset = readLong();
                sh.mSize = readLong();
            }
            sh.mLink = readUnsignedInt();
            sh.mInfo = readUnsignedInt();

            if (ElfFile.is32Bit) {
                sh.mAddrAllign = readUnsignedInt();
                sh.mEntryFixSize = readUnsignedInt();
            } else {
                sh.mAddrAllign = readLong();
                sh.mEntryFixSize = readLong();
            }
            sections.add(sh);
        }
    }

    private void readStringTable() throws IOException {
        // stringTableIndex selects one of the headers already parsed, so readSectionHeaders must
        // run first. An index at or past the number of parsed headers makes ArrayList.get throw
        // IndexOutOfBoundsException.
        SectionHeader stringSection = sections.get(stringTableIndex);
        seek(stringSection.mOffset);
        stringTableSize = (int) stringSection.mSize;
        stringTable = new byte[stringTableSize];
        read(stringTable);
    }

    /**
     * Checks every header, so if several are named .note.gnu.build-id the last one wins. With no
     * match, offset and size stay 0.
     */
    private void findBuildId() {
        for (SectionHeader sectionHeader : sections) {
            String sectionName = getSectionName(sectionHeader.mNameIndex);
            if (sectionName.equals(".note.gnu.build-id")) {
                buildIdOffset = sectionHeader.mOffset;
                buildIdSize = sectionHeader.mSize;
                System.out.println("buildId: offset:" + buildIdOffset + ", mBuildIdSize:" + buildIdSize);
            }
        }
    }

    public long getBuildIdOffset() {
        return buildIdOffset;
    }

    public long getBuildIdSize() {
        return buildIdSize;
    }

    public void parse() {
        // A zero in any of these fields counts as missing header information. Index 0 is rejected
        // as well because ELF reserves section 0 as the null section.
        if (sectionHeaderOffset == 0 || sectionCount == 0 || sectionHeaderEntrySize == 0 || stringTableIndex == 0) {
            setValid(false);
            close();
            return;
        }

        try {
            readSectionHeaders();
            readStringTable();
            findBuildId();

        } catch (IOException ex) {
            setValid(false);
        }
        close();
    }
}
