/*
 * Gathers the helpers used by the device-ID code: storage root paths, preference access,
 * device-info lookups, a shared thread pool and handler, and an HTTP POST call. Most of these
 * simply hand off to the common utility classes. The main flow is getTvDevIdList, which builds a
 * JSON map from "{package}+{channel}" to "guid|tvs|mac". On Android Q and above it reads
 * JPEG-typed MediaStore rows under Pictures/systemKTCP/tvdevid/; below Q it walks tv_devid files
 * in two sdcard trees. saveAndroidQFile writes those MediaStore files, and getMediaStoreFileString
 * reads back only their first line; the static tvsKey is the only mutable state.
 */
package com.tencent.ktsdk.common.tvid.tvdevid;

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
import android.provider.Settings;
import android.text.TextUtils;

import com.tencent.ktsdk.common.common.CommonDeviceUtils;
import com.tencent.ktsdk.common.common.CommonFileUtils;
import com.tencent.ktsdk.common.common.CommonSdkData;
import com.tencent.ktsdk.common.common.CommonSharedPreferences;
import com.tencent.ktsdk.common.common.CommonShellAPI;
import com.tencent.ktsdk.common.common.CommonURLConnReq;
import com.tencent.ktsdk.common.common.CommonURLMng;
import com.tencent.ktsdk.common.log.TVCommonLog;
import com.tencent.ktsdk.common.tvid.tvguid.TvGuidManager;
import com.tencent.ktsdk.main.UniSDKShell;
import com.tencent.ktsdk.main.shellmodule.ThreadPoolMng;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * TVID辅助类，此类提供TVID模块内部和外部的一些常用辅助方法
 */
public class TvDevIdUtils
{
    /**
     * Retry ceiling for devid requests; no code in this class reads it.
     */
    public static final int DEVID_REQUEST_MAX_COUNT = 3;//获取devid，最大重试次数

    /**
     * Three placeholders, bound in order to display name, MIME type and relative path, so a query
     * argument array must list them in that same order.
     */
    public static final String IMAGE_SELECTION = MediaStore.Images.Media.DISPLAY_NAME + "=?" +
            " and " + MediaStore.Images.Media.MIME_TYPE + "=?" +
            " and " + MediaStore.Images.Media.RELATIVE_PATH + "=?";
    /**
     * Drops the display-name test, so every devid image of one MIME type in one relative folder
     * matches, whatever it is called.
     */
    public static final String IMAGE_SELECTION_DEVID_LIST = MediaStore.Images.Media.MIME_TYPE + "=?" +
            " and " + MediaStore.Images.Media.RELATIVE_PATH + "=?";
    /**
     * Column order matters: getAndroidQFileString reads indexes 0, 2, 3 and 4 by position, and
     * isAndroidQFileExists takes index 1 as the row id. Reordering this array changes which column
     * those methods read.
     */
    public static final String[] IMAGE_PROJECTION =
            {MediaStore.Images.Media.DATA,
                    MediaStore.Images.Media._ID,
                    MediaStore.Images.Media.DISPLAY_NAME,
                    MediaStore.Images.Media.MIME_TYPE,
                    MediaStore.Images.Media.RELATIVE_PATH};

    /**
     * Process-wide value kept only in memory, starting empty; setTVSKey replaces it with no
     * synchronization or validation, so readers see whatever was stored last.
     */
    private static String tvsKey = "";

    /**
     * 获取应用上下文，外部需要应用Context可以调用此方法
     *
     * @return 应用上下文
     */
    public static Context getAppContext()
    {
        // Every MediaStore helper below gets its ContentResolver through this context, so they
        // need UniSDKShell to hold a context first.
        return UniSDKShell.getInstance().getContext();
    }

    /**
     * 获取SDCard上的ktcp_video目录，先检测外部存储是否已挂载
     *
     * @return "" 为外部存储未挂载，否则形如：/storage/emulated/0/ktcp_video
     */
    public static final String getFixedFilesRootDir()
    {
        // Stays empty unless external storage reports MEDIA_MOUNTED, so callers must test for an
        // empty result before building paths on it.
        String dir = "";
        String status = Environment.getExternalStorageState();
        if (!TextUtils.isEmpty(status) && Environment.MEDIA_MOUNTED.equals(status))
        {
            //形如：/storage/emulated/0/ktcp_video
            dir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "ktcp_video";
        }
        return dir;
    }

    /**
     * 获取缓存根路径
     *
     * @return 缓存根路径，形如：/storage/emulated/0/.system_ktcp/tvdevid/{pkg}+{pt}
     */
    public static String getCacheRootDir()
    {
        // Returns empty when the root is empty. For example, root
        // "/storage/emulated/0/.system_ktcp" with package "com.example.tv" and channel "CHX" gives
        // "/storage/emulated/0/.system_ktcp/tvdevid/com.example.tv+CHX".
        String cacheRootDir = "";
        String rootDir = TvDevIdUtils.getGuidAndTvDevidRootDir();
        if (TextUtils.isEmpty(rootDir))
            return cacheRootDir;

        String pkgName = TvDevIdUtils.getPackageName();
        String pt = TvDevIdUtils.getPt();
        // The package and channel are joined with "+" as written, so a null channel would give a
        // folder name ending in "+null".
        String pkgPtName = pkgName + "+" + pt;

        cacheRootDir = rootDir + File.separator + "tvdevid" + File.separator + pkgPtName;
        return cacheRootDir;
    }

    /**
     * 获取guid和tvdevid根路径，先检测外部存储是否已挂载
     *
     * @return "" 为外部存储未挂载，否则形如：/storage/emulated/0/.system_ktcp
     */
    public static final String getGuidAndTvDevidRootDir()
    {
        // Same mount check as getFixedFilesRootDir, but the path ends in the hidden ".system_ktcp"
        // folder, which is the root getTvDevIdList scans second.
        String dir = "";
        String state = Environment.getExternalStorageState();
        if (!TextUtils.isEmpty(state) && Environment.MEDIA_MOUNTED.equals(state))
        {
            //形如：/storage/emulated/0/.system_ktcp
            dir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + ".system_ktcp";
        }

        return dir;
    }

    /**
     * @return true：SDCard存在
     */
    public static boolean isSDCardExist()
    {
        return CommonDeviceUtils.isSDCardExist();
    }

    /**
     * @return 获取TVS Key
     */
    public static String getTVSKey()
    {
        return tvsKey;
    }

    /**
     * 设置TVS Key
     *
     * @param key TVS Key
     */
    public static void setTVSKey(String key)
    {
        // Accepts null or empty as well, and getTVSKey then returns that value unchanged.
        tvsKey = key;
    }

    /**
     * 保存key-value到SP文件
     *
     * @param key   键值
     * @param value 字符串值
     */
    public static void setStringForKey(String key, String value)
    {
        // The null first argument is passed straight through to CommonSharedPreferences, the same
        // for all four preference helpers here, so they all share the same preference store.
        CommonSharedPreferences.setStringForKey(null, key, value);
    }

    /**
     * 获取key对应的字符串值
     *
     * @param key        键值
     * @param defaultVal 默认值
     * @return key对应的字符串值
     */
    public static String getStringForKey(String key, String defaultVal)
    {
        return CommonSharedPreferences.getStringForKey(null, key, defaultVal);
    }

    /**
     * 保存key-value到SP文件
     *
     * @param key   键值
     * @param value 长整形值
     */
    public static void setLongForKey(String key, long value)
    {
        CommonSharedPreferences.setLongForKey(null, key, value);
    }

    /**
     * 获取key对应的长整形值
     *
     * @param key        键值
     * @param defaultVal 默认值
     * @return key对应的长整形值
     */
    public static long getLongForKey(String key, long defaultVal)
    {
        return CommonSharedPreferences.getLongForKey(null, key, defaultVal);
    }

    /**
     * 获取APK包名
     *
     * @return APK包名
     */
    public static String getPackageName()
    {
        return CommonSdkData.getPackageName();
    }

    /**
     * 获取渠道号
     */
    public static String getPt() {
        // The channel value forms the second half of every "{package}+{channel}" directory name
        // and MediaStore relative path built in this class.
        String pt = UniSDKShell.getInstance().getPT();
        return pt;
    }

    /**
     * 获取附加在URL尾部的公共参数
     */
    public static String getCommonUrlSuffix()
    {
        // Builds "Q-UA=<qua>&guid=<guid>&licence=<licence>" with no leading "&" or "?", so callers
        // must add the separator. Values are appended exactly as returned, with no URL encoding
        // here.
        StringBuilder sb = new StringBuilder();
        String qua = CommonSdkData.genMTAQUA(getAppContext(), true, "", false);
        sb.append("Q-UA").append("=").append(qua);
        // Reads the guid held by TvGuidManager at call time, so a suffix built before the guid
        // exists carries whatever that manager returns then.
        sb.append("&guid").append("=").append(TvGuidManager.getInstance().getGuid());
        sb.append("&licence").append("=").append(UniSDKShell.getInstance().getLicense());
        return sb.toString();
    }

    /**
     * 读取Wifi硬件MAC地址
     *
     * @return MAC地址
     */
    public static String getWifiMacAddress(Context context)
    {
        return CommonDeviceUtils.getWifiMacAddr(context);
    }

    /**
     * @return eth以太网的mac地址
     */
    public static String getEthMacAddress()
    {
        return CommonDeviceUtils.getEthMac(getAppContext());
    }

    /**
     * 获取Router WIFI的Mac地址
     *
     * @return 路由器的mac地址
     */
    public static String getRouterWifiMacAddress(Context context)
    {
        return CommonDeviceUtils.getRouterWifiMacAddress(context);
    }

    /**
     * 获取CPU核数量
     *
     * @return CPU核数量
     */
    public static int getCPUNumCores()
    {
        return CommonDeviceUtils.getCPUNumCores();
    }

    /**
     * 获取手机的内存总大小
     *
     * @return 手机的内存总大小
     */
    public static int getTotalMemory()
    {
        return CommonDeviceUtils.getTotalMemory();
    }

    /**
     * 获取URL公共前缀
     *
     * @return URL公共前缀
     */
    public static String getAPPRequestType()
    {
        return CommonURLMng.getUrlCommonPrefix();
    }

    /**
     * 获取本地联网IP地址
     *
     * @return 本地联网IP地址
     */
    public static HashMap<String, String> getLocalIp()
    {
        return CommonDeviceUtils.getLocalIp();
    }

    /**
     * 获取Android Id
     *
     * @return Android Id
     */
    public static String getAndroidID(Context context)
    {
        // Looks up the ANDROID_ID key through the resolver of the context passed in, not through
        // getAppContext.
        return Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * 获取设备序列号
     *
     * @return 设备序列号
     */
    public static String getDeviceSN()
    {
        return Build.SERIAL;
    }

    /**
     * 获取License域名
     *
     * @return License域名
     */
    public static String getVideoDomain()
    {
        return CommonShellAPI.getInstance().getLicenseDomain();
    }

    /////////////////////////////// start 供给Guid和Tvdevid读写接口  ////////////////////////////////

    /**
     * 通过进程锁读取文件的第一行数据
     *
     * @param file 读取的本地文件
     * @return 本地文件存储的字符串
     */
    public static String readLineStringFromFileWithProcessLock(File file)
    {
        // Both file helpers hand off to CommonFileUtils; appendSdcardSinglePkgDevId reads each
        // tv_devid file through this method, so reads go through the same process lock that
        // writers use.
        return CommonFileUtils.readLineStringFromFileWithProcessLock(file);
    }

    /**
     * 通过进程锁将字符串写入文件的第一行
     *
     * @param file   待写入数据的文件
     * @param result 待写入数据的内容
     */
    public static void writeLineStringToFileWithProcessLock(File file, String result)
    {
        CommonFileUtils.writeLineStringToFileWithProcessLock(file, result);
    }

    /**
     * 获取通用线程池
     *
     * @return 通用线程池
     */
    public static ExecutorService getTvDevIdExecutor()
    {
        // The executor and handler are the shared ones from ThreadPoolMng, so long work queued
        // here also delays other users of that pool.
        return ThreadPoolMng.getInstance().getCommonExecutorService();
    }

    /**
     * 获取通用消息处理器
     *
     * @return 通用消息处理器
     */
    public static Handler getTvDevIdHandler()
    {
        return ThreadPoolMng.getInstance().getCommThreadHandler();
    }

    ////////////////////////////// end 供给Guid和Tvdevid读写接口  ///////////////////////////////////

    //////////////////////////// start TVID发起HTTP + post模式请求 //////////////////////////////////

    /**
     * 采用HTTP + Post请求方式
     *
     * @param url     请求路径
     * @param content 请求数据
     * @param type    请求数据类型
     * @return 服务器返回的数据
     */
    public static String getTvDevIdConnectUrlPostRst(String url, String content, String type)
    {
        // The fourth argument is passed as true to CommonURLConnReq; the raw response string goes
        // back to the caller unparsed.
        String rst = CommonURLConnReq.connectUrlPost(url, content, type, true);
        return rst;
    }

    ///////////////////////////// end TVID发起HTTP + post模式请求  //////////////////////////////////


    /**
     * 读取单个pkg+pt目录下的tv_devid文件，以目录名为键添加到jsonParent，值形如：guid|tvs|mac
     * 固定目录下的文件内容原样作为值的第一段
     */
    private static void appendSdcardSinglePkgDevId(File pkgDirPt, JSONObject jsonParent, boolean useFixedDir) throws JSONException
    {
        // Does nothing for a null folder, a plain file, or a null target object, so bad input
        // leaves jsonParent unchanged.
        if (pkgDirPt == null || !pkgDirPt.isDirectory() || jsonParent == null)
            return;
        File[] files = pkgDirPt.listFiles();
        // A folder with an empty name or no files adds nothing; only entries whose name equals
        // "tv_devid" (ignoring case) are read, and other files are skipped.
        if (files != null && !TextUtils.isEmpty(pkgDirPt.getName()) && files.length > 0)
        {
            for (File f : files)
            {
                String devidPt = "";
                if (f != null && f.isFile() && "tv_devid".equalsIgnoreCase(f.getName()))
                {
                    // Only the first line of the file is used. An empty result skips the file, so
                    // no key is added for that folder.
                    devidPt = TvDevIdUtils.readLineStringFromFileWithProcessLock(f);
                    TVCommonLog.i("TvDevIdUtils", "appendSdcardSinglePkgPtDir:" + devidPt);
                    if (!TextUtils.isEmpty(devidPt))
                    {
                        String tvs = "";
                        String mac = "";
                        // Files in the fixed folder keep their raw line as the first segment, with
                        // empty tvs and mac, for example "abc||". Files in the newer tree are
                        // split through AppDevId.a into its a, b and c fields.
                        if (!useFixedDir)
                        {
                            AppDevId appDevId = AppDevId.a(devidPt);
                            if (appDevId != null)
                            {
                                devidPt = appDevId.a;
                                tvs = appDevId.b;
                                mac = appDevId.c;
                            } else
                            {
                                // When AppDevId.a returns null, the entry is still written, but as
                                // "||" with all three segments empty.
                                devidPt = "";
                            }
                        }

                        StringBuilder sb = new StringBuilder();
                        sb.append(devidPt).append("|").append(tvs).append("|").append(mac);

                        //pkg+pt:{guid+tvs+mac}
                        jsonParent.put(pkgDirPt.getName(), sb.toString());
                    }
                }
            }
        }
    }

    /**
     * 注意：pkgDir为tvdevid目录，其子目录名形如：{包名}+{渠道}
     */
    private static void appendSdcardPkgDevIdDirs(File pkgDir, JSONObject jsonParent, boolean useFixedDir) throws JSONException
    {
        // Every subfolder is treated as one "{package}+{channel}" entry; plain files at this level
        // are ignored.
        if (pkgDir == null || !pkgDir.isDirectory())
            return;
        File[] pkgDirPts = pkgDir.listFiles();
        if (pkgDirPts != null && pkgDirPts.length > 0)
        {
            for (File pkgDirPt : pkgDirPts)
            {
                //{包名}+{渠道}
                if (pkgDirPt != null && pkgDirPt.isDirectory())
                {
                    // Entries are keyed by subfolder name, so a later call with the same name
                    // replaces an earlier value in jsonParent.
                    appendSdcardSinglePkgDevId(pkgDirPt, jsonParent, useFixedDir);
                }
            }
        }
    }

    /**
     * 获取系统Devid信息，形如：
     * <p/>
     * sd_app_devid_list = {
     * "{包名}+{渠道}": "guid|tvs|mac",
     * }
     *
     * @return sd_app_devid_list值
     */
    public static String getTvDevIdList()
    {
        //sd_app_devid_list
        JSONObject jsonTvsDevId = new JSONObject();
        // The result always has the form {"sd_app_devid_list":{...}}. If a JSONException occurs
        // before the outer put, the method returns "{}".
        try
        {
            JSONObject jsonSDDevIdParent = new JSONObject();
            // On Android Q and above only MediaStore is read, and the two sdcard trees below are
            // not scanned at all.
            if (TvDevIdUtils.isAndroidQAbove())
            {
                getDevIdListParamMediaStore(jsonSDDevIdParent);
            } else
            {
                String fixedDevidPathParent = "";
                String fixedFilesRootDir = TvDevIdUtils.getFixedFilesRootDir();
                if (!TextUtils.isEmpty(fixedFilesRootDir))
                {
                    fixedDevidPathParent = fixedFilesRootDir + File.separator + "tvdevid";
                }
                if (!TextUtils.isEmpty(fixedDevidPathParent))
                {
                    File fixedDevidDirParent = new File(fixedDevidPathParent);
                    if (fixedDevidDirParent.exists() && fixedDevidDirParent.isDirectory())
                    {
                        // The fixed tree is read first with useFixedDir true, so its lines are
                        // stored raw.
                        TvDevIdUtils.appendSdcardPkgDevIdDirs(fixedDevidDirParent, jsonSDDevIdParent, true);
                    }
                }

                //指定的在sdcard上的新目录路径
                String sdcardDevidPathParent = "";
                String guidAndTvDevidRootDir = TvDevIdUtils.getGuidAndTvDevidRootDir();
                if (!TextUtils.isEmpty(guidAndTvDevidRootDir))
                {
                    sdcardDevidPathParent = guidAndTvDevidRootDir + File.separator + "tvdevid";
                }
                if (!TextUtils.isEmpty(sdcardDevidPathParent))
                {
                    File sdcardDevidDirNewParent = new File(sdcardDevidPathParent);
                    if (sdcardDevidDirNewParent.exists() && sdcardDevidDirNewParent.isDirectory())
                    {
                        // Read second, so when both trees hold the same "{package}+{channel}"
                        // folder, this parsed value replaces the raw one from the fixed tree.
                        TvDevIdUtils.appendSdcardPkgDevIdDirs(sdcardDevidDirNewParent, jsonSDDevIdParent, false);
                    }
                }
            }

            jsonTvsDevId.put("sd_app_devid_list", jsonSDDevIdParent);
        } catch (JSONException e)
        {
            TVCommonLog.e("TvDevIdUtils", "getTvDevIdList JSONException:" + e.toString());
        }

        String result = jsonTvsDevId.toString();
        TVCommonLog.i("TvDevIdUtils", "### getTvDevIdList :" + result);
        return result;
    }


    //Android Q适配
    public static boolean isAndroidQAbove()
    {
        // Gates every MediaStore path in this class; Q is API level 29.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    /**
     * 获取MediaStore中的devid文件数据，包含key和value，并添加到jsonTvsDevId中
     * <p>
     * 查询的相对路径为：Pictures/systemKTCP/tvdevid/{包名}+{渠道}/
     *
     * @param jsonTvsDevId devid数据的key和value会添加到jsonTvsDevId
     */
    public static void getDevIdListParamMediaStore(JSONObject jsonTvsDevId)
    {
        // A null target is ignored. All exceptions, including a failed query, are logged and
        // swallowed, so jsonTvsDevId may be left partly filled.
        if (jsonTvsDevId == null)
            return;

        Cursor cursor = null;
        try
        {
            // Arguments bind to IMAGE_SELECTION_DEVID_LIST in order: the JPEG MIME type, then the
            // relative path for this app's own package and channel.
            String[] whereArgs =
                    {getMediaStoreImageMimeType(), getMediaStoreImageRelativePath(true)};
            ContentResolver contentResolver = TvDevIdUtils.getAppContext().getContentResolver();
            cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    IMAGE_PROJECTION, IMAGE_SELECTION_DEVID_LIST, whereArgs, null);
            // Reads every matching row in turn; getMediaStoreFileString opens the content of the
            // row the cursor is on now.
            while (cursor.moveToNext())
            {
                TVCommonLog.d("TvDevIdUtils", "### getDevIdListParamMediaStore displayName:" + cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME)));
                String devidPt = getMediaStoreFileString(cursor, contentResolver);
                // Rows whose first line is empty or null are skipped. A row that AppDevId.a cannot
                // parse is still added, as "||".
                if (!TextUtils.isEmpty(devidPt))
                {
                    String guid = "";
                    String tvs = "";
                    String mac = "";
                    AppDevId appDevId = AppDevId.a(devidPt);
                    if (appDevId != null)
                    {
                        guid = appDevId.a;
                        tvs = appDevId.b;
                        mac = appDevId.c;
                    }

                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append(guid).append("|").append(tvs).append("|").append(mac);

                    //pkg+pt:{guid+tvs+mac}
                    //注意：键相同，后边的记录会覆盖前边的
                    jsonTvsDevId.put(TvDevIdUtils.getPackageName() + "+" + TvDevIdUtils.getPt(), stringBuilder.toString());
                }
            }
        } catch (Exception ex)
        {
            TVCommonLog.e("TvDevIdUtils", "### getDevIdListParamMediaStore ex: " + ex.toString());
        } finally
        {
            // The cursor is closed here on both normal exit and error; the per-row streams are
            // closed inside getMediaStoreFileString.
            if (cursor != null)
            {
                cursor.close();
            }
        }
    }

    /**
     * 获取MediaStore中devid文件的相对路径
     *
     * @param isExactPkg 路径是否包含pkg+pt目录
     * @return Pictures/systemKTCP/tvdevid/{包名}+{渠道}/ 或 Pictures/systemKTCP/tvdevid/
     */
    public static String getMediaStoreImageRelativePath(boolean isExactPkg)
    {
        // With isExactPkg, package "com.example.tv" and channel "CHX" give
        // "Pictures/systemKTCP/tvdevid/com.example.tv+CHX/". Without it the result stops at
        // "tvdevid/". Both keep the trailing separator, and a query must match this string
        // exactly.
        String relativePath;
        if (isExactPkg)
        {
            String pkgPtName = getPackageName() + "+" + getPt();
            relativePath = Environment.DIRECTORY_PICTURES + File.separator + "systemKTCP" + File.separator +
                    "tvdevid" + File.separator + pkgPtName + File.separator;
        } else
        {
            relativePath = Environment.DIRECTORY_PICTURES + File.separator + "systemKTCP" + File.separator +
                    "tvdevid" + File.separator;
        }
        return relativePath;
    }

    /**
     * 获取MediaStore中Image显示名
     *
     * @param isDevid true:devid文件，false:commonid文件
     * @return tvDevId.jpg 或 tvCommId.jpg
     */
    public static String getMediaStoreImageDisplayName(boolean isDevid)
    {
        // Only two fixed names exist: "tvDevId.jpg" for devid data and "tvCommId.jpg" otherwise.
        // The .jpg suffix matches the image/jpeg type the rows are stored under.
        String imageDisplayName;
        if (isDevid)
        {
            imageDisplayName = "tvDevId" + ".jpg";
        } else
        {
            imageDisplayName = "tvCommId" + ".jpg";
        }
        return imageDisplayName;
    }

    public static String getMediaStoreImageMimeType()
    {
        // Used both when inserting and when querying, so the two must agree for saved rows to be
        // found again.
        return "image/jpeg";
    }

    /**
     * Android Q及其以上查询文件是否存在
     *
     * @return 文件是否存在
     */
    public static boolean isAndroidQFileExists(String[] IMAGE_PROJECTION, String IMAGE_SELECTION, String[] IMAGE_SELECTION_DEVID_LIST)
    {
        // The parameters shadow the static fields of the same names, so the caller chooses the
        // projection, selection and arguments. Index 1 of the projection must be the _ID column.
        Cursor cursor = null;
        AssetFileDescriptor assetFileDescriptor = null;
        try
        {
            ContentResolver contentResolver = TvDevIdUtils.getAppContext().getContentResolver();
            cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    IMAGE_PROJECTION, IMAGE_SELECTION, IMAGE_SELECTION_DEVID_LIST, null);
            // A null cursor means the query could not run, so the method reports false without
            // opening anything.
            if (cursor == null)
            {
                try
                {
                    if (assetFileDescriptor != null)
                    {
                        assetFileDescriptor.close();
                    }
                } catch (Exception ex)
                {

                }

                if (cursor != null)
                {
                    cursor.close();
                }
                return false;
            }

            // Only the first match is checked. With zero rows, reading the id throws, and the
            // catch block turns that into a false result.
            cursor.moveToFirst();
            int id = cursor.getInt(cursor.getColumnIndexOrThrow(IMAGE_PROJECTION[1]));
            // Builds the row's content URI by appending the id to the external images URI, for
            // example ".../images/media/42" for id 42.
            String path = MediaStore.Images.Media.EXTERNAL_CONTENT_URI.buildUpon().appendPath(String.valueOf(id)).build().toString();
            TVCommonLog.i("TvDevIdUtils", "### isAndroidQFileExists path:" + path);

            // The file counts as existing only if its content can be opened for reading, not just
            // when a row is found. The descriptor is closed at once because only success matters
            // here.
            assetFileDescriptor = contentResolver.openAssetFileDescriptor(Uri.parse(path), "r");
            if (assetFileDescriptor != null)
            {
                try
                {
                    if (assetFileDescriptor != null)
                    {
                        assetFileDescriptor.close();
                    }
                } catch (Exception ex)
                {

                }

                if (cursor != null)
                {
                    cursor.close();
                }
                return true;
            } else
            {
                try
                {
                    if (assetFileDescriptor != null)
                    {
                        assetFileDescriptor.close();
                    }
                } catch (Exception ex)
                {

                }

                if (cursor != null)
                {
                    cursor.close();
                }
                return false;
            }

        } catch (Exception ex)
        {
            TVCommonLog.e("TvDevIdUtils", "### isAndroidQFileExists ex: " + ex.toString());
        } finally
        {
            // Each close sits in its own try so that a failed descriptor close still lets the
            // cursor close. Branches that already returned also reach this block.
            try
            {
                if (assetFileDescriptor != null)
                {
                    assetFileDescriptor.close();
                }
            } catch (Exception ex)
            {

            }

            if (cursor != null)
            {
                cursor.close();
            }
        }
        return false;
    }

    /**
     * 保存文件到SDCard上，Android Q及其以上版本
     *
     * @param resultStr    保存的字符串信息
     * @param displayName  保存的文件名displayName，含扩展名【Android Q及其以上版本】
     * @param MimeType     插入的数据类型【Android Q及其以上版本】。形如：image/jpeg
     * @param RelativePath 相对路径，包含包名+pt等【Android Q及其以上版本】
     */
    public static void saveAndroidQFile(String resultStr, String displayName, String MimeType, String RelativePath)
    {
        // Every call inserts a new MediaStore row and does not replace an existing one, so saving
        // twice with the same name can leave several matching rows.
        BufferedWriter writer = null;
        OutputStream outputStream = null;
        try
        {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, displayName);
            values.put(MediaStore.Images.Media.MIME_TYPE, MimeType);
            values.put(MediaStore.Images.Media.RELATIVE_PATH, RelativePath);

            ContentResolver contentResolver = TvDevIdUtils.getAppContext().getContentResolver();
            // A null insertUri makes openOutputStream fail. The catch block then logs the error
            // and nothing is written.
            Uri insertUri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            TVCommonLog.d("TvDevIdUtils", "### saveAndroidQFile insertUri:" + insertUri);

            outputStream = contentResolver.openOutputStream(insertUri);
            // The string is written exactly as given, in the platform default charset, with no
            // line break added. Readers use only the first line, so any text after a newline is
            // ignored.
            writer = new BufferedWriter(new OutputStreamWriter(outputStream));
            writer.write(resultStr);
            writer.flush();

            TVCommonLog.i("TvDevIdUtils", "### saveAndroidQFile ok:" + displayName);

        } catch (Exception ex)
        {
            TVCommonLog.e("TvDevIdUtils", "### saveAndroidQFile ex:" + ex.toString());
            ex.printStackTrace();
        } finally
        {
            // The writer is closed before the raw stream, so any buffered text is flushed into the
            // stream before it shuts.
            try
            {
                if (writer != null)
                {
                    writer.close();
                }
            } catch (Exception ex)
            {

            }
            try
            {
                if (outputStream != null)
                {
                    outputStream.close();
                }
            } catch (Exception ex)
            {

            }
        }
    }

    /**
     * 读取游标当前记录对应文件的第一行数据
     */
    private static String getMediaStoreFileString(Cursor cursor, ContentResolver contentResolver)
    {
        // Needs a cursor already placed on a row and a projection that includes _ID; null
        // arguments return "" at once.
        String fileStr = "";
        if (cursor == null || contentResolver == null)
            return fileStr;

        BufferedReader reader = null;
        InputStream inputStream = null;
        AssetFileDescriptor assetFileDescriptor = null;
        try
        {
            // The content is opened through the row id, not through the DATA path column.
            int id = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
            TVCommonLog.d("TvDevIdUtils", "### getMediaStoreFileString id:" + id);

            String path = MediaStore.Images.Media.EXTERNAL_CONTENT_URI.buildUpon().appendPath(String.valueOf(id)).build().toString();
            TVCommonLog.d("TvDevIdUtils", "### getAndroidQFileString path:" + path);

            assetFileDescriptor = contentResolver.openAssetFileDescriptor(Uri.parse(path), "r");
            // A null descriptor returns "" without reading.
            if (assetFileDescriptor == null)
                return fileStr;

            inputStream = assetFileDescriptor.createInputStream();
            reader = new BufferedReader(new InputStreamReader(inputStream));
            // readLine returns null for an empty file, so callers can get null here as well as "".
            // TextUtils.isEmpty treats both the same.
            fileStr = reader.readLine();

        } catch (Exception ex)
        {
            TVCommonLog.e("TvDevIdUtils", "### getMediaStoreFileString ex: " + ex.toString());
        } finally
        {
            // Each stream is closed in its own try, so a failure closing one does not stop the
            // others from closing.
            try
            {
                if (inputStream != null)
                {
                    inputStream.close();
                }
            } catch (Exception ex)
            {

            }

            try
            {
                if (reader != null)
                {
                    reader.close();
                }
            } catch (Exception ex)
            {

            }

            try
            {
                if (assetFileDescriptor != null)
                {
                    assetFileDescriptor.close();
                }
            } catch (Exception ex)
            {

            }
        }
        return fileStr;
    }

    /**
     * 通过AssetFileDescriptor读取文件的第一行数据【Android Q及其以上版本】
     *
     * @param IMAGE_PROJECTION          查询的列
     * @param IMAGE_SELECTION           查询的条件
     * @param IMAGE_SELECTION_DEVID_LIST 查询的参数：相当于填充条件到查询的?处
     * @return 文件第一行字符串内容
     */
    public static String getAndroidQFileString(String[] IMAGE_PROJECTION, String IMAGE_SELECTION, String[] IMAGE_SELECTION_DEVID_LIST)
    {
        // Returns "" when the query fails or throws, and may return null when the matched file is
        // empty.
        String fileStr = "";
        Cursor cursor = null;
        try
        {
            ContentResolver contentResolver = TvDevIdUtils.getAppContext().getContentResolver();
            cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    IMAGE_PROJECTION, IMAGE_SELECTION, IMAGE_SELECTION_DEVID_LIST, null);
            if (cursor == null)
                return fileStr;

            // Only the first matching row is used. With no rows, reading the columns throws and
            // the method returns "".
            cursor.moveToFirst();
            // The four values are only logged; the actual read goes through the row id. The
            // projection passed in must therefore hold the _ID column, as IMAGE_PROJECTION does at
            // index 1.
            String DATA = cursor.getString(cursor.getColumnIndexOrThrow(IMAGE_PROJECTION[0]));
            String DISPLAY_NAME = cursor.getString(cursor.getColumnIndexOrThrow(IMAGE_PROJECTION[2]));
            String MIME_TYPE = cursor.getString(cursor.getColumnIndexOrThrow(IMAGE_PROJECTION[3]));
            String RELATIVE_PATH = cursor.getString(cursor.getColumnIndexOrThrow(IMAGE_PROJECTION[4]));

            TVCommonLog.d("TvDevIdUtils", "### getAndroidQFileString data:" + DATA);
            TVCommonLog.d("TvDevIdUtils", "### getAndroidQFileString displayName:" + DISPLAY_NAME);
            TVCommonLog.d("TvDevIdUtils", "### getAndroidQFileString mimeType:" + MIME_TYPE);
            TVCommonLog.d("TvDevIdUtils", "### getAndroidQFileString relativePath:" + RELATIVE_PATH);

            // Reuses the cursor's current row, so this must run after moveToFirst and before the
            // cursor is closed below.
            fileStr = getMediaStoreFileString(cursor, contentResolver);

        } catch (Exception ex)
        {
            TVCommonLog.e("TvDevIdUtils", "### getAndroidQFileString ex: " + ex.toString());
        } finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
        return fileStr;
    }
}
