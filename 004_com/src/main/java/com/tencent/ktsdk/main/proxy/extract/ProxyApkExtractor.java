package com.tencent.ktsdk.main.proxy.extract;

import com.tencent.ktsdk.main.proxy.data.PluginLoadCallback;
import com.tencent.ktsdk.main.proxy.data.ProxyDataItem;
import com.tencent.ktsdk.main.proxy.data.ProxyDataUtils;
import com.tencent.ktsdk.main.shellmodule.ShellLog;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.jar.Manifest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Extracts the downloaded proxy apk of an item before it is loaded: its secondary dex files when the
 * extract state (ProxyDataUtils.getExtractState) has bit 1 set, its native libraries when it has bit 2,
 * each checked against the digests of the apk's manifest. Gives the extract info with the new records,
 * or null when the apk cannot be read or a file fails to extract (the shell then counts a failure and
 * keeps its local implementation).
 */
public class ProxyApkExtractor {
    private static final String TAG = "ProxyApkExtractor";

    public static PluginLoadCallback extract(ProxyDataItem item, PluginLoadCallback extractInfo, int extractState) {
        File apk = ProxyDataUtils.getApkFile(item);
        PluginLoadCallback info = extractInfo != null ? extractInfo : new PluginLoadCallback();
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(apk);
            Manifest manifest = readManifest(zipFile);
            if ((extractState & 1) != 0) {
                info.setDexList(null);
                new DexExtractor(manifest).extract(item, info, zipFile);
            }
            if ((extractState & 2) != 0) {
                info.setLibList(null);
                new LibExtractor(manifest).extract(item, info, zipFile);
            }
            ShellLog.i(TAG, "### extract done, state:" + extractState + ", apk:" + apk.getAbsolutePath());
            return info;
        } catch (IOException e) {
            ShellLog.e(TAG, "### extract failed, apk:" + apk.getAbsolutePath() + ", ex:" + e.toString());
            return null;
        } finally {
            IoUtils.closeQuietly(zipFile);
        }
    }

    /** The apk's manifest, whose entries carry each file's digest; null when it has none. */
    private static Manifest readManifest(ZipFile zipFile) throws IOException {
        ZipEntry entry = zipFile.getEntry("META-INF/MANIFEST.MF");
        if (entry == null) {
            return null;
        }
        InputStream in = zipFile.getInputStream(entry);
        try {
            return new Manifest(in);
        } finally {
            IoUtils.closeQuietly(in);
        }
    }
}
