/*
 * Brings one player module up to date on disk. updateModuleAsync reads the archived lib.config on
 * the caller's thread to get the running version. The rest runs on a shared executor: it asks the
 * ModuleProvider for the latest module info and lets needsUpdate decide whether to go on. If so,
 * it takes a cross-process update lock, downloads into a per-module temp directory, writes the new
 * lib.config there, and holds a load lock while moveModuleFilesFromTemp moves the .so files and
 * config into the archive. The result goes to the caller's callback.
 */
package app.module;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.tencent.qqlive.tvkplayer.api.TVKErrorCode;
import com.tencent.qqlive.tvkplayer.bridge.TVKError;
import com.tencent.qqlive.tvkplayer.moduleupdate.api.TVKModuleInfo;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;
import java.util.Map;

import app.module.api.ModuleManager;
import app.module.api.ModuleProvider;
import app.util.FileUtils;
import app.util.Logger2;
import app.util.TaskDispatcher;
import app.version.PlayerVersion;

/**
 * 播放器模块更新执行器。
 * 主要完成一个模块的更新动作:
 * step 1: 获取模块最新版本的信息
 * step 2: 下载最新版模块信息
 * step 3: 更新当前模块信息到归档路径。
 */
public final class ModuleUpdater {

    /**
     * Fallback version, used both as the version sent to the provider and as the current version
     * in needsUpdate, whenever there is no archived config or its player version does not match.
     */
    private static final String DEFAULT_VERSION_NAME = "V" + "0.0" + ".0" + ".0";

    /**
     * Used only to reach the app cache directory, where the temp root and the update lock files
     * live.
     */
    private final Context appContext;

    //模块更新提供者
    private final ModuleProvider moduleProvider;

    //更新模块工作目录
    private final String storagePath;
    /**
     * Staging root under the app cache dir. moveModuleFilesFromTemp reads tempPath/<moduleName>,
     * while downloadModuleFile writes under tempPath plus moduleInfo.c(), so the two must agree
     * for the move to find the download.
     */
    private final String tempPath;

    //进程之间，模块加载锁合集。
    private final Map<String, FileLock> fileLocks;

    /**
     * The provider may be null; resolveModuleInfo then returns null, needsUpdate returns false,
     * and every update reports success without touching disk.
     */
    public ModuleUpdater(@NonNull final Context context,
            @NonNull final String storagePath, @NonNull final Map<String, FileLock> fileLocks,
            final ModuleProvider moduleUpdater) throws IllegalArgumentException {
        if (context == null) {
            throw new IllegalArgumentException("context is null");
        }

        if (TextUtils.isEmpty(storagePath)) {
            throw new IllegalArgumentException(
                    "TVKModuleUpdater, invalid module storage path.");
        }

        this.appContext = context;
        this.storagePath = storagePath;
        // Fixed temp root, so all updaters built with the same context stage downloads in the same
        // place.
        this.tempPath = context.getCacheDir() + File.separator + "TencentVideoSdkTemp";
        this.fileLocks = fileLocks;
        this.moduleProvider = moduleUpdater;
    }

    /**
     * 获取更新模块的最新信息
     */
    private TVKModuleInfo resolveModuleInfo(String versionName, final String moduleName) {
        // No provider means no update info, which the caller treats as "nothing to update".
        if (moduleProvider == null) {
            return null;
        }
        // Guarantees the provider always receives a non-empty version string.
        versionName = TextUtils.isEmpty(versionName) ? DEFAULT_VERSION_NAME : versionName;

        final TVKModuleInfo moduleInfo = moduleProvider.getUpdateModuleInfo(
                moduleName, versionName);

        return moduleInfo;
    }

    /**
     * 执行模块更新信息下载
     */
    private void downloadModuleFile(final TVKModuleInfo moduleInfo)
            throws Exception {
        // Returns silently on missing input; the caller's later lib.config check is what turns
        // this into a failure.
        if (moduleProvider == null || moduleInfo == null) {
            return;
        }
        //该模块的更新目录
        final String updatePath =
                tempPath + File.separator + moduleInfo.c();
        //创建模块更新目录(包含父文件夹)
        final File updateDir = new File(updatePath);
        // A failed mkdirs is only logged; clearing and downloading still run against the path.
        if (!updateDir.exists() && !updateDir.mkdirs()) {
            //创建失败，仅记录日志
            Logger2.info("TVKPlayer[TVKModuleUpdater]", "downloadModuleFile mkdir failed!");
        }

        //更新目录，首先清理垃圾。
        FileUtils.clearDirectory(updateDir);
        // Runs after the directory was cleared, so moveFilesWithSuffix later sees only files
        // written by this download.
        moduleProvider.downloadModule(updatePath, moduleInfo);
    }

    /**
     * 创建文件夹
     */
    private void createDirectory(final String path)
            throws IOException {
        // A regular file sitting at the path is deleted first, so a directory can take its place;
        // an existing directory is left alone.
        final File targetDir = new File(path);
        // Holds the result of the last step tried. Example: if delete fails, the file still
        // exists, mkdirs is skipped, and the method throws.
        boolean isSuccess = true;
        if (targetDir.isFile()) {
            //存在但不是目录，删除该文件。
            isSuccess = targetDir.delete();
        }
        if (!targetDir.exists()) {
            isSuccess = targetDir.mkdirs();
        }
        if (!isSuccess) {
            throw new IOException("create directory failed.");
        }
    }

    /**
     * 是否需要更新
     */
    private boolean needsUpdate(String currentVersion, final TVKModuleInfo moduleInfo,
            final boolean force) {
        // A null answer from the provider always means no update.
        if (moduleInfo == null) {
            Logger2.info("TVKPlayer[TVKModuleUpdater]", "no need to update, moduleInfo is null");
            return false;
        }

        // When g() is false, only a forced call goes on. Force does not skip the version check
        // below, so even a forced update needs a newer version.
        if (!moduleInfo.g()) {
            if (force) {
                //强制更新
            } else {
                Logger2.info("TVKPlayer[TVKModuleUpdater]", "no need to update, not to force");
                return false;
            }
        }

        int ret = 0;
        try {
            // Any failure comparing versions is logged and treated as "no update", never as a
            // reason to download.
            ret = PlayerVersion.compareVersion(currentVersion, moduleInfo.d());
        } catch (Exception e) {
            Logger2.error("TVKPlayer[TVKModuleUpdater]", e);
            return false;
        }

        // Updates only when the current version is strictly older; an equal version returns false,
        // and a newer local version is also logged as a warning.
        if (ret < 0) {
            Logger2.info("TVKPlayer[TVKModuleUpdater]",
                    "need to update, curVer is earlier than updateVer");
            return true;
        }
        if (ret > 0) {
            Logger2.warn("TVKPlayer[TVKModuleUpdater]", "checkUpdate, ret > 0.");
        }
        return false;
    }

    /**
     * 获取当前模块的版本号
     */
    private String currentVersion(final TVKModuleInfo moduleInfo) {
        //仅当模块对应的播放器版本与当前一致时，使用模块版本
        String currentVersion = DEFAULT_VERSION_NAME;
        // No archived config leaves the fallback version, so the first run always asks for the
        // full latest module.
        if (moduleInfo == null) {
            return currentVersion;
        }
        try {
            // moduleInfo.d() is used only when the running player version equals moduleInfo.e()
            // exactly. After a player upgrade, the archived module counts as version zero and is
            // fetched again.
            if (PlayerVersion.compareVersion(PlayerVersion.getPlayerVersion(), moduleInfo.e())
                    == 0) {
                currentVersion = moduleInfo.d();
            }
        } catch (Exception e) {
            Logger2.error("TVKPlayer[TVKModuleUpdater]", e);
        }
        return currentVersion;
    }

    /**
     * 获取模块更新加锁，获取失败时返回 true
     */
    private boolean tryAcquireSyncLock(final String moduleName) {

        // Returns true on failure and false on success. On success the RandomAccessFile is left
        // open on purpose, because closing its channel would release the lock that was just stored
        // in fileLocks.
        RandomAccessFile lockFile = null;
        try {
            final File file = new File(
                    appContext.getCacheDir().getAbsolutePath() + File.separator + moduleName
                            + "_update.lock");
            lockFile = new RandomAccessFile(file, "rw");
            final FileLock fileLock = lockFile.getChannel().tryLock();
            // tryLock gives null when another process holds the lock.
            if (fileLock == null) {
                lockFile.close();
                return true;
            }
            fileLocks.put(moduleName, fileLock);
            Logger2.info("TVKPlayer[TVKModuleUpdater]",
                    "current process get syncLock:" + fileLock);
        } catch (Exception ex) {
            // Also reached through OverlappingFileLockException when this process already holds
            // the lock; the file is closed and the call counts as failed.
            if (lockFile != null) {
                try {
                    lockFile.close();
                } catch (IOException ignored) {
                }
            }
            return true;
        }
        return false;
    }

    /**
     * 将新版模块从临时目录移动到指定的归档路径。
     */
    private void moveModuleFilesFromTemp(final String moduleName) {
        //模块临时加载目录
        final String curTempDirPath = tempPath + File.separator + moduleName;
        // Every failure in this method returns silently. The caller detects it only by the missing
        // archived lib.config, which is why the config is moved last, after the .so files.
        final String curTempInfoPath =
                curTempDirPath + File.separator + "lib.config";
        //读取模块最新版信息
        final TVKModuleInfo curModuleInfo =
                ModuleUpdateUtil.loadModuleInfo(curTempInfoPath);
        Logger2.info("TVKPlayer[TVKModuleUpdater]",
                "moveTempModuleSoAndCleanUp, curInfo:" + curModuleInfo);
        // With no readable staged config, the archive is left exactly as it was.
        if (curModuleInfo == null) {
            return;
        }

        // Checked before the archive is cleared, so a missing staging directory cannot wipe the
        // current module.
        final File curTempDir = new File(curTempDirPath);
        if (!curTempDir.exists() || !curTempDir.isDirectory()) {
            return;
        }

        //准备清空归档目录
        final File storageRootDir = new File(storagePath + File.separator + moduleName);
        // This clears only this module's directory under storagePath, not the directories of
        // other modules.
        FileUtils.clearDirectory(storageRootDir);
        // From here on the old module is gone. Any early return below leaves the module directory
        // without lib.config, and getModuleInfo then throws FileNotFoundException until a later
        // update succeeds.
        Logger2.info("TVKPlayer[TVKModuleUpdater]",
                "moveTempModuleSoAndCleanUp, cleanup path:" + storageRootDir.getPath());
        //模块归档目录
        final String curDestDirPath = storagePath + File.separator + moduleName;
        //构建插件归档目录, so库和lib.config文件的目录不同
        final String curDestSoDirPath =
                curDestDirPath + File.separator + curModuleInfo.d() + File.separator
                        + curModuleInfo.a();
        // The .so files go two levels below the module directory, in moduleInfo.d() then
        // moduleInfo.a(), while lib.config stays at the module root where getModuleInfo reads it.
        final File curDestSoDir = new File(curDestSoDirPath);
        boolean isSuccess = true;
        if (!curDestSoDir.exists()) {
            isSuccess &= curDestSoDir.mkdirs();
        }
        if (!isSuccess) {
            Logger2.warn("TVKPlayer[TVKModuleUpdater]", "archDir create failed.");
            return;
        }
        // Only files ending in .so are moved; anything else stays in the temp directory until the
        // final clear.
        isSuccess = FileUtils.moveFilesWithSuffix(curTempDir, curDestSoDir, ".so");
        if (isSuccess) {
            Logger2.info("TVKPlayer[TVKModuleUpdater]", "moveTempModuleSoAndCleanUp, move so success.");
        } else {
            //终止操作
            return;
        }

        //移动配置文件
        final File curTempInfo = new File(curTempInfoPath);
        final String curDestInfoPath =
                curDestDirPath + File.separator + "lib.config";

        // Renaming the config is the last step, so an archived lib.config only appears after the
        // .so move succeeded.
        if (!curTempInfo.renameTo(new File(curDestInfoPath))) {
            Logger2.info("TVKPlayer[TVKModuleUpdater]",
                    "moveTempModuleSoAndCleanUp, rename config file failed!");
            return;
        }

        //清空临时目录
        FileUtils.clearDirectory(new File(curTempDirPath));
        // The temp directory is cleared only on this fully successful path; earlier returns leave
        // the staged files in place.
        Logger2.info("TVKPlayer[TVKModuleUpdater]",
                "moveTempModuleSoAndCleanUp, rename config file success "
                        + "and clear tempDir");
    }

    /**
     * 更新指定模块
     *
     * @param moduleName        模块名称(例如：TPCore等。)
     * @param isForceUpdateTest 是否强制更新
     * @param callback          更新结束回调
     */
    public void updateModuleAsync(final String moduleName, final boolean isForceUpdateTest,
            @NonNull final ModuleManager.Callback callback) throws IOException {
        // The directory setup and the config read run on the caller's thread; an IOException from
        // createDirectory is thrown to the caller and the callback is never called.
        final String modulePath = storagePath + File.separator + moduleName;
        final String curTempPath = tempPath + File.separator + moduleName;
        createDirectory(modulePath);
        createDirectory(curTempPath);

        //获取当前模块运行的最新版本
        final TVKModuleInfo moduleInfo = ModuleUpdateUtil.loadModuleInfo(
                modulePath + File.separator + "lib.config");
        Logger2.info("TVKPlayer[TVKModuleUpdater]",
                "updateModuleAsync " + moduleName + ", moduleInfo is " + moduleInfo);
        //当前版本
        final String currentVersion = currentVersion(moduleInfo);
        // Everything from the provider lookup onward runs on the shared executor, so this method
        // returns before any network or file moving.
        TaskDispatcher.getInstance().getCommonExecutor().execute(new Runnable() {
            @Override
            public void run() {
                //获取更新版本信息
                final TVKModuleInfo latestModuleInfo =
                        resolveModuleInfo(currentVersion, moduleName);
                Logger2.info("TVKPlayer[TVKModuleUpdater]",
                        "module" + " name:" + moduleName + ", current version:" + currentVersion
                                + ", latestModuleInfo:" + latestModuleInfo);
                // "No update needed" counts as success, including the case where the provider
                // returned nothing.
                if (!needsUpdate(currentVersion, latestModuleInfo, isForceUpdateTest)) {
                    //不需要更新时，当前线程直接返回
                    callback.onSuccess();
                    return;
                }

                // A true result means the lock was not obtained; the update is abandoned with an
                // error rather than waiting.
                if (tryAcquireSyncLock(moduleName)) {
                    //进程更新之间的锁，获取锁失败，退出当前更新
                    Logger2.info("TVKPlayer[TVKModuleUpdater]",
                            "no need to update, other process is updating " + moduleName);
                    TVKError tvkError =
                            new TVKError(TVKErrorCode.MODULE_UPDATE_ERR, -1);
                    tvkError.addExtraInfo(TVKError.ExtraInfoKey.DETAIL_INFO,
                            "other process is updating" + moduleName);
                    callback.onFailure(tvkError);
                    return;
                }

                // The order matters. Download, then save the new config next to it, then hold the
                // load lock only around the move, so a loader in another process never sees the
                // archive half replaced.
                try {
                    downloadModuleFile(latestModuleInfo);

                    //保存模块的配置信息到更新目录
                    ModuleUpdateUtil.saveModuleInfo(
                            curTempPath + File.separator + "lib.config",
                            latestModuleInfo);

                    //获取加载锁
                    final FileLock loadLock = ModuleUpdateUtil.acquireLoadLock(moduleName);
                    //移动模块文件到归档目录。
                    moveModuleFilesFromTemp(moduleName);
                    //移动之后释放加载锁
                    ModuleUpdateUtil.releaseLock(loadLock);
                    // Since moveModuleFilesFromTemp reports nothing, the presence of the archived
                    // config is the only proof the move worked.
                    if (!new File(modulePath + File.separator + "lib.config").exists()) {
                        throw new IOException("move module files failed.");
                    }
                    callback.onSuccess();
                } catch (Throwable e) {
                    Logger2.error("TVKPlayer[TVKModuleUpdater]", e);
                    // Any Throwable from the steps above, including the synthetic IOException,
                    // becomes one MODULE_UPDATE_ERR with the throwable attached as detail.
                    TVKError tvkError = new TVKError(TVKErrorCode.MODULE_UPDATE_ERR,
                            111002);
                    tvkError.addExtraInfo(TVKError.ExtraInfoKey.DETAIL_INFO, e);
                    callback.onFailure(tvkError);
                }
            }
        });
    }
}
