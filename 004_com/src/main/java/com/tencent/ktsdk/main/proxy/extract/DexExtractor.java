/*
 * Extracts classes2.dex, classes3.dex and so on from the plugin APK. Each one is rewrapped as a
 * single-entry zip named classesN.zip, with its content stored as classes.dex, so that it can be
 * placed on a dex path. BaseExtractor handles retries, verification and recording.
 */
package com.tencent.ktsdk.main.proxy.extract;

import androidx.annotation.NonNull;

import com.tencent.ktsdk.main.shellmodule.ShellLog;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.jar.Manifest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

public class DexExtractor extends BaseExtractor {
    private final static String TAG = "DexExtractor";

    /**
     * The manifest is passed on for SHA verification of each entry.
     */
    DexExtractor(Manifest manifest) {
        // 0 为 dex 类型
        super(0, manifest);
    }

    @Override
    @NonNull
    List<ExtractedFile> extractAll(@NonNull final File path, @NonNull final ZipFile apk) throws IOException {
        long startTime = System.currentTimeMillis();
        final List<ExtractedFile> extractedFiles = new ArrayList<>();

        // Numbering starts at 2 because classes.dex stays inside the master APK and is counted
        // separately.
        int secondaryNumber = 2;
        ZipEntry dexFile = apk.getEntry("classes" + secondaryNumber + ".dex");

        // Stops at the first missing number, so a gap, such as classes3.dex absent while
        // classes4.dex exists, ends the scan.
        while (dexFile != null) {
            String fileName = "classes" + secondaryNumber + ".zip";
            // The entry name serves both as the manifest key for verification and as the companion
            // name that deleteExtracted removes from the destination directory.
            ExtractedFile extractedFile = new ExtractedFile(path, fileName,
                    dexFile.getName(), dexFile.getName());
            extractedFiles.add(extractedFile);

            ShellLog.i(TAG, "Extraction is needed for file " + extractedFile);
            extractEntry(apk, dexFile, extractedFile, "classes");

            secondaryNumber++;
            dexFile = apk.getEntry("classes" + secondaryNumber + ".dex");
        }

        ShellLog.i(TAG, "### extract dex time : " + (System.currentTimeMillis() - startTime) + " ms");
        return extractedFiles;
    }

    /**
     * Writes to a temporary file in the same directory and then renames it, so a partly written
     * zip never appears under the final name.
     */
    @Override
    void extractEntryTo(ZipFile zipFile, ZipEntry entry, File file, String prefix) throws IOException {
        File dir = file.getParentFile();
        InputStream in = zipFile.getInputStream(entry);
        File tmp;
        try {
            // If the temporary file cannot be created, the entry stream is closed before the
            // exception propagates.
            tmp = File.createTempFile("tmp-" + prefix, ".zip", dir);
        } catch (IOException e) {
            IoUtils.closeQuietly(in);
            throw e;
        }
        ShellLog.i(TAG, "Extracting " + tmp.getPath());
        try {
            ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(tmp)));
            try {
                // The entry is copied under the fixed name classes.dex, and the source entry's
                // timestamp is kept.
                ZipEntry classesDex = new ZipEntry("classes.dex");
                classesDex.setTime(entry.getTime());
                out.putNextEntry(classesDex);
                byte[] buffer = new byte[16384];
                for (int length = in.read(buffer); length != -1; length = in.read(buffer)) {
                    out.write(buffer, 0, length);
                }
                out.closeEntry();
            } finally {
                out.close();
            }
            ShellLog.i(TAG, "Renaming to " + file.getPath());
            // A failed rename raises IOException, which extractEntry does not catch, so extraction
            // of the whole set stops.
            if (!tmp.renameTo(file)) {
                throw new IOException("Failed to rename \"" + tmp.getAbsolutePath()
                        + "\" to \"" + file.getAbsolutePath() + "\"");
            }
        } finally {
            IoUtils.closeQuietly(in);
            if (!tmp.delete()) {
                ShellLog.w(TAG, "Failed to delete tmp file'" + tmp.getAbsolutePath() + "'");
            }
        }
    }
}
