/*
 * Static helpers for the module update flow: parsing the update config for this device's CPU ABI,
 * downloading to a file, storing module info with Java serialization, and a per-library file lock.
 * parseModuleInfo serves ModuleInfoRequester and downloadToFile serves ModuleDownloader, while
 * saveModuleInfo and loadModuleInfo write and read the same serialized format. acquireLoadLock
 * returns a lock that releaseLock both releases and closes. The CPU ABI is computed once and then
 * kept in a static field.
 */
package app.module;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.tencent.qqlive.tvkplayer.bridge.ITVKHttpProcessor;
import com.tencent.qqlive.tvkplayer.moduleupdate.api.TVKModuleInfo;
import com.tencent.qqlive.tvkplayer.tools.baseinfo.TVKCommParams;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.version.PlayerVersion;
import app.util.CpuUtils;
import app.util.HttpProcessorHolder;
import app.util.Logger2;

public class ModuleUpdateUtil {
    private static final String TAG = "[TVKPlayer]TVKModuleUpdateUtil";
    /**
     * Empty until the first getCpuAbi call; each later call returns this cached value.
     */
    private static String cachedCpuArch = "";

    /**
     * Expects JSON with "ret" equal to 0, a "module_name" equal to cSoName, "update_ver", an
     * optional "force_update" that defaults to true, and a "module_info" array of per-ABI entries.
     * Returns null on a nonzero ret, a name mismatch, a missing required field or when no entry
     * matches the device ABI.
     */
    public static TVKModuleInfo parseModuleInfo(String strConfig, String cSoName) {
        TVKModuleInfo moduleInfo = new TVKModuleInfo();

        Logger2.info(TAG, "input jsonStr=" + strConfig);
        try {
            JSONObject configJson = new JSONObject(strConfig);
            int ret = configJson.getInt("ret");
            if (ret != 0) {
                Logger2.warn(TAG, "config.ret=" + ret);
                return null;
            }
            String name = configJson.getString("module_name");
            if (!name.equals(cSoName)) {
                Logger2.warn(TAG, "moduleName=" + cSoName + ", config.c_so_name=" + name);
                return null;
            }
            moduleInfo.c(cSoName);
            String moduleUpdateVer = configJson.getString("update_ver");
            moduleInfo.d(moduleUpdateVer);
            boolean isForceUpdate = configJson.optBoolean("force_update", true);
            moduleInfo.a(isForceUpdate);
            JSONArray moduleInfos = configJson.getJSONArray("module_info");
            String curArch = getCpuAbi();
            // The first entry whose "cpu_abi" equals the device ABI wins and later entries are
            // ignored; e.g. with entries for armeabi-v7a and arm64-v8a on an arm64-v8a device,
            // only the second entry's url and md5 are copied.
            for (int index = 0; index < moduleInfos.length(); index++) {
                JSONObject moduleInfoJson = moduleInfos.getJSONObject(index);
                String cpuArch = moduleInfoJson.getString("cpu_abi");
                if (cpuArch.equals(curArch)) {
                    moduleInfo.a(curArch);
                    moduleInfo.f(moduleInfoJson.getString("url"));
                    moduleInfo.b(moduleInfoJson.getString("md5"));
                    break;
                }
            }

            // Checks f() to decide whether the loop found an entry for this ABI; if it did not,
            // the info is dropped.
            if (TextUtils.isEmpty(moduleInfo.f())) {
                Logger2.warn(TAG, "not found " + curArch + " library.");
                return null;
            }

        } catch (JSONException e) {
            Logger2.printException(TAG, e);
            return null;
        }
        // ModuleLoaderFactory compares moduleInfo.e() with the running player version before it
        // loads a downloaded library.
        moduleInfo.e(PlayerVersion.getVersion());
        return moduleInfo;
    }

    //获取cpu abi
    public static String getCpuAbi() {
        if (!TextUtils.isEmpty(cachedCpuArch)) {
            return cachedCpuArch;
        }

        // The switch maps the value from CpuUtils to an ABI name: 1 gives x86, 2 mips, 3 to 5
        // armeabi, 7 arm64-v8a, and everything else reaches the default branch, where values above
        // 7 keep arm64-v8a (e.g. 9) while 6, 0 and negatives become armeabi-v7a.
        int cpuArch = CpuUtils.getCpuArch();
        Logger2.info(TAG, "getCpuArch, cpu arch:" + cpuArch);

        String arch = "arm64-v8a";
        switch (cpuArch) {
            case 1:
                arch = "x86";
                break;
            case 2:
                arch = "mips";
                break;
            case 3:
            case 4:
            case 5:
                arch = "armeabi";
                break;
            case 6: // fall through
            default:
                if (cpuArch > 7) {
                    // values above 7 keep arm64-v8a
                } else {
                    arch = "armeabi-v7a";
                }
                break;
            case 7:
                arch = "arm64-v8a";
                break;
        }

        cachedCpuArch = arch;
        Logger2.info(TAG, "getCpuArch, cpuArch:" + cachedCpuArch);
        return cachedCpuArch;
    }

    /**
     * Opens or creates "<soName>_load_so.lock" in the app cache directory and blocks in lock()
     * until an exclusive lock is held. On failure the file is closed and null is returned, which
     * releaseLock accepts; on success the file stays open until releaseLock closes the lock's
     * channel.
     */
    public static FileLock acquireLoadLock(String soName) {
        FileLock fileLock = null;
        RandomAccessFile randomAccessFile = null;
        try {
            randomAccessFile = new RandomAccessFile(TVKCommParams.getApplicationContext().getCacheDir().
                    getAbsolutePath() + File.separator + soName + "_load_so.lock", "rw");
            fileLock = randomAccessFile.getChannel().lock();
        } catch (Exception e) {
            Logger2.printException(TAG, e);
            if (randomAccessFile != null) {
                try {
                    randomAccessFile.close();
                } catch (IOException e2) {
                    Logger2.printException(TAG, e2);
                }
            }
        }
        return fileLock;
    }

    /**
     * Creates the file if needed and writes the module info as one serialized object, replacing
     * earlier contents; loadModuleInfo reads it back. Write failures are rethrown after the stream
     * is closed.
     */
    public static void saveModuleInfo(String moduleInfoFilePath, TVKModuleInfo moduleInfo) throws IOException {
        File moduleInfoFile = new File(moduleInfoFilePath);
        if (!moduleInfoFile.exists() && !moduleInfoFile.createNewFile()) {
            throw new IOException("create file failed, filename" + moduleInfoFilePath);
        }
        ObjectOutputStream objectOutputStream = null;
        try {
            objectOutputStream = new ObjectOutputStream(new FileOutputStream(moduleInfoFile));
            objectOutputStream.writeObject(moduleInfo);
        } catch (Exception e) {
            throw e;
        } finally {
            if (objectOutputStream != null) {
                try {
                    objectOutputStream.close();
                } catch (IOException e2) {
                    Logger2.printException(TAG, e2);
                }
            }
        }
    }

    /**
     * Streams the response body chunk by chunk into the file, truncating any earlier contents; the
     * header and end-of-body callbacks do nothing. The stream is closed even when the request
     * throws, and the exception still reaches the caller, so a partial file can remain.
     */
    public static void downloadToFile(@NonNull String url, File file, int timeout) throws Exception {
        final FileOutputStream output = new FileOutputStream(file);
        try {
            HttpProcessorHolder.getProcessor().httpGetCommonSync(url, null, timeout, new ITVKHttpProcessor.IWriteCallback() {
                @Override
                public void writeHeaders(Map<String, List<String>> headers) throws IOException {
                }

                @Override
                public void writeBody(byte[] buffer, int count) throws IOException {
                    output.write(buffer, 0, count);
                }

                @Override
                public void onWriteBodyEnd() throws IOException {
                }
            });
        } catch (Exception e) {
            throw e;
        } finally {
            output.close();
        }
    }

    /**
     * Accepts null; releases the lock and then closes its channel, each in its own try, so a
     * failed release still leads to the close.
     */
    public static void releaseLock(FileLock fileLock) {
        if (fileLock == null) {
            return;
        }
        try {
            fileLock.release();
        } catch (Exception e) {
            Logger2.printException(TAG, e);
        }
        try {
            fileLock.channel().close();
        } catch (Exception e) {
            Logger2.printException(TAG, e);
        }
    }

    /**
     * Returns null for a missing path, a directory, or any read, deserialization or cast failure,
     * so callers see all of these as no saved info.
     */
    public static TVKModuleInfo loadModuleInfo(String moduleInfoFilePath) {
        TVKModuleInfo moduleInfo = null;
        ObjectInputStream objectInputStream = null;
        FileInputStream fileInputStream = null;
        try {
            File moduleInfoFile = new File(moduleInfoFilePath);
            if (!moduleInfoFile.exists() || moduleInfoFile.isDirectory()) {
                return moduleInfo;
            }
            fileInputStream = new FileInputStream(moduleInfoFile);
            objectInputStream = new ObjectInputStream(fileInputStream);
            moduleInfo = (TVKModuleInfo) objectInputStream.readObject();
        } catch (Exception e) {
            // an unreadable file yields no module info
        } finally {
            // Closing the object stream also closes the file stream under it; the file stream is
            // closed on its own only when building the object stream failed.
            if (objectInputStream != null) {
                try {
                    objectInputStream.close();
                } catch (IOException e2) {
                    Logger2.printException(TAG, e2);
                }
            } else if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e2) {
                    Logger2.printException(TAG, e2);
                }
            }
        }

        return moduleInfo;
    }
}
