/*
 * Extracts secondary dex files (type 0) or native libraries (type 1) from a plugin APK into the
 * item's version directory, verifies them against the APK manifest digests, and records their
 * name, CRC and modification time in the PluginLoadCallback. extract empties and recreates the
 * destination, then calls the subclass's extractAll, which calls extractEntry for each zip entry.
 * extractEntry calls the subclass's extractEntryTo up to three times until verifyExtracted and a
 * CRC read both succeed. The records written here are the values ProxyDataUtils later compares
 * with the disk to decide on re-extraction.
 */
package com.tencent.ktsdk.main.proxy.extract;

import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.NonNull;

import com.tencent.ktsdk.main.proxy.ProxyUtils;
import com.tencent.ktsdk.main.proxy.data.PluginLoadCallback;
import com.tencent.ktsdk.main.proxy.data.ProxyDataItem;
import com.tencent.ktsdk.main.proxy.data.ProxyDataUtils;
import com.tencent.ktsdk.main.shellmodule.ShellLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.jar.Attributes;
import java.util.jar.Manifest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * APK 抽象提取类
 */
abstract class BaseExtractor {
    private final static String TAG = "BaseExtractor";
    // 0 为 dex，1 为 so
    private final int type;
    /**
     * May be null, in which case verifyFileSha accepts every file.
     */
    private final Manifest manifest;

    public BaseExtractor(int type, Manifest manifest) {
        this.type = type;
        this.manifest = manifest;
    }

    private void ensureDir(File file) {
        ProxyUtils.makeDirFile(file);
    }

    /**
     * The destination is emptied before writing, so files left from an earlier extraction never
     * survive. An IOException from extractAll propagates, and the callback is then not updated.
     */
    public void extract(@NonNull ProxyDataItem proxyDataItem, @NonNull PluginLoadCallback pluginLoadCallback, @NonNull final ZipFile zipFile) throws IOException{
        File destDir = getExtractDir(proxyDataItem);
        if (destDir == null) {
            return;
        }

        clearDir(destDir);
        ensureDir(destDir);

        List<ExtractedFile> extractedFiles = this.extractAll(destDir, zipFile);
        recordExtractedFiles(extractedFiles, pluginLoadCallback);
    }

    /**
     * Any type other than 0 or 1 yields null, and extract then does nothing.
     */
    private File getExtractDir(@NonNull ProxyDataItem proxyDataItem) {
        if (type == 0) {
            return new File(ProxyDataUtils.getDexDir(proxyDataItem));
        } else if (type == 1) {
            return new File(ProxyDataUtils.getLibDir(proxyDataItem));
        } else {
            ShellLog.e(TAG, "getExtractDir err type:" + type);
        }
        return null;
    }

    private void clearDir(File file) {
        ProxyUtils.clearDirFile(file);
    }

    @NonNull
    abstract List<ExtractedFile> extractAll(@NonNull final File path, @NonNull final ZipFile apk) throws IOException;

    abstract void extractEntryTo(ZipFile zipFile, ZipEntry entry, File file, String prefix) throws IOException;

    /**
     * Each attempt rewrites the file, verifies it, then computes its CRC with the same helper
     * ProxyDataUtils uses for checking. A failed attempt deletes the output, together with the
     * extracted companion file, before retrying.
     */
    void extractEntry(@NonNull ZipFile apk, @NonNull ZipEntry entry, @NonNull ExtractedFile extractedFile, String prefix) throws IOException {
        int numAttempts = 0;
        boolean isExtractionSuccessful = false;
        while (numAttempts < 3 && !isExtractionSuccessful) {
            numAttempts++;

            extractEntryTo(apk, entry, extractedFile, prefix);

            if (!verifyExtracted(extractedFile)) {
                ShellLog.w(TAG, "Failed to verify extracted file: " + extractedFile.getAbsolutePath());
                isExtractionSuccessful = false;
            } else {
                try {
                    if (type == 0) {
                        extractedFile.crc = IoUtils.getZipCrc(extractedFile);
                    } else {
                        extractedFile.crc = IoUtils.getFileCrc(extractedFile);
                    }
                    isExtractionSuccessful = true;
                } catch (IOException e) {
                    ShellLog.w(TAG, "Failed to read crc from " + extractedFile.getAbsolutePath() + ", e:"
                            + e.toString());
                    isExtractionSuccessful = false;
                }
            }
            ShellLog.i(TAG,
                    "Extraction " + (isExtractionSuccessful ? "succeeded" : "failed")
                            + " '" + extractedFile.getAbsolutePath() + "': length "
                            + extractedFile.length() + " - crc: " + extractedFile.crc);
            if (!isExtractionSuccessful && !extractedFile.delete()) {
                ShellLog.w(TAG, "Failed to delete corrupted file '" + extractedFile.getPath() + "'");
            }
        }
        // After three failed attempts the last output has already been deleted, and this exception
        // aborts extractAll and therefore extract.
        if (!isExtractionSuccessful) {
            throw new IOException("Could not extract file:" + extractedFile.getAbsolutePath());
        }

        // 成功提取，删除临时文件
        extractedFile.deleteExtracted();
    }

    /**
     * Type 0 resolves a file through IoUtils.resolveFile from the output file, its directory,
     * "classes.dex" and the extracted name, then checks that file. Type 1 checks the output file
     * directly.
     */
    boolean verifyExtracted(@NonNull final ExtractedFile extractedFile) {
        if (type == 0) {
            File masterDexFile = IoUtils.resolveFile(extractedFile, extractedFile.getDirPath(),
                    "classes.dex", extractedFile.getExtractedName(), true);
            // If that file cannot be obtained, verification passes, so extraction continues
            // without a digest check.
            if (masterDexFile == null || !masterDexFile.exists()) {
                ShellLog.w(TAG, "verifyExtractedFile get file error");
                return true;
            }
            return verifyFileSha(extractedFile.getEntryName(), masterDexFile);
        } else if (type == 1) {
            return verifyFileSha(extractedFile.getEntryName(), extractedFile);
        }
        return true;
    }

    /**
     * The dex count is set even when nothing was extracted: an APK with only classes.dex gives
     * count 1 and no list, which is what isExtractInfoValid and needsDexExtract expect.
     */
    private void recordExtractedFiles(@NonNull List<ExtractedFile> extractedFiles, @NonNull PluginLoadCallback pluginLoadCallback) {
        ShellLog.i(TAG, "BaseExtractor extracted num:" + extractedFiles.size() + ", type:" + type);
        if (type == 0) {
            pluginLoadCallback.setDexCount(extractedFiles.size() + 1); // 加上主 dex
        } else if (type == 1) {
            pluginLoadCallback.setLibCount(extractedFiles.size());
        }

        int fileSize = extractedFiles.size();
        if (fileSize <= 0) {
            ShellLog.i(TAG, "makeProxyExtract file size == 0");
            return;
        }

        List<PluginLoadCallback.ExtractRecord> extractRecords = null;

        if (type == 0) {
            // New records are appended to any list already present on the callback.
            extractRecords = pluginLoadCallback.getDexList();
            if (extractRecords == null) {
                extractRecords = new ArrayList<>();
                pluginLoadCallback.setDexList(extractRecords);
            }
        } else if (type == 1) {
            extractRecords = pluginLoadCallback.getLibList();
            if (extractRecords == null) {
                extractRecords = new ArrayList<>();
                pluginLoadCallback.setLibList(extractRecords);
            }
        }

        if (extractRecords == null) {
            return;
        }

        for (final ExtractedFile extractedFile : extractedFiles) {
            PluginLoadCallback.ExtractRecord extractRecord = new PluginLoadCallback.ExtractRecord();
            extractRecord.name = extractedFile.getName();
            extractRecord.crc = extractedFile.crc;
            // The modification time is read after deleteExtracted, and it must later equal
            // File.lastModified exactly in ProxyDataUtils.
            extractRecord.lastModified = extractedFile.lastModified();
            extractRecords.add(extractRecord);
        }
    }

    /**
     * Looks up the manifest section for the entry name and uses only its first attribute: the key
     * names the algorithm, such as "SHA-256-Digest", and the value is the expected Base64 digest.
     * Missing data or an IOException counts as a pass.
     */
    private boolean verifyFileSha(String name, File file) {
        if (manifest == null || TextUtils.isEmpty(name)) {
            return true;
        }
        try {
            Attributes attributes = manifest.getEntries().get(name);
            if (attributes == null || attributes.isEmpty()) {
                return true;
            }
            Map.Entry<Object, Object> temp = attributes.entrySet().iterator().next();
            if (temp == null || temp.getKey() == null || temp.getValue() == null) {
                return true;
            }
            String key = temp.getKey().toString();
            if (TextUtils.isEmpty(key)) {
                return true;
            }
            String expectedSha = temp.getValue().toString();
            if (TextUtils.isEmpty(expectedSha)) {
                return true;
            }
            // An algorithm key other than the two that computeDigest knows yields "", which never
            // equals the non-empty expected value, so the file fails.
            String actualSha = digestBase64(file, key);
            boolean ret = TextUtils.equals(expectedSha, actualSha);
            ShellLog.i(TAG, "verifyFileSha file:" + name
                            + ", isVerify:" + ret
                            + ", expected:" + expectedSha
                            + ", actual:" + actualSha
            );
            return ret;
        } catch (IOException e) {
            e.printStackTrace();
            return true;
        }
    }

    /**
     * NO_WRAP keeps the Base64 text on one line so that it can be compared with the manifest
     * value.
     */
    private static String digestBase64(File file, String algorithm) throws IOException {
        byte[] digest = computeDigest(file, algorithm);
        if (digest != null) {
            return Base64.encodeToString(digest, Base64.NO_WRAP);
        }
        return "";
    }

    /**
     * Returns null for a missing file or an unrecognised algorithm name. The stream is closed in
     * every case.
     */
    private static byte[] computeDigest(File file, String algorithm) throws IOException {
        if(file == null || !file.exists()){
            return null;
        }
        FileInputStream fis = null;
        try {
            MessageDigest messageDigest;
            // Manifest attribute names are mapped to JCA algorithm names, for example
            // "SHA1-Digest" to "SHA-1".
            if (TextUtils.equals(algorithm, "SHA1-Digest")) {
                messageDigest = MessageDigest.getInstance("SHA-1");
            } else if (TextUtils.equals(algorithm, "SHA-256-Digest")) {
                messageDigest = MessageDigest.getInstance("SHA-256");
            } else {
                messageDigest = null;
            }
            if (messageDigest != null) {
                fis = new FileInputStream(file);
                byte[] buffer = new byte[4096];
                int length;
                while ((length = fis.read(buffer)) > 0) {
                    messageDigest.update(buffer, 0, length);
                }
                return messageDigest.digest();
            }
        } catch (NoSuchAlgorithmException e) {
            ShellLog.e(TAG, e.getMessage());
        } finally {
            IoUtils.closeQuietly(fis);
        }
        return null;
    }

    /**
     * A File for the final output path, dir/destinationName, which also carries the zip entry
     * name, a companion file to delete, and the CRC once it is known.
     */
    static class ExtractedFile extends File {
        // 目标文件所在文件夹
        private final File parentDir;

        // 提取完成后需删除的文件名称
        private final String extractedName;

        // 需要提取文件名称
        private final String entryName;

        // 追加的属性
        public long crc = -1;

        /**
         * crc stays -1 until extractEntry computes it.
         */
        public ExtractedFile(File dir, String destinationName, String extractedName, String name) {
            super(dir, destinationName);
            this.parentDir = dir;
            this.extractedName = extractedName;
            this.entryName = name;
        }

        public String getDirPath() {
            if(parentDir != null) {
                return parentDir.getAbsolutePath();
            }
            return "";
        }

        public String getExtractedName() {
            return extractedName;
        }

        public String getEntryName() {
            return entryName;
        }

        /**
         * Deleting the output also removes the companion file, so a failed attempt in extractEntry
         * leaves neither behind.
         */
        @Override
        public boolean delete() {
            deleteExtracted();
            return super.delete();
        }

        /**
         * Resolves the companion file against parentDir and ignores any error, so cleanup never
         * stops extraction.
         */
        public void deleteExtracted(){
            try {
                if (!TextUtils.isEmpty(this.extractedName)) {
                    File extracted = new File(this.parentDir, this.extractedName);
                    if (extracted.exists()) {
                        if (!extracted.delete()) {
                            ShellLog.w(TAG, "Failed to delete extractedFile file:"
                                    + extracted.getPath());
                        } else {
                            ShellLog.i(TAG, "delete extractedFile file:"
                                    + extracted.getPath());
                        }
                    }
                }
            }catch (Throwable e){
                ShellLog.e(TAG, "deleteExtractedFile ex:" + e.toString());
            }
        }
    }
}
