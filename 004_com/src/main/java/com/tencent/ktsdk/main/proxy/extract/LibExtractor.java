package com.tencent.ktsdk.main.proxy.extract;

import android.os.Build;

import androidx.annotation.NonNull;

import com.tencent.ktsdk.main.shellmodule.ShellLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.Manifest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * The native libraries of a proxy apk (type 1 of BaseExtractor): the lib/&lt;abi&gt;/*.so files of the first
 * of the device's ABIs the apk carries, copied flat into the item's lib dir, the proxy's library path.
 */
class LibExtractor extends BaseExtractor {
    private final static String TAG = "LibExtractor";

    LibExtractor(Manifest manifest) {
        // 1 为 so 类型
        super(1, manifest);
    }

    @Override
    @NonNull
    List<ExtractedFile> extractAll(@NonNull final File path, @NonNull final ZipFile apk) throws IOException {
        final List<ExtractedFile> extractedFiles = new ArrayList<>();
        for (String abi : Build.SUPPORTED_ABIS) {
            String prefix = "lib/" + abi + "/";
            Enumeration<? extends ZipEntry> entries = apk.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                String name = entry.getName();
                if (!name.startsWith(prefix) || !name.endsWith(".so") || name.indexOf('/', prefix.length()) >= 0) {
                    continue;
                }
                ExtractedFile extractedFile = new ExtractedFile(path, name.substring(prefix.length()), null, name);
                extractedFiles.add(extractedFile);
                ShellLog.i(TAG, "Extraction is needed for file " + extractedFile);
                extractEntry(apk, entry, extractedFile, "lib");
            }
            if (!extractedFiles.isEmpty()) {
                break;
            }
        }
        return extractedFiles;
    }

    @Override
    void extractEntryTo(ZipFile zipFile, ZipEntry entry, File file, String prefix) throws IOException {
        InputStream in = zipFile.getInputStream(entry);
        File tmp;
        try {
            tmp = File.createTempFile("tmp-" + prefix, ".so", file.getParentFile());
        } catch (IOException e) {
            IoUtils.closeQuietly(in);
            throw e;
        }
        try {
            FileOutputStream out = new FileOutputStream(tmp);
            try {
                byte[] buffer = new byte[16384];
                for (int length = in.read(buffer); length != -1; length = in.read(buffer)) {
                    out.write(buffer, 0, length);
                }
            } finally {
                out.close();
            }
            if (!tmp.renameTo(file)) {
                throw new IOException("Failed to rename \"" + tmp.getAbsolutePath()
                        + "\" to \"" + file.getAbsolutePath() + "\"");
            }
        } finally {
            IoUtils.closeQuietly(in);
            if (tmp.exists() && !tmp.delete()) {
                ShellLog.w(TAG, "Failed to delete tmp file'" + tmp.getAbsolutePath() + "'");
            }
        }
    }
}
