/*
 * Builds device and GUID request URLs from device identifiers and SDK data, keeps GUID values in
 * the MTA shared preferences, and reads and writes GUID records either as files under the sdcard
 * directory .system_ktcp/guid/{PT} (before Android 10) or as JPEG MediaStore rows under
 * Pictures/systemKTCP/guid/{PT}/ (Android 10 and later). Records use two pipe-separated text
 * forms: a FetchState "state|fetchTime|guid|secret" for the shared "common" record and a GuidInfo
 * "guid|secret|generateTime|pr|channel", with an optional sixth forceFlag field, for per-package
 * records. The parse and serialize pairs convert between the text and the objects, and a string of
 * 32 zeros stands for an empty guid or secret throughout. getExtGuidParam walks whichever store
 * applies through the put* helpers and returns the JSON {"ext_guid": {PT: {name: value}}}.
 * reportGuidChange triggers the devid and guid checks, reports the new guid and notifies state
 * observers.
 */
package com.tencent.ktsdk.common.id.guid;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.LanmeVan.LanmeVan;
import com.tencent.ktsdk.common.config.LocalConfigUtils;
import com.tencent.ktsdk.common.id.GuidDevIdHelper;
import com.tencent.ktsdk.common.id.TvIdUtils;
import com.tencent.ktsdk.common.beacon.BeaconHelper;
import com.tencent.ktsdk.common.devid.DevIdManager;
import com.tencent.ktsdk.common.guid.GuidConfig;
import com.tencent.ktsdk.common.guid.GuidManager;
import com.tencent.ktsdk.common.log.CommonLog;
import com.tencent.ktsdk.common.net.ApiUrls;
import com.tencent.ktsdk.common.net.CommonFileUtils;
import com.tencent.ktsdk.common.net.CommonSdkData;
import com.tencent.ktsdk.common.net.CommonSharedPreferences;
import com.tencent.ktsdk.common.net.CommonShellApi;
import com.tencent.ktsdk.common.net.DeviceUtils;
import com.tencent.ktsdk.common.net.HttpUtils;
import com.tencent.ktsdk.main.UniSDKShell;
import com.tencent.ktsdk.main.sdkinterface.QueryInfoInterface;
import com.tencent.ktsdk.main.shellmodule.ShellUtils;
import com.tencent.ktsdk.main.shellmodule.ThreadPoolMng;
import com.tencent.ktsdk.main.shellmodule.UniSdkStateObservable;
import com.tencent.ktsdk.report.ReportDataManager;

import java.io.File;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.concurrent.ExecutorService;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfo {
    private static final String LOGTAG = "TvGuidUtils";
    /**
     * Column order matters: getAndroidQFileContent reads projection[0], [2], [3] and [4] by
     * position and isAndroidQFileExists reads projection[1], so a caller passing its own
     * projection must keep DATA, _ID, DISPLAY_NAME, MIME_TYPE, RELATIVE_PATH in this order.
     */
    public static final String[] MEDIA_PROJECTION = {
            MediaStore.Files.FileColumns.DATA,
            MediaStore.MediaColumns._ID,
            MediaStore.MediaColumns.DISPLAY_NAME,
            MediaStore.MediaColumns.MIME_TYPE,
            MediaStore.MediaColumns.RELATIVE_PATH
    };

    public static String getPt() {
        return UniSDKShell.getPt();
    }

    public static String getBoxPr() {
        // The box_* getters return "" while the matching setter further down has never stored a
        // value.
        return CommonSharedPreferences.getMtaString(null, "box_pr", "");
    }

    public static String getBoxPt() {
        return CommonSharedPreferences.getMtaString(null, "box_pt", "");
    }

    public static String getBoxChannel() {
        return CommonSharedPreferences.getMtaString(null, "box_channel", "");
    }

    public static String getQuaParam() {
        // Returns a query fragment with no leading '&'; buildDeviceParams adds one before it.
        // Values are joined as returned, without URL encoding.
        return "Q-UA=" + CommonShellApi.getPluginQuaInfo() + "&guid="
                + GuidManager.getInstance().getGuid() + "&licence="
                + UniSDKShell.getLicense();
    }

    public static String getTvsKey() {
        return LanmeVan.getTVSKey();
    }

    public static String buildDeviceParams() {
        // Every parameter is added with a leading '&', so the result is only a well-formed query
        // if the heartbeat URL already carries its '?' part; values are appended unencoded.
        StringBuilder sb = new StringBuilder(ApiUrls.getHeartBeatUrl());
        sb.append("&app_devid=").append(DevIdManager.getInstance().getDevId())
                .append("&comm_devid=")
                .append(DevIdManager.getInstance().getCommDevId())
                .append("&comm_devid_seq=")
                .append(DevIdManager.getInstance().getCommDevIdSeq())
                .append("&tv_qimei=").append(BeaconHelper.getQimei16())
                .append("&qimei36=").append(BeaconHelper.getQimei36())
                .append("&tv_skey=").append(getTvsKey()).append("&")
                .append(getQuaParam());
        return sb.toString();
    }

    /**
     * 缺省guid jpg图片名称
     *
     * @param force
     * @return
     */
    public static String getGuidJpgName(boolean force) {
        // With force true and package name "com.a.b" this gives "com.a.b.jpg", otherwise
        // "common.jpg"; putMediaStoreGuids treats a row named "common.jpg" as the FetchState
        // record and every other name as a GuidInfo record.
        return (force ? CommonSdkData.getPackageName2() : "common") + ".jpg";
    }

    /**
     * 缺省guid jpg相对路径MediaStore.MediaColumns_RELATIVE_PATH所需路径
     *
     * @return
     */
    public static String getGuidMediaRelativePath() {
        // For pt "abc" this is "Pictures/systemKTCP/guid/ABC/", with a trailing separator.
        // putMediaStoreGuids selects rows on this exact string, so a record is only found again if
        // it was saved through saveAndroidQFile with the same relative path.
        return "Pictures" + File.separator + "systemKTCP" + File.separator
                + "guid" + File.separator
                + UniSDKShell.getPt().toUpperCase() + File.separator;
    }

    /**
     * 缺省guid文件路径
     * /mnt/sdcard/.system_ktcp/guid/{pt}/{packagename 或 common}
     *
     * @param isForce
     * @return
     */
    public static String getGuidPrivateFilePath(boolean isForce) {
        // Empty when external storage is not mounted; the child directory is then not appended and
        // "" is returned, so callers must test for emptiness before building a File.
        String fileDir = getGuidPtDir();
        if (!TextUtils.isEmpty(fileDir)) {
            String childDir = isForce ? CommonSdkData.getPackageName2()
                    : "common";
            fileDir = fileDir + File.separator + childDir;
        }
        CommonLog
                .debug(LOGTAG, "### getGuidPrivateSdcardFilePath:" + fileDir);
        return fileDir;
    }

    /**
     * 保存/读取Guid公共配置所需的键值
     *
     * @param isForce
     * @return
     */
    public static String getGuidSettingKey(boolean isForce) {
        // For pt "abc" a forced key is "{package}_ABC_guid" and a non-forced key is
        // "common_ABC_guid", matching the package-or-common split used for file and image names.
        String pt = UniSDKShell.getPt().toUpperCase();
        String key = null;
        if (isForce) {
            key = CommonSdkData.getPackageName2() + "_" + pt + "_guid";
        } else {
            key = "common_" + pt + "_guid";
        }
        CommonLog.debug(LOGTAG, "### getGuidSettingKey:" + key);
        return key;
    }

    /**
     * Hashes the string's default-charset bytes and renders each digest byte as two lowercase hex
     * digits, 40 characters in all. Returns "" when SHA-1 is unavailable, which buildRequestUrl
     * would then send as an empty sign.
     */
    private static String sha1Hex(String src) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            byte[] bts = md.digest(src.getBytes());
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < bts.length; i++) {
                // Masking with 0xFF keeps a negative byte such as -1 from sign-extending into
                // "ffffffff"; it becomes "ff".
                String tmp = Integer.toHexString(bts[i] & 0xFF);
                // toHexString drops leading zeros, so byte 0x0A gives "a" and is padded to "0a" to
                // keep every byte two characters wide.
                if (tmp.length() < 2) {
                    sb.append("0");
                }
                sb.append(tmp);
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            CommonLog.error(LOGTAG,
                    "SHA1 NoSuchAlgorithmException: " + e.toString());
        }
        return "";
    }

    /**
     * Each call inserts a new row into the external images table with the given name, MIME type
     * and relative path, then writes the content to that row through TvIdUtils.saveIdInfo.
     * Exceptions are logged and swallowed, so the caller gets no failure signal beyond the log
     * line.
     */
    public static void saveAndroidQFile(String content, String fileName,
            String mime_type, String relativePath) {
        try {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
            values.put(MediaStore.MediaColumns.MIME_TYPE, mime_type);
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, relativePath);
            Uri dataUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            ContentResolver resolver = getAppContext().getContentResolver();
            Uri insertUri = resolver.insert(dataUri, values);
            CommonLog
                    .debug(LOGTAG, "### saveAndroidQFile insertUri:" + insertUri);
            CommonLog.info(LOGTAG, "### saveAndroidQFile ret:" + TvIdUtils.saveIdInfo(resolver, insertUri, content));
        } catch (Exception e) {
            CommonLog.error(LOGTAG, "### saveAndroidQFile ex:" + e.toString());
        }
    }

    /**
     * Runs the caller's query against the external images table and uses only the first matching
     * row: its columns are logged and its content is read through getMediaStoreFileString. Returns
     * "" when the query yields no cursor or any step throws.
     */
    public static String getAndroidQFileContent(String[] projection, String selection, String[] selectionArgs) {
        String ret = "";
        Cursor cursor = null;
        try {
            ContentResolver resolver = getAppContext().getContentResolver();
            cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection,
                    selectionArgs, null);
            if (cursor != null) {
                // If several rows match the selection, only the first is read and the rest are
                // ignored.
                cursor.moveToFirst();
                String data = cursor.getString(cursor
                        .getColumnIndexOrThrow(projection[0]));
                String displayName = cursor.getString(cursor
                        .getColumnIndexOrThrow(projection[2]));
                String mimeType = cursor.getString(cursor
                        .getColumnIndexOrThrow(projection[3]));
                String relativePath = cursor.getString(cursor
                        .getColumnIndexOrThrow(projection[4]));
                CommonLog.debug(LOGTAG, "### getAndroidQFileString data:" + data);
                CommonLog.debug(LOGTAG, "### getAndroidQFileString displayName:"
                        + displayName);
                CommonLog.debug(LOGTAG, "### getAndroidQFileString mimeType:"
                        + mimeType);
                CommonLog.debug(LOGTAG, "### getAndroidQFileString relativePath:"
                        + relativePath);
                // The cursor is still positioned on the first row here, which
                // getMediaStoreFileString needs to read that row's _ID.
                ret = getMediaStoreFileString(cursor, resolver);
                return ret;
            }
        } catch (Exception e) {
            CommonLog.error(LOGTAG,
                    "### getAndroidQFileString ex: " + e.toString());
        } finally {
            // The finally block runs after the return above, so the cursor is closed only once the
            // content has been read.
            if (cursor != null) {
                cursor.close();
            }
        }
        return "";
    }

    /**
     * Builds the row's content URI by appending its _ID to the external images URI, so id 42
     * becomes ".../images/media/42", and reads the stored text through TvIdUtils.readIdInfo. The
     * cursor must be positioned on a row that includes the _ID column. Returns "" for a null
     * argument or any exception.
     */
    private static String getMediaStoreFileString(Cursor cursor, ContentResolver resolver) {
        String ret = "";
        if (null == cursor || null == resolver) {
            return ret;
        }
        try {
            int id = cursor.getInt(cursor
                    .getColumnIndexOrThrow(MediaStore.MediaColumns._ID));
            CommonLog.debug(LOGTAG, "### getMediaStoreFileString id:" + id);
            String path = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                    .buildUpon().appendPath(String.valueOf(id)).build()
                    .toString();
            CommonLog.debug(LOGTAG, "### getMediaStoreFileString path:" + path);
            ret = TvIdUtils.readIdInfo(resolver, Uri.parse(path));
        } catch (Exception e) {
            CommonLog.error(LOGTAG,
                    "### getMediaStoreFileString ex: " + e.toString());
        }
        return ret;
    }

    /**
     * Returns true only when the first matching row's content URI can actually be opened for
     * reading. An empty query, a missing _ID at projection[1] or an open failure all end in false,
     * because each exception is caught.
     */
    public static boolean isAndroidQFileExists(String[] projection, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        try {
            ContentResolver resolver = getAppContext().getContentResolver();
            cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection,
                    selectionArgs, null);
            if (cursor != null) {
                cursor.moveToFirst();
                int id = cursor.getInt(cursor.getColumnIndexOrThrow(projection[1]));
                String path = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                        .buildUpon().appendPath(String.valueOf(id)).build()
                        .toString();
                CommonLog.info(LOGTAG, "### isAndroidQFileExists path:" + path);
                AssetFileDescriptor fileDescriptor = null;
                try {
                    fileDescriptor = resolver.openAssetFileDescriptor(
                            Uri.parse(path), "r");
                    if (fileDescriptor != null) {
                        // Returning here still runs the inner finally, so the descriptor is closed
                        // even though only its existence was needed.
                        return true;
                    }
                } finally {
                    if (fileDescriptor != null) {
                        // A close failure is only logged and does not change the result already
                        // chosen.
                        try {
                            fileDescriptor.close();
                        } catch (Exception e) {
                            CommonLog.error(LOGTAG,
                                    "### isAndroidQFileExists ex: "
                                            + e.toString());
                        }
                    }
                }
            }
        } catch (Exception e) {
            CommonLog.error(LOGTAG,
                    "### isAndroidQFileExists ex: " + e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }

    /**
     * For pt "abc" this is "{sdcard}/.system_ktcp/guid/ABC"; it stays "" when storage is
     * unavailable.
     */
    private static String getGuidPtDir() {
        String fileDir = getGuidSdcardDir();
        if (!TextUtils.isEmpty(fileDir)) {
            String pt = UniSDKShell.getPt().toUpperCase();
            fileDir = fileDir + File.separator + pt;
        }
        return fileDir;
    }

    /**
     * 获取sdcard guid目录
     *
     * @return
     */
    private static String getGuidSdcardDir() {
        // Returns "" when storage is not mounted. getExtGuidParam passes that to new File(""),
        // whose exists() check fails, so the case is logged as a missing directory.
        String fileDir = "";
        if (DeviceUtils.isExternalStorageMounted()) {
            fileDir = Environment.getExternalStorageDirectory().getAbsolutePath()
                    + File.separator + ".system_ktcp"
                    + File.separator + "guid";
        } else {
            CommonLog.warn(LOGTAG,
                    "### getGuidSdcardFileDir not support sdcard.");
        }
        return fileDir;
    }

    /**
     * Reads the file as a FetchState and writes it under the key "common" only when the state is
     * FETCHED and the guid is non-empty and not all zeros. The secret is left out of the result.
     */
    private static void putGuidInfoEntry(File file, JSONObject result) throws JSONException {
        if (null == result) {
            return;
        }
        String content = readFileContent(file);
        FetchState fetchState = parseFetchState(content);
        if (isFetchedStateValid(fetchState)) {
            String stateKey = "common";
            String guid = fetchState.guid;
            result.put(stateKey, guid);
        }
    }

    /**
     * A file named "common", in any case, holds the FetchState record; every other file holds a
     * GuidInfo record keyed by its file name.
     */
    private static void putGuidFileEntry(File file, JSONObject result) throws JSONException {
        if (null == file) {
            return;
        }
        // 若是common文件添加到当前路径下
        if ("common".equalsIgnoreCase(file.getName())) {
            putGuidInfoEntry(file, result);
        } else {
            // 否则按文件名记录guid信息
            putGuidFileInfoEntry(file, result);
        }
    }

    // guid|generatetime|pr|channel
    private static void putGuidFileInfoEntry(File file, JSONObject result) throws JSONException {
        // The output keeps guid, generateTime, pr and channel and leaves out the secret, filling
        // blanks with zero placeholders: file "com.a" containing "g1|s1|123||c1" becomes "com.a"
        // -> "g1|123|00000|c1". A record with fewer than five fields after splitting is skipped.
        if (null == file || TextUtils.isEmpty(file.getName()) || null == result) {
            return;
        }
        String fileName = file.getName();
        GuidInfo guidInfo = parseGuidInfo(readFileContent(file), null);
        if (isGuidValid(guidInfo)) {
            String generateTime = TextUtils.isEmpty(guidInfo.generateTime) ? "0000000000" : guidInfo.generateTime;
            String pr = TextUtils.isEmpty(guidInfo.pr) ? "00000" : guidInfo.pr;
            String channel = !TextUtils.isEmpty(guidInfo.channel) ? guidInfo.channel : "00000";
            result.put(fileName, guidInfo.guid + "|" + generateTime + "|" + pr + "|" + channel);
        }
    }

    /**
     * 输出目录下的文件
     *
     * @param dir
     * @param result
     * @throws JSONException
     */
    private static void putGuidDirEntries(File dir, JSONObject result) throws JSONException {
        // Adds one object keyed by the directory name (the pt) holding an entry per valid record
        // file. Nested directories are not entered. An empty or unreadable directory adds no key
        // at all.
        if (null == dir || TextUtils.isEmpty(dir.getName()) || null == result) {
            return;
        }
        String dirName = dir.getName();
        File files[] = dir.listFiles();
        if (null != files && files.length > 0) {
            JSONObject fileEntries = new JSONObject();
            for (File file : files) {
                if (null != file && file.isFile()) {
                    putGuidFileEntry(file, fileEntries);
                }
            }
            // The directory key is added even when no file produced a valid entry, leaving an
            // empty object under it.
            result.put(dirName, fileEntries);
        }
    }

    public static boolean isSdcardSupported() {
        return DeviceUtils.isExternalStorageMounted();
    }

    public static void saveLongPref(String key, long value) {
        // The preference wrappers below go straight to the MTA store in CommonSharedPreferences,
        // the same store that holds the box_* and force keys read elsewhere in this class.
        CommonSharedPreferences.putMtaLong(null, key, value);
    }

    public static long getLongPref(String key, long defaultvalue) {
        return CommonSharedPreferences.getMtaLong(null, key, defaultvalue);
    }

    public static void saveIntPref(String key, int value) {
        CommonSharedPreferences.putMtaInt(null, key, value);
    }

    public static int getIntPref(String key, int defaultvalue) {
        return CommonSharedPreferences.getMtaInt(null, key, defaultvalue);
    }

    public static void saveStringPref(String key, String value) {
        CommonSharedPreferences.putMtaString(null, key, value);
    }

    public static String getStringPref(String key, String defaultvalue) {
        return CommonSharedPreferences.getMtaString(null, key, defaultvalue);
    }

    public static void writeFileContent(File file, String content) {
        // The parsers here split the stored text on '|', so each record must be stored as a single
        // pipe-separated string.
        CommonFileUtils.writeLineStringToFileWithProcessLock(file, content);
    }

    public static String readFileContent(File file) {
        return CommonFileUtils.readLineStringFromFileWithProcessLock(file);
    }

    public static void setBoxGuid(String guid) {
        CommonSharedPreferences.putMtaString(null, "box_guid", guid);
    }

    public static void setBoxGuidSecret(String guid_secret) {
        CommonSharedPreferences.putMtaString(null, "box_guid_secret", guid_secret);
    }

    public static void setBoxGuidGenerateTime(String generatetime) {
        // The key "box_guid_generatime" is spelled the same in getBoxGuidGenerateTime; both must
        // change together or stored values stop being found.
        CommonSharedPreferences.putMtaString(null, "box_guid_generatime", generatetime);
    }

    public static String getBoxGuid() {
        return CommonSharedPreferences.getMtaString(null, "box_guid", "");
    }

    public static String getBoxGuidSecret() {
        return CommonSharedPreferences.getMtaString(null, "box_guid_secret", "");
    }

    public static String getBoxGuidGenerateTime() {
        return CommonSharedPreferences.getMtaString(null, "box_guid_generatime", "");
    }

    public static void setBoxPr(String pr) {
        CommonSharedPreferences.putMtaString(null, "box_pr", pr);
    }

    public static void setBoxPt(String channel) {
        // The value goes under box_pt and is what getBoxPt returns, whatever the parameter is
        // called.
        CommonSharedPreferences.putMtaString(null, "box_pt", channel);
    }

    public static void setBoxChannel(String channel) {
        CommonSharedPreferences.putMtaString(null, "box_channel", channel);
    }

    public static ExecutorService getCommonExecutor() {
        return ThreadPoolMng.getInstance().getCommonExecutorService();
    }

    public static Handler getCommHandler() {
        return ThreadPoolMng.getInstance().getCommThreadHandler();
    }

    public static String encodeGuidPair(String plain, String keyPair) {
        return HttpUtils.getString(plain, keyPair);
    }

    public static String encryptWithKey(String plain, String keyPair, String key) {
        return HttpUtils.postString(plain, keyPair, key, true);
    }

    public static boolean isAndroidQOrLater() {
        boolean ret = false;
        // SDK level 29 is Android 10; getExtGuidParam uses this test to choose MediaStore over
        // direct sdcard files.
        if (Build.VERSION.SDK_INT >= 29) {
            ret = true;
        }
        return ret;
    }

    public static Context getAppContext() {
        return UniSDKShell.getContext();
    }

    /**
     * The devid and guid checks run from the TVS key listener on both success and failure, so they
     * do not depend on obtaining a key. The report and observer notice below do not wait for that
     * listener. shouldNotify true announces ON_STATE_GUID_CHANGED and false announces
     * ON_STATE_GUID_OBTAINED, and the same flag is passed on to ReportDataManager.
     */
    public static void reportGuidChange(String guid, String secret, boolean shouldNotify) {
        // 检查devid以及guid
        LanmeVan.getTVSKey(new QueryInfoInterface.OnTVSKeyListener() {
            @Override
            public void onTVSKeySuccess(String tvskey, int accountType) {
                GuidDevIdHelper.checkTvDevId();
                GuidDevIdHelper.checkTvGuid();
            }

            @Override
            public void onTVSKeyFailed(int errCode, String errMsg, Map<String, String> respHeaders) {
                GuidDevIdHelper.checkTvDevId();
                GuidDevIdHelper.checkTvGuid();
            }
        });
        ReportDataManager.getInstance().processGuidResult(guid, secret, shouldNotify);
        if (shouldNotify) {
            UniSdkStateObservable.getInstance().notifyObserver(UniSDKShell.UniSdkState.ON_STATE_GUID_CHANGED,
                    guid, null, null);
        } else {
            UniSdkStateObservable.getInstance().notifyObserver(UniSDKShell.UniSdkState.ON_STATE_GUID_OBTAINED,
                    guid, null, null);
        }
    }

    /********************************************************************
     *                     MediaStore存储部分                           *
     ********************************************************************/
    public static void putMediaStoreGuids(JSONObject extGuid) {
        // Collects the current pt's MediaStore records into one object and adds it to extGuid
        // under the upper-cased pt. Unlike the sdcard scan in getExtGuidParam, only the current pt
        // is covered, because the relative path in the selection names it.
        if (null == extGuid) {
            return;
        }
        Cursor cursor = null;
        try {
            JSONObject ptExtGuid = new JSONObject();
            // 根据mime_type & relative_path 过滤所有流程支持的记录
            String mime_type = getJpegMimeType();
            String relativePath = getGuidMediaRelativePath();
            // Placeholders keep the MIME type and path values out of the SQL text; each row must
            // match both exactly.
            String selection = MediaStore.MediaColumns.MIME_TYPE + "=?"
                    + " and " + MediaStore.MediaColumns.RELATIVE_PATH + "=?";
            String[] selectionArgs = new String[]{
                    mime_type, relativePath
            };
            ContentResolver resolver = getAppContext().getContentResolver();
            cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MEDIA_PROJECTION, selection,
                    selectionArgs, null);
            // Every matching row is visited; the cursor starts before the first row, so moveToNext
            // reaches row one on the first pass.
            while (cursor.moveToNext()) {
                String displayName = cursor.getString(cursor
                        .getColumnIndexOrThrow(MediaStore.MediaColumns.DISPLAY_NAME));
                CommonLog.debug(LOGTAG, "### getExtGuidParamMediaStore displayName:"
                        + displayName);
                String content = getMediaStoreFileString(cursor, resolver);
                // Rows whose content cannot be read or is empty are skipped without a key.
                if (TextUtils.isEmpty(content)) {
                    continue;
                }
                // 通用文件处理
                String commonName = getGuidJpgName(false);
                if (!TextUtils.isEmpty(commonName)
                        && commonName.equalsIgnoreCase(displayName)) {
                    // state|fetchtime|guid|secret
                    FetchState fetchState = parseFetchState(content);
                    if (isFetchedStateValid(fetchState)) {
                        String stateKey = "common";
                        String guid = fetchState.guid;
                        ptExtGuid.put(stateKey, guid);
                    }
                } else {
                    // guid|secret|generatetime|pr|channel
                    GuidInfo guidInfo = parseGuidInfo(content, null);
                    if (isGuidValid(guidInfo)) {
                        String guid = guidInfo.guid;
                        String generateTime = ShellUtils.getStingByEmptyDefaultValue(guidInfo.generateTime, "0000000000");
                        String pr = ShellUtils.getStingByEmptyDefaultValue(guidInfo.pr, "00000");
                        String channel = ShellUtils.getStingByEmptyDefaultValue(guidInfo.channel, "00000");
                        // The key is the display name with a trailing ".jpg" removed in any case,
                        // so "com.a.b.JPG" becomes "com.a.b"; a row with no display name falls
                        // back to this app's own package name.
                        String stateKey = TextUtils.isEmpty(displayName) ? CommonSdkData.getPackageName2()
                                : displayName.replaceFirst("(?i)\\.jpg$", "");
                        String stateValue = guid + "|" + generateTime + "|" + pr + "|" + channel;
                        // The value has the same guid|generateTime|pr|channel form as the sdcard
                        // path, with the secret left out and the same zero placeholders.
                        ptExtGuid.put(stateKey, stateValue);
                    }
                }
            }
            String keyPt = UniSDKShell.getPt().toUpperCase();
            // The pt entry is added only after every row is processed, so an exception partway
            // through leaves extGuid without any key for this pt.
            extGuid.put(keyPt, ptExtGuid);
        } catch (Exception e) {
            CommonLog.error(LOGTAG,
                    "### getExtGuidParamMediaStore ex: " + e.toString());
        } finally {
            // Closed here on both the normal and the exception path.
            ShellUtils.closeCloseable(cursor);
        }
    }

    public static String getJpegMimeType() {
        return "image/jpeg";
    }

    /**
     * On Android 10 and later, MediaStore is read only when storage permission is held and the
     * init config does not disable MediaStore; otherwise ext_guid stays an empty object. Earlier
     * versions scan every pt subdirectory of the sdcard guid directory. A typical result is
     * {"ext_guid":{"ABC":{"common":"g0","com.a":"g1|123|00000|c1"}}}. A JSONException is logged
     * and whatever was built so far is still returned.
     */
    public static String getExtGuidParam() {
        JSONObject paramObj = new JSONObject();
        try {
            JSONObject extGuid = new JSONObject();
            if (DeviceInfo.isAndroidQOrLater()) {
                if (TvIdUtils.hasStoragePermission() && !UniSDKShell.getInitConfig().isDisableMediaStore()) {
                    putMediaStoreGuids(extGuid);
                }
            } else {
                String fileDir = getGuidSdcardDir();
                File file = new File(fileDir);
                if (!file.exists() || !file.isDirectory()) {
                    CommonLog.info(LOGTAG, "### Dir empty or not exist dirpath:" + fileDir);
                } else {
                    File[] files = file.listFiles();
                    if (ShellUtils.isArrayNotEmpty(files)) {
                        for (File ptDir : files) {
                            if (ptDir != null && ptDir.isDirectory()) {
                                putGuidDirEntries(ptDir, extGuid);
                            }
                        }
                    }
                }
            }
            paramObj.put("ext_guid", extGuid);
        } catch (JSONException e) {
            CommonLog
                    .error(LOGTAG, "getExtGuidParam JSONException:" + e.toString());
        }
        String str = paramObj.toString();
        CommonLog.info(LOGTAG, "### getExtGuidParam :" + str);
        return str;
    }

    /**
     * Builds the guid request URL from the guid base URL. The first parameter is appended without
     * '&', so the base URL must end ready for a parameter. Flags 4, 5 and 101 send the current
     * guid with that flag, flag 7 sends the secondary guid with flag=7, and any other flag sends
     * neither. router_mac is filled from getDeviceSnWithContext, and the query values are appended
     * without URL encoding.
     */
    public static String buildRequestUrl(int flag) {
        Context context = UniSDKShell.getContext();
        String macAddress = DeviceUtils.getWifiMacAddress(context);
        String wireMacAddress = DeviceUtils.getEthernetMacAddress(context);
        String deviceSn = DeviceUtils.getDeviceSnWithContext(context);
        StringBuilder strBuilder = new StringBuilder(ApiUrls.getGuidUrl());
        strBuilder.append("version=" + 2);
        strBuilder.append("&device_id=" + DeviceUtils.getAndroidId());
        strBuilder.append("&sn=" + DeviceUtils.getDeviceSn());
        strBuilder.append("&mac_address=" + macAddress);
        strBuilder.append("&mac_wire=" + wireMacAddress);
        strBuilder.append("&router_mac=" + deviceSn);
        // flag拼接
        if (5 == flag || 4 == flag || 101 == flag) {
            strBuilder.append("&guid=" + GuidManager.getInstance().getGuid());
            strBuilder.append("&flag=" + flag);
        } else if (7 == flag) {
            strBuilder.append("&guid=" + GuidManager.getInstance().getSecondaryGuid());
            strBuilder.append("&flag=" + 7);
        }
        // 通用参数
        strBuilder.append("&format=json");
        strBuilder.append("&hv=1");
        String qua = CommonSdkData.genMtaQua(context, true, "", false);
        strBuilder.append("&Q-UA=" + qua);
        strBuilder.append("&tv_qimei=" + BeaconHelper.getQimei16());
        // sign计算：加密方式sha1
        // source_string = mac_address={mac_address参数内容}&mac_wire={mac_wire参数内容}&magic={magic}&qua={qua参数内容}&version=2
        String source_string = "mac_address=" + URLEncoder.encode(macAddress);
        source_string += "&mac_wire=" + URLEncoder.encode(wireMacAddress);
        source_string += "&magic=YOUR_SIGN_MAGIC";
        source_string += "&qua=" + qua;
        source_string += "&version=" + 2;
        String sign = sha1Hex(source_string);
        strBuilder.append("&sign=" + sign);
        String url = strBuilder.toString();
        CommonLog.info(LOGTAG, "### makeRequestUrl:" + url);
        return url;
    }

    /**
     * A guid counts as valid only when it is non-empty and not the 32-zero placeholder, compared
     * without regard to case; isGuidSecretValid applies the same rule to the secret.
     */
    public static boolean isGuidValid(GuidInfo guidInfo) {
        return (guidInfo != null && !TextUtils.isEmpty(guidInfo.guid) && !"00000000000000000000000000000000"
                .equalsIgnoreCase(guidInfo.guid));
    }

    public static boolean isGuidSecretValid(GuidInfo guidInfo) {
        return (guidInfo != null && !TextUtils.isEmpty(guidInfo.secret) && !"00000000000000000000000000000000"
                .equalsIgnoreCase(guidInfo.secret));
    }

    /**
     * Besides a real guid, the state must be FETCHED, so a FETCHING record carrying the zero
     * placeholder never passes.
     */
    public static boolean isFetchedStateValid(FetchState fetchState) {
        return (fetchState != null && !TextUtils.isEmpty(fetchState.guid) && !"00000000000000000000000000000000"
                .equalsIgnoreCase(fetchState.guid)) && "FETCHED".equalsIgnoreCase(fetchState.state);
    }

    /**
     * 判断是否正在获取guid或者guid已经获取到并且生效
     *
     * @param fetchState
     * @return
     */
    public static boolean isFetchingOrFetched(FetchState fetchState) {
        // A FETCHING state counts whatever its guid or fetch time; callers needing freshness must
        // also test fetchTime with isFetchingTimeValid.
        return (fetchState != null) && ("FETCHING".equalsIgnoreCase(fetchState.state) || isFetchedStateValid(fetchState));
    }

    /**
     * The zero placeholders give the record all four fields, so it serializes and parses back.
     * fetchTime is in milliseconds, the unit isFetchingTimeValid expects.
     */
    public static FetchState createFetchingState() {
        FetchState fetchState = new FetchState();
        fetchState.state = "FETCHING";
        fetchState.fetchTime = "" + System.currentTimeMillis();
        fetchState.guid = "00000000000000000000000000000000";
        fetchState.secret = "00000000000000000000000000000000";
        return fetchState;
    }

    /**
     * Returns null for an invalid guid. The secret is copied even if empty, and
     * serializeFetchState then writes the zero placeholder for it.
     */
    public static FetchState createFetchedState(GuidInfo guidInfo) {
        FetchState fetchState = null;
        if (isGuidValid(guidInfo)) {
            fetchState = new FetchState();
            fetchState.state = "FETCHED";
            fetchState.fetchTime = "" + System.currentTimeMillis();
            fetchState.guid = guidInfo.guid;
            fetchState.secret = guidInfo.secret;
        }
        return fetchState;
    }

    public static boolean isEmptyGuidValue(String gidValue) {
        return (TextUtils.isEmpty(gidValue) || ("00000000000000000000000000000000".equalsIgnoreCase(gidValue)));
    }

    public static boolean isEitherGuidEmpty(String guidValue, String guidSecret) {
        // True when either the guid or the secret is empty or the 32-zero placeholder; isEmptyGuid
        // and isEmptyGuidValue apply the same test.
        return (isEmptyGuid(guidValue) || isEmptyGuidValue(guidSecret));
    }

    public static boolean isEmptyGuid(String gid) {
        return (TextUtils.isEmpty(gid) || ("00000000000000000000000000000000".equalsIgnoreCase(gid)));
    }

    /**
     * True only when the millisecond time lies in (now - 600000, now]: with now = 1000000, values
     * 400001 through 1000000 pass. Empty input, a future time or text that does not parse (left as
     * 0) all give false.
     */
    public static boolean isFetchingTimeValid(String fetchingTime) {
        long fetchingTimeStamp = 0L;
        long currentTimeStamp = 0L;
        if (!TextUtils.isEmpty(fetchingTime)) {
            // 10分钟内属于正在获取guid标识
            long DEF_VALID_RANGE = 10L * 60L * 1000L;
            try {
                fetchingTimeStamp = Long.parseLong(fetchingTime);
            } catch (Exception e) {
                CommonLog.error(LOGTAG, "### isFetchingTimeStampValid parse fecthing time ex: " + e.toString());
            }
            currentTimeStamp = System.currentTimeMillis();
            CommonLog.info(LOGTAG, "### isFetchingTimeStampValid currentTick: " + currentTimeStamp
                    + ", fetchingTick:" + fetchingTimeStamp);
            long minTimeStamp = currentTimeStamp - DEF_VALID_RANGE;
            return (minTimeStamp < fetchingTimeStamp && fetchingTimeStamp <= currentTimeStamp);
        }
        return false;
    }

    /**
     * Same guid rule as isGuidValid, applied to a GuidConfig.
     */
    public static boolean isGuidConfigValid(GuidConfig guidConfig) {
        return (guidConfig != null && !TextUtils.isEmpty(guidConfig.guid) && !"00000000000000000000000000000000"
                .equalsIgnoreCase(guidConfig.guid));
    }

    /**
     * Needs at least four fields after splitting on '|'; extra fields are ignored. String.split
     * drops trailing empty strings, so "FETCHED|t|g|" yields three fields and returns null, which
     * is why serializeFetchState fills every blank with a placeholder.
     */
    public static FetchState parseFetchState(String content) {
        FetchState fetchState = null;
        if (!TextUtils.isEmpty(content)) {
            String[] infoArray = content.split("\\|");
            if ((infoArray != null) && (infoArray.length >= 4)) {
                fetchState = new FetchState();
                fetchState.state = infoArray[0];
                fetchState.fetchTime = infoArray[1];
                fetchState.guid = infoArray[2];
                fetchState.secret = infoArray[3];
            }
        }
        return fetchState;
    }

    /**
     * Blank fields become "INIT", thirteen zeros for the time and the 32-zero value for guid and
     * secret, so the output always has four non-empty fields and parses back. A null state gives
     * "".
     */
    public static String serializeFetchState(FetchState fetchState) {
        String ret = "";
        if (null != fetchState) {
            String state = fetchState.state;
            String fetchTime = fetchState.fetchTime;
            String guid = fetchState.guid;
            String secret = fetchState.secret;
            if (TextUtils.isEmpty(state)) {
                state = "INIT";
            }
            if (TextUtils.isEmpty(fetchTime)) {
                fetchTime = "0000000000000";
            }
            if (TextUtils.isEmpty(guid)) {
                guid = "00000000000000000000000000000000";
            }
            if (TextUtils.isEmpty(secret)) {
                secret = "00000000000000000000000000000000";
            }
            StringBuilder builder = new StringBuilder();
            builder.append(state);
            builder.append("|");
            builder.append(fetchTime);
            builder.append("|");
            builder.append(guid);
            builder.append("|");
            builder.append(secret);
            ret = builder.toString();
        }
        return ret;
    }

    /**
     * Needs at least five fields after splitting; as in parseFetchState, trailing empty fields are
     * dropped by split, so a record ending in '|' can fall short. A sixth field is read as
     * forceFlag only for the cache layer named TvGuidCacheLayerPrivateSP and is ignored for every
     * other layer or a null layer.
     */
    public static GuidInfo parseGuidInfo(String content, CacheLayer<GuidInfo> cacheLayer) {
        GuidInfo guidInfo = null;
        if (!TextUtils.isEmpty(content)) {
            String[] infoArray = content.split("\\|");
            if ((infoArray != null) && (infoArray.length >= 5)) {
                guidInfo = new GuidInfo();
                guidInfo.guid = infoArray[0];
                guidInfo.secret = infoArray[1];
                guidInfo.generateTime = infoArray[2];
                guidInfo.pr = infoArray[3];
                guidInfo.channel = infoArray[4];
                // 私有文件new format
                if (cacheLayer != null
                        && "TvGuidCacheLayerPrivateSP"
                        .equalsIgnoreCase(cacheLayer.getName()) && infoArray.length >= 6) {
                    guidInfo.forceFlag = infoArray[5];
                }
            }
        }
        return guidInfo;
    }

    /**
     * Mirrors parseGuidInfo: blanks get zero placeholders, and only the TvGuidCacheLayerPrivateSP
     * layer gets the sixth forceFlag field, "false" when unset. Its records thus have six fields
     * and all others five, and each form parses back with the same layer.
     */
    public static String serializeGuidInfo(GuidInfo guidInfo, CacheLayer<GuidInfo> cacheLayer) {
        String ret = "";
        if (guidInfo != null) {
            String guid = guidInfo.guid;
            String secret = guidInfo.secret;
            String generateTime = guidInfo.generateTime;
            String pr = guidInfo.pr;
            String channel = guidInfo.channel;
            if (TextUtils.isEmpty(guid)) {
                guid = "00000000000000000000000000000000";
            }
            if (TextUtils.isEmpty(secret)) {
                secret = "00000000000000000000000000000000";
            }
            if (TextUtils.isEmpty(generateTime)) {
                generateTime = "0000000000";
            }
            if (TextUtils.isEmpty(pr)) {
                pr = "00000";
            }
            if (TextUtils.isEmpty(channel)) {
                channel = "00000";
            }
            StringBuilder builder = new StringBuilder();
            builder.append(guid);
            builder.append("|");
            builder.append(secret);
            builder.append("|");
            builder.append(generateTime);
            builder.append("|");
            builder.append(pr);
            builder.append("|");
            builder.append(channel);
            // 私有文件new format
            if (cacheLayer != null
                    && "TvGuidCacheLayerPrivateSP"
                    .equalsIgnoreCase(cacheLayer.getName())) {
                String forceFlag = guidInfo.forceFlag;
                if (TextUtils.isEmpty(forceFlag)) {
                    forceFlag = "false";
                }
                builder.append("|");
                builder.append(forceFlag);
            }
            ret = builder.toString();
        }
        return ret;
    }

    /**
     * Returns null unless both guid and secret are non-empty; zero placeholders are not rejected
     * here. generateTime is stored as its decimal text, so 123 becomes "123", and pr and channel
     * are taken from UniSDKShell at call time. forceFlag stays null, which serializes as "false".
     */
    public static GuidInfo createGuidInfo(String guid, String secret, int generateTime) {
        GuidInfo guidInfo = null;
        if (!TextUtils.isEmpty(guid) && !TextUtils.isEmpty(secret)) {
            guidInfo = new GuidInfo();
            guidInfo.guid = guid;
            guidInfo.secret = secret;
            guidInfo.generateTime = "" + generateTime;
            guidInfo.pr = UniSDKShell.getPr();
            guidInfo.channel = UniSDKShell.getChannel();
        }
        return guidInfo;
    }

    //------------------------------预置guid相关函数-------------------------------
    public static boolean isGuidForceFlagSet(GuidInfo guidInfo) {
        // Requires a real guid and a forceFlag equal to "true" in any case; forceFlag is only
        // filled when parsed through the TvGuidCacheLayerPrivateSP layer or set by a caller.
        return guidInfo != null && !TextUtils.isEmpty(guidInfo.guid)
                && !"00000000000000000000000000000000".equalsIgnoreCase(guidInfo.guid)
                && "true".equalsIgnoreCase(guidInfo.forceFlag);
    }

    public static boolean isGuidForceUpdate(GuidInfo guidInfo) {
        // Two triggers are checked in order, and both apply only to a valid guid: the stored check
        // pair, where update flag 1 and a check guid equal to this guid force a refresh, then the
        // local config value "1", which forces a refresh only when the stored force_request_guid
        // pref equals this guid. Both guid comparisons ignore case.
        if (isGuidValid(guidInfo)) {
            // tv端检测平台逻辑强制刷新标识
            String guidCheck = getStringPref("tv_guid_check_guid", "");
            int updateFlag = getIntPref("tv_guid_check_update_flg", 0);
            if (1 == updateFlag && guidInfo.guid.equalsIgnoreCase(guidCheck)) {
                CommonLog.info(LOGTAG, "guid check forceUpdate");
                return true;
            }
            // 平台设置强制刷新标识
            String force = LocalConfigUtils.getConfigString("force_request_guid", "");
            if (TextUtils.equals("1", force)) {
                // 读取本地存储的需强制刷新的guid
                String forcePair = CommonSharedPreferences.getMtaString(null, "force_request_guid", "");
                if (guidInfo.guid.equalsIgnoreCase(forcePair)) {
                    return true;
                }
            }
        }
        return false;
    }
}
