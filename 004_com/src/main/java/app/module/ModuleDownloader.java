/*
 * Downloads a module archive into a library directory and unpacks it there, and asks the remote
 * config service whether a newer module exists. downloadModule writes the archive to lib.zip
 * inside the target directory, checks its MD5 digest against the module info, extracts it into
 * that same directory and then deletes the archive. getUpdateModuleInfo accepts only the module
 * names given at construction and hands the network query to ModuleInfoRequester, whose result
 * holds the address and digest that downloadModule later uses.
 */
package app.module;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.tencent.qqlive.tvkplayer.moduleupdate.api.TVKModuleInfo;

import java.io.File;
import java.util.List;

import app.module.api.ModuleProvider;
import app.util.Logger2;
import app.util.FileUtils;

/**
 * 从指定链接下载zip文件，解压到指定目录
 */
public class ModuleDownloader implements ModuleProvider {

    private static final String TAG = "TVKPlayer[TVKModuleDownloader]";

    private final Context context;
    /**
     * Whitelist of module names; getUpdateModuleInfo returns null for any name not in it.
     */
    private final List<String> moduleNames;

    public ModuleDownloader(@NonNull Context context, @NonNull List<String> moduleNames) {
        this.context = context;
        this.moduleNames = moduleNames;
    }

    /**
     * Deletes and recreates the file only when it already exists, so a stale archive is cleared; a
     * missing file is left for the FileOutputStream in downloadToFile to create. Delete and create
     * failures are only logged.
     */
    private File prepareZipFile(String zipPath) throws Exception {
        File zipFile = new File(zipPath);
        if (zipFile.exists()) {
            if (!zipFile.delete()) {
                Logger2.info(TAG, "zip file delete err.");
            }
            if (!zipFile.createNewFile()) {
                Logger2.info(TAG, "file already exists.");
            }
        }
        return zipFile;
    }

    /**
     * Returns the file's MD5 digest rather than its content; a missing path, a directory or any
     * error gives an empty string instead of an exception, so the caller's comparison decides the
     * outcome.
     */
    private static String readFileContent(String path) {
        String ret = "";
        try {
            File file = new File(path);
            if (file.exists() && !file.isDirectory()) {
                ret = FileUtils.getFileMd5(file);
            }
        } catch (Exception e) {
            Logger2.printException(TAG, e);
        }
        return ret;
    }

    @Override
    public void downloadModule(@NonNull String libDir, @NonNull TVKModuleInfo moduleInfo) throws Exception {
        Logger2.info(TAG, "downloadModule, path:" + libDir + ", moduleInfo:" + moduleInfo);

        if (TextUtils.isEmpty(libDir) || moduleInfo == null) {
            throw new IllegalArgumentException("path:" + libDir + ", moduleInfo:" + moduleInfo);
        }

        // Joins with exactly one separator, e.g. "/data/lib" and "/data/lib/" both give
        // "/data/lib/lib.zip".
        String zipPath = libDir + (libDir.endsWith(File.separator) ? "lib.zip" : File.separator + "lib.zip");
        File zipFile = prepareZipFile(zipPath);

        Logger2.info(TAG, "zip file download, url:" + moduleInfo.f() + ", zipPath:" + zipPath);
        ModuleUpdateUtil.downloadToFile(moduleInfo.f(), zipFile, 30000);

        Logger2.info(TAG, "check zip file md5:" + moduleInfo.b());
        String fileMd5 = readFileContent(zipPath);
        // The comparison ignores case, so upper- and lower-case hex digests match; on a mismatch
        // nothing is extracted and the downloaded archive stays on disk.
        if (!fileMd5.equalsIgnoreCase(moduleInfo.b())) {
            throw new Exception("verify md5 error.");
        }

        Logger2.info(TAG, "unzip path:" + libDir);
        FileUtils.unzip(zipPath, libDir);
        Logger2.info(TAG, "unzip finish.");

        // delete zip file
        if ((new File(zipPath)).delete()) {
            Logger2.info(TAG, "zipPath delete.");
        }
    }

    @Override
    public TVKModuleInfo getUpdateModuleInfo(@NonNull String moduleName, @NonNull String curModuleVer) {
        if (TextUtils.isEmpty(moduleName) || TextUtils.isEmpty(curModuleVer)) {
            Logger2.warn(TAG, "moduleName:" + moduleName + ", curModuleVer:" + curModuleVer);
            return null;
        }

        if (!moduleNames.contains(moduleName)) {
            Logger2.warn(TAG, "getUpdateModuleInfo moduleName: " + moduleName + " is invalid");
            return null;
        }

        // A fresh requester is built per call and the query runs synchronously, with its retries
        // handled inside the requester.
        final ModuleInfoRequester requester = new ModuleInfoRequester(context);
        final TVKModuleInfo moduleInfo = requester.getRemoteModuleInfo(moduleName, curModuleVer);
        if (moduleInfo == null) {
            Logger2.info(TAG, "no remote update module info");
            return null;
        }

        return moduleInfo;
    }
}
