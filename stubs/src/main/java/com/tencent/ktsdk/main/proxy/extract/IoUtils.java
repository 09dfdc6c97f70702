/* Stand-in for the Tencent ktsdk shell (not served by any registry): CRC, copy and close helpers for the extracted proxy plugin files. */
package com.tencent.ktsdk.main.proxy.extract;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class IoUtils {
    /** CRC of a zip file's entries (the central directory CRCs combined); -1 when unreadable. */
    public static long getZipCrc(File file) throws IOException {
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
    public static long getFileCrc(File file) throws IOException {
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

    /** Closes the stream, if any, ignoring a failure. */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Copies the entry entryName of the zip file zip to dir/fileName (replacing a file there when overwrite is
     * set) and returns it; null when the zip or its entry cannot be read.
     */
    public static File resolveFile(File zip, String dir, String entryName, String fileName, boolean overwrite) {
        File out = new File(dir, fileName);
        if (out.exists() && !overwrite) {
            return out;
        }
        ZipFile zipFile = null;
        InputStream in = null;
        FileOutputStream os = null;
        try {
            zipFile = new ZipFile(zip);
            ZipEntry entry = zipFile.getEntry(entryName);
            if (entry == null) {
                return null;
            }
            in = zipFile.getInputStream(entry);
            os = new FileOutputStream(out);
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                os.write(buf, 0, n);
            }
            return out;
        } catch (IOException e) {
            return null;
        } finally {
            closeQuietly(os);
            closeQuietly(in);
            closeQuietly(zipFile);
        }
    }
}
