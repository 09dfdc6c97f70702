/*
 * Locates, reads and collects device-id records kept in shared external storage, and wraps many
 * one-line delegations to SDK helpers. Below Android Q the records are plain files at
 * <storage>/ktcp_video/tvdevid/<dir>/tv_devid and <storage>/.system_ktcp/tvdevid/<dir>/tv_devid.
 * From Q on, they are MediaStore image rows under Pictures/systemKTCP/tvdevid/<pkg>+<pt>/ with
 * MIME type image/jpeg. getTvDevIdList picks one of these branches by SDK level, puts each record
 * into a JSON object keyed by folder name or package plus pt, and returns that object wrapped
 * under sd_app_devid_list. The MediaStore helpers share PROJECTION and read its columns by
 * position, so its order is part of their contract.
 */
package com.tencent.ktsdk.common.devid;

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
import com.tencent.ktsdk.common.log.CommonLog;
import com.tencent.ktsdk.common.net.ApiUrls;
import com.tencent.ktsdk.common.net.CommonFileUtils;
import com.tencent.ktsdk.common.net.CommonSdkData;
import com.tencent.ktsdk.common.net.CommonSharedPreferences;
import com.tencent.ktsdk.common.net.CommonShellApi;
import com.tencent.ktsdk.common.net.DeviceUtils;
import com.tencent.ktsdk.common.net.HttpUtils;
import com.tencent.ktsdk.common.id.TvIdUtils;
import com.tencent.ktsdk.common.guid.GuidManager;
import com.tencent.ktsdk.main.UniSDKShell;
import com.tencent.ktsdk.main.shellmodule.ShellUtils;
import com.tencent.ktsdk.main.shellmodule.ThreadPoolMng;

import java.io.File;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;

import org.json.JSONException;
import org.json.JSONObject;

public class TvDevIdUtils {
    /**
     * Folder under the external storage root whose tvdevid subfolder is scanned first; its file
     * text is taken as the raw dev id.
     */
    private static final String KTCP_VIDEO_ROOT_DIR = "ktcp_video";
    /**
     * Column order is relied on by index: isAndroidQFileExists reads index 1 as the row id, and
     * readAndroidQFileString reads indexes 0, 2, 3 and 4. Reordering or shortening this array
     * breaks both.
     */
    public static final String[] PROJECTION = {"_data", "_id", MediaStore.MediaColumns.DISPLAY_NAME
            , MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.RELATIVE_PATH};
    private static final String TAG = "TvDevIdUtils";
    /**
     * Hidden folder under the external storage root. Records in its tvdevid subfolder are parsed
     * with AppDevIdInfo.parse, and getDevIdDirPath builds its directory here.
     */
    private static final String SYSTEM_KTCP_ROOT_DIR = ".system_ktcp";
    private static final String TVDEVID_DIR_NAME = "tvdevid";

    public static Context getContext() {
        return UniSDKShell.getContext();
    }

    /**
     * Builds the per-app record directory <ext>/.system_ktcp/tvdevid/<pkg>+<pt>; for package
     * com.app and pt 3 the last segment is "com.app+3". Returns "" when external storage is not
     * mounted, so callers must test for empty before creating files. The last segment is the key
     * getTvDevIdList reports for this directory.
     */
    public static String getDevIdDirPath() {
        String systemKtcpCacheDir = getSystemKtcpCacheDir();
        if (TextUtils.isEmpty(systemKtcpCacheDir)) {
            return "";
        }
        String str = getDeviceId() + "+" + getPt();
        return systemKtcpCacheDir + File.separator + TVDEVID_DIR_NAME + File.separator + str;
    }

    /**
     * Returns "" rather than null when storage is not mounted; each caller in this class tests the
     * result with TextUtils.isEmpty.
     */
    public static final String getSystemKtcpCacheDir() {
        return DeviceUtils.isExternalStorageMounted() ? (Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + SYSTEM_KTCP_ROOT_DIR) : "";
    }

    public static String getTvSecretKey() {
        return LanmeVan.getTVSKey();
    }

    /**
     * Delegates to CommonSdkData.getPackageName2. Its value is the first half of every <id>+<pt>
     * directory name and MediaStore path built in this class.
     */
    public static String getDeviceId() {
        return CommonSdkData.getPackageName2();
    }

    public static String getPt() {
        return UniSDKShell.getPt();
    }

    /**
     * Values are joined as they are, without encoding, in the order Q-UA, guid, licence.
     */
    public static String getUaQuery() {
        String pluginQuaInfo = CommonShellApi.getPluginQuaInfo();
        String guid = GuidManager.getInstance().getGuid();
        String license = UniSDKShell.getLicense();
        return "Q-UA=" + pluginQuaInfo + "&guid=" + guid + "&licence=" + license;
    }

    public static String getDeviceModel() {
        return DeviceUtils.getEthernetMacAddress(getContext());
    }

    public static String getChannelId() {
        return ApiUrls.getScheme();
    }

    public static String getDeviceSerial() {
        return DeviceUtils.getAndroidId();
    }

    public static String getHardwareId() {
        return DeviceUtils.getDeviceSn();
    }

    public static String getSystemVersion() {
        return CommonShellApi.getLicenseDomain();
    }

    public static int getAppCode() {
        return DeviceUtils.getTotalMemory();
    }

    /**
     * Collects the stored dev ids as a JSON object keyed by "pkg+pt", each value being "devId|guid|pt".
     */
    public static String getTvDevIdList() {
        // Outer object that holds the single sd_app_devid_list entry. If a JSONException escapes
        // before that put, the object serialises as "{}".
        JSONObject jsonObject = new JSONObject();
        try {
            JSONObject appsDevIdObj = new JSONObject();
            // From Android Q on, only MediaStore is read, and only when storage permission is held
            // and the init config does not disable MediaStore; otherwise the list stays empty. On
            // Q and later the file directories below are not consulted.
            if (isAndroidQ()) {
                if (TvIdUtils.hasStoragePermission()) {
                    if (!UniSDKShell.getInitConfig().isDisableMediaStore()) {
                        appendMediaStoreEntries(appsDevIdObj);
                    }
                }
            } else {
                String ktcpVideoRootPath = getKtcpVideoRootPath();
                String videoTvDevIdDirPath = "";
                if (!TextUtils.isEmpty(ktcpVideoRootPath)) {
                    videoTvDevIdDirPath = ktcpVideoRootPath + File.separator + TVDEVID_DIR_NAME;
                }
                if (!TextUtils.isEmpty(videoTvDevIdDirPath)) {
                    File videoTvDevIdDir = new File(videoTvDevIdDirPath);
                    if (ShellUtils.isFileDirAndExist(videoTvDevIdDir)) {
                        // Scanned first with isSdcard true, so these records keep the file text as
                        // dev id, with empty guid and pt.
                        scanDevIdDirs(videoTvDevIdDir, appsDevIdObj, true);
                    }
                }
                String systemKtcpCacheDir = getSystemKtcpCacheDir();
                String systemKtcpCacheDirPath = "";
                if (!TextUtils.isEmpty(systemKtcpCacheDir)) {
                    systemKtcpCacheDirPath = systemKtcpCacheDir + File.separator + TVDEVID_DIR_NAME;
                }
                if (!TextUtils.isEmpty(systemKtcpCacheDirPath)) {
                    File systemTvDevIdDir = new File(systemKtcpCacheDirPath);
                    if (ShellUtils.isFileDirAndExist(systemTvDevIdDir)) {
                        // Scanned second with isSdcard false. org.json put replaces an existing
                        // key, so a folder present under both roots ends with this parsed value;
                        // for example "id|g|3" replaces "raw||".
                        scanDevIdDirs(systemTvDevIdDir, appsDevIdObj, false);
                    }
                }
            }
            // Example result: {"sd_app_devid_list":{"com.app+3":"id1|g1|3"}}.
            jsonObject.put("sd_app_devid_list", appsDevIdObj);
        } catch (JSONException e) {
            CommonLog.error(TAG, "getTvDevIdList JSONException:" + e.toString());
        }
        String jsonString = jsonObject.toString();
        CommonLog.info(TAG, "### getTvDevIdList :" + jsonString);
        return jsonString;
    }

    public static final String getKtcpVideoRootPath() {
        return DeviceUtils.isExternalStorageMounted() ? (Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + KTCP_VIDEO_ROOT_DIR) : "";
    }

    public static boolean isStorageReady() {
        return DeviceUtils.isExternalStorageMounted();
    }

    /**
     * These preference helpers pass null as the first argument to the CommonSharedPreferences Mta
     * accessors, and all of them use that store by key.
     */
    public static void putString(String key, String value) {
        CommonSharedPreferences.putMtaString(null, key, value);
    }

    public static String getCommId(Context context) {
        return DeviceUtils.getWifiMacAddress(context);
    }

    public static String getString(String key, String defaultValue) {
        return CommonSharedPreferences.getMtaString(null, key, defaultValue);
    }

    public static int getIntInfo() {
        return DeviceUtils.getCpuCoreCount();
    }

    public static void putLong(String key, long value) {
        CommonSharedPreferences.putMtaLong(null, key, value);
    }

    /**
     * Walks one tvdevid root and treats each direct subdirectory as a record folder, skipping
     * plain files at this level. When listFiles returns null, nothing is added.
     */
    private static void scanDevIdDirs(File parentDir,
                                      JSONObject jsonObject,
                                      boolean isSdcard) throws JSONException {
        if (parentDir == null || !parentDir.isDirectory()) {
            return;
        }
        File[] devIdDirs = parentDir.listFiles();
        if (devIdDirs != null && devIdDirs.length > 0) {
            for (File dir : devIdDirs) {
                if (dir == null || !dir.isDirectory()) {
                    continue;
                }
                appendSdcardEntries(dir, jsonObject, isSdcard);
            }
        }
    }

    public static long getLong(String key, long defaultValue) {
        return CommonSharedPreferences.getMtaLong(null, key, defaultValue);
    }

    public static String getIdFromContext(Context context) {
        return DeviceUtils.getDeviceSnWithContext(context);
    }

    public static HashMap<String, String> getDeviceInfoMap() {
        return DeviceUtils.getIpAddresses();
    }

    /**
     * Returns null for every case with nothing to read: a null or non-directory parent, a null
     * target object, an unreadable listing, an empty folder name or an empty listing. Callers
     * therefore need only one null check. The folder name is read only for this emptiness test.
     */
    private static File[] listDevIdDirs(File parentDir, JSONObject jsonObject) {
        if (parentDir == null
                || !parentDir.isDirectory()
                || jsonObject == null) {
            return null;
        }
        File[] listFiles = parentDir.listFiles();
        if (listFiles == null) {
            return null;
        }
        String name = parentDir.getName();

        if (TextUtils.isEmpty(name)) {
            return null;
        }
        if (listFiles.length <= 0) {
            return null;
        }
        return listFiles;
    }

    /**
     * Adds at most one value per matching file, keyed by the folder name. Only files named
     * tv_devid, matched case-insensitively, are read, and files with empty text are skipped.
     */
    private static void appendSdcardEntries(File subItem,
                                            JSONObject jsonObject,
                                            boolean isSdcard) throws JSONException {
        File[] listFiles = listDevIdDirs(subItem, jsonObject);
        if (listFiles == null) {
            return;
        }
        for (File file : listFiles) {
            if (file != null && file.isFile()) {
                String name = file.getName();
                if (!TVDEVID_NAME.equalsIgnoreCase(name)) {
                    continue;
                }
                String fileText = readFileText(file);
                CommonLog.info(TAG, "appendSdcardSinglePkgPtDir:" + fileText);
                if (TextUtils.isEmpty(fileText)) {
                    continue;
                }
                String devId = fileText;
                String guid = "";
                String pt = "";
                // Example: text "abc" under ktcp_video gives "abc||". Under .system_ktcp, text for
                // which AppDevIdInfo.parse returns null gives "||", which is still stored under
                // the folder key.
                if (!isSdcard) {
                    AppDevIdInfo devIdRecord = AppDevIdInfo.parse(fileText);
                    if (devIdRecord != null) {
                        devId = devIdRecord.devId;
                        guid = devIdRecord.guid;
                        pt = devIdRecord.pt;
                    } else {
                        devId = "";
                    }
                }
                // If more than one file in a folder matches tv_devid case-insensitively, the later
                // one in listing order replaces the earlier value under this shared key.
                String key = subItem.getName();
                String sb = devId +
                        "|" +
                        guid +
                        "|" +
                        pt;
                jsonObject.put(key, sb);

            }
        }
    }

    private static final String TVDEVID_NAME = "tv_devid";

    /**
     * Reading and writing both use the CommonFileUtils variants that take a process lock, so
     * access to the same file goes through the same locking helper.
     */
    public static String readFileText(File file) {
        return CommonFileUtils.readLineStringFromFileWithProcessLock(file);
    }

    public static void writeFileText(File file, String text) {
        CommonFileUtils.writeLineStringToFileWithProcessLock(file, text);
    }


    /**
     * True on API 29 and later; this decides whether records are read from MediaStore or from
     * plain files.
     */
    public static boolean isAndroidQ() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    /**
     * Used as the exact-match filter in appendMediaStoreEntries, so rows saved with any other MIME
     * type are not listed.
     */
    public static String getMimeType() {
        return "image/jpeg";
    }

    public static ExecutorService getCommonExecutor() {
        return ThreadPoolMng.getInstance().getCommonExecutorService();
    }

    /**
     * Example: true gives "tvDevId.jpg" and false gives "tvCommId.jpg".
     */
    public static String getImageName(boolean isTvDevId) {
        return isTvDevId ? CONFIG_TV_DEVID
                + IMAGE_EXTENSION : CONFIG_TV_COMMID + IMAGE_EXTENSION;
    }

    public static Handler getCommHandler() {
        return ThreadPoolMng.getInstance().getCommThreadHandler();
    }

    public static String encodeFields(String vv, String cc, String pt) {
        return HttpUtils.postString(vv, cc, pt, true);
    }

    private static final String ALBUM = "systemKTCP";

    /**
     * Lists the rows whose MIME type and relative path match this app's own
     * Pictures/systemKTCP/tvdevid/<pkg>+<pt>/ folder, reads each row's content through its _id and
     * parses it. Every row is stored under the same current pkg+pt key, so when there are several
     * rows the last one read wins. Content that cannot be parsed yields "||".
     */
    public static void appendMediaStoreEntries(JSONObject appsDevIdObj) {
        if (appsDevIdObj == null) {
            return;
        }
        Cursor cursor = null;

        try {
            final String mimeType = getMimeType();
            // Both conditions are exact string matches, so the relative path must match character
            // for character, including the trailing separator from getPicturesRelativePath.
            String selection = MediaStore.MediaColumns.MIME_TYPE + "=? and " +
                    MediaStore.MediaColumns.RELATIVE_PATH + "=?";
            String[] selectionArgs = {mimeType, getPicturesRelativePath(true)};

            ContentResolver resolver = getContext().getContentResolver();
            cursor = resolver.query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    PROJECTION,
                    selection,
                    selectionArgs,
                    null // Ordering
            );
            // A null cursor throws here and the exception is caught below, leaving the object
            // unchanged. A failure part way through keeps the entries already put.
            while (cursor.moveToNext()) {
                int columnDisplayNameIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME);
                String displayName = cursor.getString(columnDisplayNameIndex);
                CommonLog.debug(TAG, "### getDevIdListParamMediaStore displayName:" + displayName);
                String rawValue = readMediaStoreFileString(cursor, resolver);
                if (!TextUtils.isEmpty(rawValue)) {
                    String devId = "";
                    String guid = "";
                    String pt = "";
                    AppDevIdInfo devIdRecord = AppDevIdInfo.parse(rawValue);
                    if (devIdRecord != null) {
                        devId = devIdRecord.devId;
                        guid = devIdRecord.guid;
                        pt = devIdRecord.pt;
                    }
                    // The key comes from the current app, not from the row, and matches the folder
                    // used in the selection.
                    String key = getDeviceId() + "+" + getPt();
                    String sb = devId +
                            "|" +
                            guid +
                            "|" +
                            pt;
                    appsDevIdObj.put(key, sb);
                }
            }
        } catch (Exception ex) {
            CommonLog.error(TAG, "### getDevIdListParamMediaStore ex: " + ex.toString());
        } finally {
            // The cursor is closed on every path, including after exceptions raised while reading
            // rows.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Example with package com.app and pt 3: true gives "Pictures/systemKTCP/tvdevid/com.app+3/"
     * and false gives "Pictures/systemKTCP/tvdevid/". Both results end with a separator.
     */
    public static String getPicturesRelativePath(boolean idOnly) {
        String path;
        if (idOnly) {
            String deviceId = getDeviceId();
            String pt = getPt();
            String str = deviceId + "+" + pt;
            path = Environment.DIRECTORY_PICTURES + File.separator + ALBUM + File.separator + TVDEVID_DIR_NAME + File.separator + str + File.separator;
        } else {
            path = Environment.DIRECTORY_PICTURES + File.separator + ALBUM + File.separator + TVDEVID_DIR_NAME + File.separator;
        }
        return path;
    }

    /**
     * Checks the first matching row only. It takes the row id from queryProjection[1], so that
     * entry must be the _id column as in PROJECTION, then opens the item Uri <images uri>/<id> for
     * reading. Returns true only if a descriptor opens; no matching row, a missing column or an
     * open failure ends in the catch and returns false.
     */
    public static boolean isAndroidQFileExists(String[] queryProjection,
                                               String querySelection,
                                               String[] queryArgs) {
        boolean isExists = false;
        ContentResolver contentResolver;
        Cursor cursor = null;
        AssetFileDescriptor afd = null;
        try {
            contentResolver = getContext().getContentResolver();
            String selection = querySelection;
            String[] args = queryArgs;
            cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, queryProjection, selection, args, null);
            if (cursor != null) {
                cursor.moveToFirst();
                int columnIndex = cursor.getColumnIndexOrThrow(queryProjection[1]);
                int imageId = cursor.getInt(columnIndex);
                String path = MediaStore.Images.Media.EXTERNAL_CONTENT_URI.buildUpon().appendPath(String.valueOf(imageId)).build().toString();
                CommonLog.info(TAG, "### isAndroidQFileExists path:" + path);
                Uri uri = Uri.parse(path);
                afd = contentResolver.openAssetFileDescriptor(uri, "r");

                // The descriptor is opened only to prove the content is readable, and finally
                // closes it even on this early return.
                isExists =
                        afd != null;
                return isExists;
            }
        } catch (Exception ex) {
            CommonLog.error(TAG, "### isAndroidQFileExists ex: " + ex.toString());
        } finally {

            // Closing the descriptor has its own try, so a close failure cannot skip closing the
            // cursor.
            try {
                if (afd != null) {
                    afd.close();
                }
            } catch (Exception ex) {
                CommonLog.error(TAG, "###  isAndroidQFileExists ex: " + ex.toString());
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        return isExists;
    }

    /**
     * Inserts a new row with the given name, type and relative path on every call, then passes the
     * returned Uri and the content to TvIdUtils.saveIdInfo. It does not look for or update an
     * existing row. Errors are only logged, and nothing is reported to the caller.
     */
    public static void saveAndroidQFile(String content, String displayName, String mimeType, String relativePath) {
        try {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, displayName); // display name in gallery
            values.put(MediaStore.Images.Media.MIME_TYPE, mimeType); // mime type
            values.put(MediaStore.Images.Media.RELATIVE_PATH, relativePath);
            Uri collection = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            ContentResolver resolver = getContext().getContentResolver();
            Uri insertUri = resolver.insert(collection, values);
            CommonLog.debug(TAG, "### saveAndroidQFile insertUri:" + insertUri);
            boolean ret = TvIdUtils.saveIdInfo(resolver, insertUri, content);
            CommonLog.info(TAG, "### saveAndroidQFile ret:" + ret);
        } catch (Exception ex) {
            CommonLog.error(TAG, "### saveAndroidQFile ex:" + ex.toString());
            ex.printStackTrace();
        }
    }

    /**
     * Reads the content of the row the cursor is on by building that row's item Uri from its _ID
     * column, so the cursor must already be positioned on a row and must include _id. Returns ""
     * for null arguments or on any exception.
     */
    private static String readMediaStoreFileString(Cursor cursor, ContentResolver contentResolver) {
        String fileContent = "";
        if (cursor == null || contentResolver == null) {
            return fileContent;
        }
        try {
            // Uses the _ID constant rather than a projection index, unlike the two public readers
            // that call this.
            int columnIdIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
            int id = cursor.getInt(columnIdIndex);
            CommonLog.debug(TAG, "### getMediaStoreFileString id:" + id);
            String sPath = MediaStore.Images.Media.EXTERNAL_CONTENT_URI.buildUpon().appendPath(String.valueOf(id)).build().toString();
            CommonLog.debug(TAG, "### getAndroidQFileString path:" + sPath);
            Uri newUri = Uri.parse(sPath);
            fileContent = TvIdUtils.readIdInfo(contentResolver, newUri);
        } catch (Exception ex) {
            CommonLog.error(TAG, "### getMediaStoreFileString ex: " + ex.toString());
        }
        return fileContent;
    }

    private static final String CONFIG_TV_DEVID = "tvDevId";
    private static final String CONFIG_TV_COMMID = "tvCommId";
    private static final String IMAGE_EXTENSION = ".jpg";

    /**
     * Expects a projection laid out like PROJECTION, with at least five entries: indexes 0, 2, 3
     * and 4 are read here, and readMediaStoreFileString reads _id. Only the first matching row is
     * read, and the logged columns do not affect the result. No matching row, or any failure,
     * gives "".
     */
    public static String readAndroidQFileString(String[] queryProjection, String querySelection, String[] queryArgs) {
        String fileContent = "";
        ContentResolver contentResolver;
        Cursor cursor = null;
        try {
            contentResolver = getContext().getContentResolver();
            String selection = querySelection;
            String[] args = queryArgs;
            cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, queryProjection, selection, args, null);
            if (cursor != null) {
                cursor.moveToFirst();
                int fileContentIndex = cursor.getColumnIndexOrThrow(queryProjection[0]);
                String fileData = cursor.getString(fileContentIndex);
                fileContentIndex = cursor.getColumnIndexOrThrow(queryProjection[2]);
                String displayName = cursor.getString(fileContentIndex);
                fileContentIndex = cursor.getColumnIndexOrThrow(queryProjection[3]);
                String mimeType = cursor.getString(fileContentIndex);
                fileContentIndex = cursor.getColumnIndexOrThrow(queryProjection[4]);
                String relativePath = cursor.getString(fileContentIndex);
                CommonLog.debug(TAG, "### getAndroidQFileString data:" + fileData);
                CommonLog.debug(TAG, "### getAndroidQFileString displayName:" + displayName);
                CommonLog.debug(TAG, "### getAndroidQFileString mimeType:" + mimeType);
                CommonLog.debug(TAG, "### getAndroidQFileString relativePath:" + relativePath);

                fileContent = readMediaStoreFileString(cursor, contentResolver);
            }
        } catch (Exception ex) {
            CommonLog.error(TAG, "### getAndroidQFileString ex: " + ex.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return fileContent;
    }

    /**
     * Returns a new record even for null input, so callers never receive null; for null input the
     * fields keep AppDevIdInfo's defaults.
     */
    public static AppDevIdInfo copyDevIdRecord(AppDevIdInfo record) {
        AppDevIdInfo result = new AppDevIdInfo();
        if (record != null) {
            result.devId = record.devId;
            result.guid = record.guid;
            result.pt = record.pt;
        }
        return result;
    }

    /**
     * Same null handling as copyDevIdRecord, applied to the commId and pt pair.
     */
    public static CommDevIdInfo copyPtRecord(CommDevIdInfo record) {
        CommDevIdInfo result = new CommDevIdInfo();
        if (record != null) {
            result.commId = record.commId;
            result.pt = record.pt;
        }
        return result;
    }
}
