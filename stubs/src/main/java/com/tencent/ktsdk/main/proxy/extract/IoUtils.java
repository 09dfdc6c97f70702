/* Stand-in for the Tencent ktsdk shell (not served by any registry): CRC helpers for the extracted proxy plugin files. */
package com.tencent.ktsdk.main.proxy.extract;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class IoUtils {
    /** CRC of a zip file's entries (the central directory CRCs combined); -1 when unreadable. */
    public static long getZipCrc(File file) {
        ZipFile zip = null;
        try {
            zip = new ZipFile(file);
            CRC32 crc = new CRC32();
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                long c = entries.nextElement().getCrc();
                for (int i = 0; i < 8; i++) {
                    crc.update((int) (c >>> (i * 8)) & 0xff);
                }
            }
            return crc.getValue();
        } catch (IOException e) {
            return -1;
        } finally {
            if (zip != null) {
                try {
                    zip.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /** CRC32 of a file's bytes; -1 when unreadable. */
    public static long getFileCrc(File file) {
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            CRC32 crc = new CRC32();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                crc.update(buf, 0, n);
            }
            return crc.getValue();
        } catch (IOException e) {
            return -1;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
