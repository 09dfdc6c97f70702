/* Stand-in for RePlugin's com.qihoo360.replugin.utils.FileUtils (not served by any registry):
 * only readFileToString, which reads a whole file in the given charset. */
package com.qihoo360.replugin.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

public class FileUtils {
    public static String readFileToString(File file, Charset charset) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return new String(out.toByteArray(), charset == null ? Charset.defaultCharset() : charset);
        } finally {
            in.close();
        }
    }
}
