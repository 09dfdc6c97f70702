/*
 * Reads one ELF section whose offset and size the caller already knows, and turns its last 16
 * bytes into a hex build-id string. The caller builds the reader with the section position, calls
 * readBuildId once, then reads getBuildId. readBuildId calls close() on the zero-input path, on
 * I/O errors and after a normal read.
 */
package com.networkbench.nbslens.nativecrashlib.elf;

import com.networkbench.nbslens.nativecrashlib.HexUtils;

import java.io.FileNotFoundException;
import java.io.IOException;

public class BuildIdReader extends ElfReader {

    private String filePath = null;
    private long sectionOffset = 0;
    private long sectionSize = 0;
    /**
     * Stays empty unless readBuildId reads a section of at least 16 bytes, so getBuildId returns
     * an empty string for a missing or short section.
     */
    private String buildId = "";

    public BuildIdReader(String filePath, boolean is64Bit, long sectionOffset, long sectionSize) throws FileNotFoundException {
        super(filePath);
        this.filePath = filePath;
        this.sectionOffset = sectionOffset;
        this.sectionSize = sectionSize;

        setIs64Bit(is64Bit);
    }

    public String getBuildId() {
        return buildId;
    }

    public void readBuildId() {
        // A zero offset or size means the section was not found, so the reader is marked invalid
        // and buildId stays empty.
        if (sectionOffset == 0 || sectionSize == 0) {
            setValid(false);
            close();
            return;
        }

        try {
            seek(sectionOffset);

            long size = sectionSize;
            byte[] bytes = new byte[(int) sectionSize];
            read(bytes);

            // The build id is taken from the last 16 bytes of the note section.
            if (bytes.length >= 16) {
                byte[] idBytes = new byte[16];
                System.arraycopy(bytes, bytes.length - 16, idBytes, 0, 16);
                buildId = HexUtils.toHexString(idBytes);
                System.out.println("buildId:" + buildId);
            }

        } catch (IOException ex) {
            setValid(false);
        }
        close();
    }
}
