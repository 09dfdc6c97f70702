/*
 * Reads the fixed ELF file header fields that follow the 16-byte identification block and exposes
 * the section-header values that BuildIdSectionReader needs. readHeader first parses an ElfFile on
 * the same path to pick up its build id. It then reads type, machine, version, three address-sized
 * fields, flags and six 16-bit sizes and counts, all in file order. The getters only hold real
 * values after readHeader has run.
 */
package com.networkbench.nbslens.nativecrashlib.elf;

import java.io.FileNotFoundException;
import java.io.IOException;

public class ElfHeaderReader extends ElfReader {

    private String filePath = null;

    private int type = 0;
    private int machineType = 0;
    private long version = 0;
    private long entryAddress = 0;
    private long programHeaderOffset = 0;
    private long sectionHeaderOffset = 0;
    private long flags = 0;
    private int headerSize = 0;
    private int programHeaderEntrySize = 0;
    private int programHeaderCount = 0;
    private int sectionHeaderEntrySize = 0;
    private int sectionCount = 0;
    private int stringTableIndex = 0;

    private String buildId = null;

    public ElfHeaderReader(String filePath) throws FileNotFoundException {
        super(filePath);
        this.filePath = filePath;
    }


    public void readHeader() {
        try {
            ElfFile ef = new ElfFile(filePath);
            ef.parse();
            if (ef.isValid()) {
                seek(ef.getElfOffset());
                buildId = ef.getBuildId();
            }

            // Skip e_ident.
            seek(16);

            // Fields are read strictly in ELF header order, so adding or removing a read shifts
            // every later field.
            type = readUnsignedShort();
            machineType = readUnsignedShort();

            System.out.println("mMachineType:" + machineType);

            version = readUnsignedInt();
            // These three fields are 4 bytes each in 32-bit files and 8 bytes in 64-bit files,
            // which puts flags at file offset 36 or 48 respectively.
            if (ElfFile.is32Bit) {
                entryAddress = readUnsignedInt();
                programHeaderOffset = readUnsignedInt();
                sectionHeaderOffset = readUnsignedInt();
            } else {
                entryAddress = readLong();
                programHeaderOffset = readLong();
                sectionHeaderOffset = readLong();
            }

            flags = readUnsignedInt();
            headerSize = readUnsignedShort();
            programHeaderEntrySize = readUnsignedShort();
            programHeaderCount = readUnsignedShort();

            sectionHeaderEntrySize = readUnsignedShort();
            sectionCount = readUnsignedShort();

            // This is the index of the section holding section names; BuildIdSectionReader loads
            // that section to name each header.
            stringTableIndex = readUnsignedShort();
        } catch (IOException ex) {
            setValid(false);
        }

        close();
    }

    public long getSectionHeaderOffset() {
        return sectionHeaderOffset;
    }

    public int getSectionCount() {
        return sectionCount;
    }

    public int getSectionHeaderEntrySize() {
        return sectionHeaderEntrySize;
    }

    public int getStringTableIndex() {
        return stringTableIndex;
    }
}
