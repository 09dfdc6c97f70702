/*
 * Checks an upgrade server for a newer version of one plugin, then downloads the patch archive,
 * verifies it and installs its files into a local plugin directory, passing progress and a final
 * status code to a listener. helperInit chooses the storage root. setCurrentPluginUpdate loads the
 * local descriptor and version. getUpdateInfo queries the server and parses the JSON reply into
 * mUpdatePluginItem. download fetches, checks, unzips and copies the files. These steps share
 * mErrorCode, where 0 means success and other codes name the failing stage, and onFinished hands
 * that code on; reset clears the per-plugin descriptors before the next plugin.
 */
package com.tencent.ktsdk.main.plugupdate;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.tencent.ktsdk.main.TvTencentSdk;
import com.tencent.ktsdk.main.UniSDKShell;
import com.tencent.ktsdk.main.shellmodule.ShellInnerApi;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

@NBSInstrumented
public class PluginUpdateHelper {
    private static final String TAG = "PluginUpdateHelper";

    /**
     * Number of attempts, used both for the file download loop and for the upgrade query loop in
     * fetchResultWithURL.
     */
    private final static int DOWNLOAD_TRY_TIME = 3;
    private final static int[] connectTimeOut = {5 * 1000, 5 * 1000, 10 * 1000};
    private final static int[] readTimeOut = {15 * 1000, 15 * 1000, 20 * 1000};
    private Context mContext;

    /**
     * Status shared by every stage and passed to the listener in onFinished: 0 is success; 101
     * network, 102 upgrade query, 103 bad patch file, 104 storage, unzip or copy, 106 shell
     * version out of range, 107 inner file digest mismatch, 108 missing version in the patch
     * descriptor.
     */
    private int mErrorCode = 0;

    /**
     * Downloaded patch archive, placed at <cache dir>/<plugin name>.patch; set on each download
     * attempt and read by checkAndUnzipWithDownloadedFile.
     */
    private File mLocalPLuginZIP = null;
    /**
     * The three directories are only path objects after helperInit; the cache directory is created
     * on disk by the download loop.
     */
    private File mPluginInstallDir = null;
    private File mPluginBaseDir = null;
    private File mPluginCacheDir = null;
    private File mPluginConfigFile = null;
    // update server result file info for plugin
    private PluginUpgradeItem mUpdatePluginItem;

    /**
     * Plugin being processed; set by setCurrentPluginUpdate and required by getUpdateInfo and the
     * download path.
     */
    private PluginInfo mCurrentPluginInfo = null;
    /**
     * Descriptor read from the installed plugin's xml file, cached by getlocalconfig until reset
     * clears it.
     */
    private PluginDescValue mLocalPluginConfig;
    /**
     * Descriptor read from the xml file inside the downloaded patch; it supplies dependencies, the
     * shell version range, per-file digests and the new version code.
     */
    private PluginDescValue mUpdatePluginConfig;

    private PluginUpdate.UpdateListener sdkUpdateListener = null;

    public PluginUpdateHelper(Context context) {
        mContext = context;
    }

    /**
     * Returns true once the three plugin paths are set. The app's internal files directory is used
     * when it exists and is readable and writable; otherwise the app's external Downloads
     * directory is used if external storage is mounted. Without either, or on any exception,
     * mErrorCode becomes 104 and false is returned.
     */
    public boolean helperInit() {
        try {
            // 优先使用应用内部的文件目录
            if (mContext.getFilesDir().exists()
                    && mContext.getFilesDir().canRead()
                    && mContext.getFilesDir().canWrite()) {
                mPluginInstallDir = new File(mContext.getFilesDir().getAbsolutePath() + File.separator + "plugin_install");
                mPluginBaseDir = new File(mContext.getFilesDir().getAbsolutePath() + File.separator + "plugin_install_base");
                mPluginCacheDir = new File(mContext.getFilesDir().getAbsolutePath() + File.separator + "plugin_cache");
                Log.i(TAG, "helperInit succeed");
            } else {
                // Then, we check the external storage is usable or not
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    // This can be null even while the storage state reads mounted, so that case
                    // returns false without setting an error code.
                    File sdCardDir = mContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
                    if (sdCardDir == null) {
                        return false;
                    }
                    mPluginInstallDir = new File(sdCardDir.getAbsolutePath() + File.separator + "plugin_install");
                    mPluginBaseDir = new File(sdCardDir.getAbsolutePath() + File.separator + "plugin_install_base");
                    mPluginCacheDir = new File(sdCardDir.getAbsolutePath() + File.separator + "plugin_cache");
                    Log.i(TAG, "helperInit succeed on sdcard");
                    return true;
                } else {
                    mErrorCode = 104;
                    Log.e(TAG, "helperInit failed, dir error");
                }
                return false;
            }
            return true;
        } catch (Exception e) {
            mErrorCode = 104;
            Log.e(TAG, "helperInit failed, " + e.toString());
            return false;
        }
    }

    /**
     * Needs setCurrentPluginUpdate first; without a current plugin it fails with 102. It returns
     * true only when the parsed reply reports a newer version. An empty reply also sets 102 and
     * returns false, leaving mUpdatePluginItem as it was.
     */
    public boolean getUpdateInfo() {
        boolean needUpdate = false;

        if (mCurrentPluginInfo == null) {
            mErrorCode = 102;
            Log.e(TAG, "getUpdateInfo result is empty");
            return false;
        }

        mPluginConfigFile = new File(mCurrentPluginInfo.getPluginCurrentDir(), mCurrentPluginInfo.getPluginName() + ".xml");
        // The query carries the local version code that setCurrentPluginUpdate read from the
        // plugin's xml, or 0 when there was none.
        String result = fetchResultWithURL(makeRequestUrl(mCurrentPluginInfo.getPluginName(), mCurrentPluginInfo.getPluginVersion()));
        if (TextUtils.isEmpty(result)) {
            mErrorCode = 102;
            Log.e(TAG, "getUpdateInfo result is empty");
        } else {
            Log.i(TAG, "getUpdateInfo, " + mCurrentPluginInfo.getPluginName() + ",  getUpdateInfo result: " + result);
            needUpdate = parseJsonData(result);
            // Stores the local version alongside the server's data so the listener receives both
            // in one item.
            mUpdatePluginItem.mLocalVersionCode = mCurrentPluginInfo.getPluginVersion();
            Log.i(TAG, "getUpdateInfo, mLocalVersionCode: " + mUpdatePluginItem.mLocalVersionCode);
        }

        return needUpdate;
    }

    /**
     * Needs getUpdateInfo to have filled mUpdatePluginItem and helperInit to have set the cache
     * and install paths. A nonzero result overwrites mErrorCode; on success mErrorCode keeps the 0
     * written by the last check.
     */
    public void download() {
        int ret = downloadWithUrlAndPath(mUpdatePluginItem.mNewVersionUrl, mPluginCacheDir.getAbsolutePath(),
                mPluginInstallDir.getAbsolutePath());
        Log.i(TAG, "Downloaded with ret: " + ret);

        if (ret != 0) {
            mErrorCode = ret;
        }

        return;
    }

    /**
     * Up to three attempts. The loop test decrements tryTime after reading it, so attempts run
     * with tryTime 2, 1 and 0, the log shows 1, 2 and 3, and tryTime == 0 marks the last attempt.
     * Connection, response and stream failures retry until that last attempt and then return 101,
     * 102 or 103. Check failures 103, 106 and 107 return at once. Other check failures retry, and
     * on the last attempt any check failure is reported as 101.
     */
    private int downloadWithUrlAndPath(String url, String LocalPath, String InstallPath) {
        int ret = 1;
        int tryTime = DOWNLOAD_TRY_TIME;

        // The proxy is chosen once per URL and reused for every attempt.
        Proxy proxy = PluginUtils.getPluginUrlProxy(url);

        while (tryTime-- > 0) {
            Log.i(TAG, "" + mCurrentPluginInfo.getPluginName() + " downloadWithUrlAndPath, retry time : " + (DOWNLOAD_TRY_TIME - tryTime));
            InputStream is = null;
            FileOutputStream fos = null;
            HttpURLConnection conn = null;
            try {
                mLocalPLuginZIP = new File(LocalPath, mCurrentPluginInfo.getPluginName() + "." + "patch");

                // 先删除旧文件, 再创建目录和文件
                PluginUtils.recursionDeleteFile(new File(mLocalPLuginZIP.getAbsolutePath()));

                // Creates the cache directory on the first download, since helperInit only builds
                // the path.
                mLocalPLuginZIP.getParentFile().mkdirs();

                mLocalPLuginZIP.createNewFile();

                URL m = new URL(url);
                if (proxy != null) {
                    conn = (HttpURLConnection) NBSInstrumentation.openConnectionWithProxy(m.openConnection(proxy));
                } else {
                    conn = (HttpURLConnection) NBSInstrumentation.openConnection(m.openConnection());
                }
                if (null == conn) {
                    Log.e(TAG, "downloadWithUrlAndPath, connection null");

                    if (tryTime == 0) {
                        PluginUtils.report(1, mCurrentPluginInfo, "download ERROR_NETWORK 101");
                        return 101;
                    } else {
                        continue;
                    }
                }

                // The output file is opened before the response code is read, so a failed response
                // leaves an empty patch file that the next attempt deletes.
                fos = new FileOutputStream(mLocalPLuginZIP);
                int responseCode = conn.getResponseCode();
                if (responseCode != HttpURLConnection.HTTP_OK) {
                    if (tryTime == 0) {
                        Log.e(TAG, "downloadWithUrlAndPath, connection response code error: " + responseCode);
                        PluginUtils.report(1, mCurrentPluginInfo,
                                "download ERROR_SERVER_RESPONSE 102");
                        return 102;
                    } else {
                        Log.i(TAG, "downloadWithUrlAndPath, response code : " + responseCode);
                        continue;
                    }
                }

                // The length is -1 when the server sends none; progress is then skipped and the
                // download still completes.
                long fileSize = conn.getContentLength();
                is = conn.getInputStream();
                if (null == is) {
                    if (tryTime == 0) {
                        Log.e(TAG, "downloadWithUrlAndPath, input stream null");
                        PluginUtils.report(1, mCurrentPluginInfo, "download ERROR_INVALID_FILE 103");
                        return 103;
                    } else {
                        continue;
                    }
                }

                byte[] buf = new byte[1024];
                int size;
                long currentTotalLen = 0;
                while ((size = is.read(buf, 0, buf.length)) > -1) {
                    fos.write(buf, 0, size);
                    currentTotalLen += size;
                    if (fileSize > 0) {
                        // Progress is the fraction of bytes received: after 512 bytes of a 2048
                        // byte body the listener receives 0.25.
                        onProgress((float) ((double) currentTotalLen / fileSize));
                    }
                }
                fos.flush();
                conn.disconnect();

                // The check result goes straight into the shared mErrorCode. On success it is 0,
                // which download leaves untouched.
                mErrorCode = checkAndUnzipWithDownloadedFile(LocalPath, InstallPath);
                Log.i(TAG, "downloadWithUrlAndPath, checkAndUnzipWithDownloadedFile : " + mErrorCode);
                if (mErrorCode != 0) {
                    if (tryTime == 0) {
                        Log.e(TAG, "" + mCurrentPluginInfo.getPluginName() + " downloadWithUrlAndPath, download error");
                        PluginUtils.report(1, mCurrentPluginInfo,
                                "download ERROR_NETWORK 101");
                        return 101;
                    } else {
                        // Digest, version-range and inner-file failures are not retried, because a
                        // new download of the same URL would be expected to give the same result.
                        if (103 == mErrorCode) {
                            PluginUtils.report(1, mCurrentPluginInfo,
                                    "download ERROR_INVALID_FILE 103");
                            Log.e(TAG, "" + mCurrentPluginInfo.getPluginName() + " checkAndUnzipWithDownloadedFile failed");
                            return 103;
                        }
                        if (106 == mErrorCode) {
                            Log.e(TAG, "" + mCurrentPluginInfo.getPluginName() + " checkAndUnzipWithDownloadedFile shellversion check failed");
                            PluginUtils.report(1, mCurrentPluginInfo,
                                    "download ERROR_INVALID_APPVERSION 106");
                            return 106;
                        }
                        if (107 == mErrorCode) {
                            Log.e(TAG, "" + mCurrentPluginInfo.getPluginName() + " checkAndUnzipWithDownloadedFile innerfile checkmd5 failed");
                            PluginUtils.report(1, mCurrentPluginInfo,
                                    "download ERROR_INVALID_INNER_FILE 107");
                            return 107;
                        }
                        // Codes 104 and 108 fall through to here and start another download
                        // attempt.
                        continue;
                    }
                }

                Log.i(TAG, "" + mCurrentPluginInfo.getPluginName() + " update model success");
                PluginUtils.report(100, mCurrentPluginInfo, "download succ");
                ret = 0;
                break;
            } catch (Exception e) {
                // On the last attempt ret becomes 101 and the loop test then fails, so the method
                // returns 101; earlier attempts retry.
                mErrorCode = 101;
                if (tryTime == 0) {
                    Log.e(TAG, "" + mCurrentPluginInfo.getPluginName() + " downloadWithUrlAndPath, download error" + e.getMessage());
                    PluginUtils.report(1, mCurrentPluginInfo,
                            "download ERROR_NETWORK 101msg:" + e.getMessage());
                    ret = 101;
                } else {
                    Log.e(TAG, "" + mCurrentPluginInfo.getPluginName() + " downloadWithUrlAndPath, download error, retry" + e.getMessage());
                    continue;
                }
            } finally {
                if (null != is) {
                    try {
                        is.close();
                    } catch (Exception e) {
                        Log.e(TAG, "" + mCurrentPluginInfo.getPluginName() + " downloadWithUrlAndPath, InputStream close error " + e.getMessage());
                        e.printStackTrace();
                    }
                }
                if (null != fos) {
                    try {
                        fos.close();
                    } catch (Exception ex) {
                        Log.e(TAG, "" + mCurrentPluginInfo.getPluginName() + " downloadWithUrlAndPath, FileOutputStream close error " + ex.getMessage());
                        ex.printStackTrace();

                    }
                }
                if (conn != null) {
                    conn.disconnect();

                }
            }
        }

        return ret;
    }

    /**
     * Returns 0 when the patch is verified and its files are placed. The default 103 covers a
     * missing patch file, a whole-file digest mismatch and an unreadable descriptor inside the
     * patch. The checks run in order: archive digest, descriptor, shell version range, then unzip
     * into <cache>/<plugin name>, inner file digests and version code.
     */
    private int checkAndUnzipWithDownloadedFile(String LocalPath, String InstallPath) {
        int ret = 103;

        if (mLocalPLuginZIP.exists()) {
            if (!checkFileMD5(mLocalPLuginZIP, mUpdatePluginItem.mNewVersionMD5)) {
                Log.e(TAG, "checkAndUnzipWithDownloadedFile, file md5 error, confiMD5: " + mUpdatePluginItem.mNewVersionMD5);
                PluginUtils.report(8, mCurrentPluginInfo, "checkmd5 fail");
                return ret;
            }

            mUpdatePluginConfig = getUpdateDesc(mLocalPLuginZIP.getAbsolutePath(), mCurrentPluginInfo.getPluginName() + ".xml");
            if (mUpdatePluginConfig == null) {
                PluginUtils.report(11,
                        mCurrentPluginInfo, "get update xml file fail");
                return ret;
            }
            // This check also removes the pseudo dependency named shell from mDepends, so the list
            // read next holds only real plugins.
            if (!checkSDKShellVersionValid(mUpdatePluginConfig)) {
                Log.e(TAG, "checkAndUnzipWithDownloadedFile, shell version not valid");
                PluginUtils.report(3,
                        mCurrentPluginInfo, "check shellversion fail");
                return 106;
            }

            List<PluginDepend> mDepends = mUpdatePluginConfig.mDepends;
            // When the plugin has dependencies, they are queued for the group upgrade and this
            // plugin is added to the group's already-updated set. In this branch the files are
            // unzipped and checked only in the cache directory, and the install copy and the saved
            // module flags are skipped.
            if ((mDepends != null) && (mDepends.size() > 0)) {
                // 如果当前插件，有依赖的插件，则需要将依赖插件加入到分组升级队列。
                PluginUpdate.getInstance().addToGroupUpdate(mDepends);
                PluginDepend mDepend = new PluginDepend();
                mDepend.setPluginName(mCurrentPluginInfo.getPluginName());
                PluginUpdate.getInstance().addToGroupAlreadyUpdated(mDepend);
                // 当前插件记入已升级队列.

                if (!unzipFile(mLocalPLuginZIP.getAbsolutePath(), LocalPath + File.separator + mCurrentPluginInfo.getPluginName())) {
                    Log.e(TAG, "checkAndUnzipWithDownloadedFile, file unzip to cachedir error");
                    return 104;
                }
                if (!checkInnerFilesMD5(mCurrentPluginInfo, LocalPath + File.separator + mCurrentPluginInfo.getPluginName(), mUpdatePluginConfig.mFilesMD5)) {
                    Log.e(TAG, "checkAndUnzipWithDownloadedFile, innerfile checkmd5 fail");
                    return 107;
                }
                if (-1 == mUpdatePluginConfig.getVersionCode()) {
                    Log.e(TAG, "checkAndUnzipWithDownloadedFile, can't get update  patch version");
                    PluginUtils.report(12, mCurrentPluginInfo, "check plugin version fail");
                    return 108;
                }
                mUpdatePluginItem.mNewVersionCode = mUpdatePluginConfig.getVersionCode();
                // 删除本地zip.
                mLocalPLuginZIP.delete();

                return 0;
            }


            if (!unzipFile(mLocalPLuginZIP.getAbsolutePath(), LocalPath + File.separator + mCurrentPluginInfo.getPluginName())) {
                Log.e(TAG, "checkAndUnzipWithDownloadedFile, file unzip to cachedir error");
                return 104;
            }
            if (!checkInnerFilesMD5(mCurrentPluginInfo, LocalPath + File.separator + mCurrentPluginInfo.getPluginName(), mUpdatePluginConfig.mFilesMD5)) {
                Log.e(TAG, "checkAndUnzipWithDownloadedFile, innerfile check fail");
                return 107;
            }
            //先删除安装目录的文件
            PluginUtils.recursionDeleteFile(new File(InstallPath + File.separator + mCurrentPluginInfo.getPluginName()));
            // 拷贝cache 目录文件到安装目录
            if (!copyFile(LocalPath + File.separator + mCurrentPluginInfo.getPluginName(), InstallPath)) {
                Log.e(TAG, "checkAndUnzipWithDownloadedFile ,copyFile fail,IO error!");
                // Even when the copy fails, the module value plugin_last_right_type is set to 0.
                PluginUtils.saveIntForModule(mContext, mCurrentPluginInfo.getPluginName(), "plugin_last_right_type", 0);
                return 104;
            }

            // The version check runs after the copy, so at this point the new files are already in
            // the install directory.
            if (-1 == mUpdatePluginConfig.getVersionCode()) {
                Log.e(TAG, "checkAndUnzipWithDownloadedFile, can't get update  patch version");
                PluginUtils.report(12, mCurrentPluginInfo, "check plugin version fail");
                return 108;
            }
            mUpdatePluginItem.mNewVersionCode = mUpdatePluginConfig.getVersionCode();

            // 删除本地zip.
            mLocalPLuginZIP.delete();

            // Both values are saved for the plugin: plugin_need_update as 1 and
            // plugin_last_right_type as 0.
            PluginUtils.saveIntForModule(mContext, mCurrentPluginInfo.getPluginName(), "plugin_need_update", 1);
            PluginUtils.saveIntForModule(mContext, mCurrentPluginInfo.getPluginName(), "plugin_last_right_type", 0);
            ret = 0;
        }
        return ret;
    }


    /**
     * 生成网络请求URL
     *
     * @return 升级请求url
     */
    private String makeRequestUrl(String pluginName, int localVerCode) {

        // Empty openid and access token values are written as empty query values. The base URL
        // already ends with a question mark, so the first parameter is appended without a
        // separator. The query ends, for example, with &plug_name=foo&plug_version=0.
        String StrQua = TvTencentSdk.getInstance().getPluginUpgradeQua();
        String openID = TvTencentSdk.getInstance().getOpenId();
        if (TextUtils.isEmpty(openID)) {
            openID = "";
        }
        String accessToken = TvTencentSdk.getInstance().getAccessToken();
        if (TextUtils.isEmpty(accessToken)) {
            accessToken = "";
        }
        StringBuilder mBuilder = new StringBuilder(getPluginUpgradeUrl());

        mBuilder.append("tv_cgi_ver=2.0");
        mBuilder.append("&version=" + 1);
        mBuilder.append("&guid=" + TvTencentSdk.getInstance().getGuid());
        mBuilder.append("&openid=" + openID);
        mBuilder.append("&access_token=" + accessToken);
        mBuilder.append("&appid=" + UniSDKShell.getInitConfig().getKtAppId());
        mBuilder.append("&Q-UA=" + StrQua);
        mBuilder.append("&upgrade_type=" + "1");
        mBuilder.append("&plug_name="+pluginName);
        mBuilder.append("&plug_version="+localVerCode);
        String requestUrl = mBuilder.toString();
        // 日志中隐藏 access_token
        Log.i(TAG,"get upgrade.url="+(TextUtils.isEmpty(accessToken) ? requestUrl : requestUrl.replace(accessToken, "***")));
        return requestUrl;
    }

    /**
     * The scheme prefix and the domain come from the shell API, so the same path can be served
     * over http or https.
     */
    private String getPluginUpgradeUrl() {
        return ShellInnerApi.getHttpOrHttpsPrefix2() +
                ShellInnerApi.getLicenseDomain2() + "/i-tvbin/upgrade_apk/get_app_upgrade_info?";
    }

    // 请求服务器接口
    private String fetchResultWithURL(String url) {
        // Retries only when the reply is empty or all whitespace. An exception returns null at
        // once without another attempt. After three empty replies it reports with no plugin info,
        // sets 102 and returns null.
        String result = null;
        int tryTime = DOWNLOAD_TRY_TIME;

        while (tryTime-- > 0) {
            try {
                result = PluginUtils.connentUrl(url, null);
                Log.i(TAG, "### fetchResultWithURL, result: " + result);
                if (TextUtils.isEmpty(result) || result.trim().isEmpty()) {
                    continue;
                }
                return result;
            } catch (Exception e) {
                Log.e(TAG, "### fetchResultWithURL, net Exception : " + e.getMessage());
                PluginUtils.report(7, mCurrentPluginInfo, "from net error " + e.getMessage());
                mErrorCode = 102;
                return null;
            }
        }
        Log.e(TAG, "### fetchResultWithURL net err.");
        PluginUtils.report(7, null, "from net error");
        mErrorCode = 102;
        result = null;

        return result;
    }

    // 解析http请求返回的jsondata数据
    private boolean parseJsonData(String jsonData) {
        boolean needUpdate = false;
        try {
            if(jsonData.startsWith("QZOutputJson=")){
                jsonData = jsonData.replace("QZOutputJson=","");
            }
            mUpdatePluginItem = parse(jsonData);
            needUpdate = PluginUpgradeItem.isHasNewVersion(mUpdatePluginItem);
            Log.i(TAG, "parseJsonData needUpdate: " + needUpdate);
        } catch (Exception e) {
            mErrorCode = 102;
            Log.i(TAG, "parse, parseJsonData error " + e.getMessage());
            PluginUtils.report(7, mCurrentPluginInfo, "from net error " + e.getMessage());
        }
        return needUpdate;
    }

    // 网络请求返回的服务器配置，进行解析
    private PluginUpgradeItem parse(String responseString) {
        PluginUpgradeItem mUpdatePluginItem = new PluginUpgradeItem();
        try {
            if (!TextUtils.isEmpty(responseString)) {
                JSONObject  jsonObject = NBSJSONObjectInstrumentation.init(responseString);

                if (jsonObject.has("result")) {
                    JSONObject subObj = jsonObject.optJSONObject("result");
                    mUpdatePluginItem.mRetCode = subObj.optInt("ret", -1);
                    mUpdatePluginItem.mRetMsg = subObj.optString("msg");
                }

                if (jsonObject.has("data")) {
                    JSONObject subObj = jsonObject.optJSONObject("data");
                    mUpdatePluginItem.mNewVersionBuild = subObj.optString("app_version_build");
                    mUpdatePluginItem.mNewVersionCode = subObj.optInt("app_version_code");
                    mUpdatePluginItem.mNewVersionDesc = subObj.optString("desc");
                    mUpdatePluginItem.mNewVersionUrl = subObj.optString("download_link").trim();
                    mUpdatePluginItem.mNewVersionForce = subObj.optInt("force");
                    mUpdatePluginItem.mNewVersionMD5 = subObj.optString("md5");
                    mUpdatePluginItem.mNewVersionSize = subObj.optInt("size");
                    if (!TextUtils.isEmpty(mUpdatePluginItem.mNewVersionUrl)) {
                        int endIndex = mUpdatePluginItem.mNewVersionUrl.lastIndexOf("/");
                        if (endIndex != -1) {
                            mUpdatePluginItem.mFileName = mUpdatePluginItem.mNewVersionUrl.substring(endIndex + 1);
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "parse, responseString error " + e.getMessage());
            PluginUtils.report(7, mCurrentPluginInfo, "from net error " + e.getMessage());
        }
        return mUpdatePluginItem;
    }

    // check file MD5
    public boolean checkFileMD5(File patchFile, String confiMD5) {

        // 比较实际文件的MD5值与配置的MD5值
        String fileMD5 = PluginUtils.checkMD5(patchFile);

        return confiMD5.equalsIgnoreCase(fileMD5);
    }
    // 对zip解压后文件验证，是否所有相关文件MD5信息都是匹配的! filesMD5 来自 xml 配置.
    public boolean checkInnerFilesMD5(PluginInfo pluginInfo, String LocalPath, Map<String, String> filesMD5) {

        boolean ret = false;
        if (!TextUtils.isEmpty(LocalPath) && (null != filesMD5) && !filesMD5.isEmpty()) {
            Iterator<String> it = filesMD5.keySet().iterator();
            while (it.hasNext()) {
                String key = it.next();
                String filemd5 = filesMD5.get(key);
                if (TextUtils.isEmpty(key) || TextUtils.isEmpty(filemd5)) {
                    Log.i(TAG, "checkInnerFilesMD5 return false: fileName =" + key + " or filemd5 is Empty");
                    return ret;
                }
                File file = new File(LocalPath + File.separator + key);
                if (!file.exists()) {
                    Log.i(TAG, "fileName " + key + " not exist!");
                    return ret;
                } else {
                    Log.i(TAG, "fileName " + file.getAbsolutePath() + ", md5: " + filemd5);
                }
                if (!checkFileMD5(file, filemd5)) {
                    Log.i(TAG, "fileName " + key + " checkFileMD5 fail !");
                    return ret;
                }
            }
            ret = true;
        } else {
            Log.i(TAG, "checkInnerFilesMD5 return false: dir or filesMD5 is Empty");
        }
        if (ret && pluginInfo != null) {
            if (!TextUtils.isEmpty(pluginInfo.getPluginJarName())) {
                File file = new File(LocalPath + File.separator + pluginInfo.getPluginJarName());
                if (!file.exists()) {
                    ret = false;
                    Log.i(TAG, "checkInner dex file not exist !");
                }
            }
        }
        return ret;
    }

    /**
     * True only when the descriptor lists a dependency named shell and the running shell version
     * lies within its range, both ends included. For a range of 100 to 200, version 150 passes and
     * 201 fails. A descriptor with no dependencies, or none named shell, is rejected, and the
     * caller then returns 106.
     */
    public boolean checkSDKShellVersionValid(PluginDescValue pluginUpdateDesc) {
        PluginDepend shellDepend = null;
        try {
            if (pluginUpdateDesc != null && pluginUpdateDesc.mDepends != null && pluginUpdateDesc.mDepends.size() != 0) {
                for (int i = 0; i < pluginUpdateDesc.mDepends.size(); i++) {
                    if ("shell".equals(pluginUpdateDesc.mDepends.get(i).getPluginName())) {
                        shellDepend = pluginUpdateDesc.mDepends.get(i);
                        // shell 为伪插件, 仅用于校验壳版本范围
                        pluginUpdateDesc.mDepends.remove(i);
                    }
                }

                if (shellDepend == null) {
                    return false;
                }

                int shellVerCode = PluginUtils.getShellVersCode();
                Log.i(TAG, "shellVerCode: " + shellVerCode + ", returnMiniCode: " + shellDepend.getMiniVersion() + ", returnMaxCode: " + shellDepend.getMaxVersion());
                if (shellVerCode >= shellDepend.getMiniVersion() && shellVerCode <= shellDepend.getMaxVersion()) {
                    return true;
                } else {
                    PluginUtils.report(9,
                            mCurrentPluginInfo, "checkSDKShellVersionValid fail ");
                    return false;
                }

            }
            return false;
        } catch (Exception e) {
            Log.e(TAG, "checkSDKShellVersionValid error " + e.getMessage());
            PluginUtils.report(9,
                    mCurrentPluginInfo, "checkSDKShellVersionValid error " + e.getMessage());
            return false;
        }
    }
    // 从patch文件中，解析xml文件
    private PluginDescValue getUpdateDesc(String localZipPath, String xmlfile) {
        PluginDescValue ret = null;
        try {
            ret = PluginUtils.readConfigFileFromZip(localZipPath, xmlfile);
        } catch (Exception e) {
            Log.e(TAG, "getUpdateDesc error " + e.getMessage());
            PluginUtils.report(11, mCurrentPluginInfo, "getUpdateDesc error " + e.getMessage());
        }
        return ret;
    }
    // 解压指定文件到指定cacheDir目录中.
    public boolean unzipFile(String sourceFilePath, String cacheDir) {
        // 解压文件到指定cacheDir目录中
        try {
            PluginUtils.UnZipFolder(sourceFilePath,cacheDir);
        } catch (Exception e) {
            Log.e(TAG, "unzipFile error " + e.getMessage());
            PluginUtils.report(10, mCurrentPluginInfo, "unzipFile error " + e.getMessage());
            return false;
        }
        return true;
    }
    // 拷贝缓存文件到插件安装目录
    public boolean copyFile(String LocalPath, String destPath) {
        try {
            PluginUtils.copyDir(LocalPath, destPath);
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    public void setOnSDKUpdateListener(PluginUpdate.UpdateListener sdkUpdateListener) {
        this.sdkUpdateListener = sdkUpdateListener;
    }

    /**
     * Does nothing until a listener and a current plugin are both set. The item's result flag is
     * true only when mErrorCode is 0, and the item may be null if no update query has completed.
     */
    public void onFinished() {
        if (sdkUpdateListener != null && mCurrentPluginInfo != null) {
            if (mUpdatePluginItem != null) {
                mUpdatePluginItem.mUpdateResult = mErrorCode == 0 ? true : false;
            }
            sdkUpdateListener.onUpdateFinished(mErrorCode, mCurrentPluginInfo.getPluginName(), mUpdatePluginItem);
        }
    }

    public void onProgress(float progress) {
        if (sdkUpdateListener != null && mCurrentPluginInfo != null) {
            sdkUpdateListener.onUpdateProgress(progress, mCurrentPluginInfo.getPluginName());
        }
    }

    /**
     * Reads the file only while nothing is cached. Once a descriptor is cached, later calls return
     * it whatever path is given, until reset. A missing file returns null and caches nothing, and
     * a read error leaves the cache empty.
     */
    public PluginDescValue getlocalconfig(String xmlFilePath) {

        if (mLocalPluginConfig == null) { // 本地没有缓存过才读取
            try {
                File mFile = new File(xmlFilePath);
                if (!mFile.exists()) {
                    return null;
                }
                InputStream mInputStream = new FileInputStream(mFile);
                // 缓存一下
                mLocalPluginConfig = PluginUtils.getDescXML(mInputStream);
                mInputStream.close();
            } catch (Exception e) {
                Log.e(TAG, "getlocalconfig, e: " + e.toString());
            }
        }

        return mLocalPluginConfig;
    }

    /**
     * Sets the plugin's version from its installed xml, or to 0 when that file is absent or
     * unreadable, and that value is sent as plug_version. Because getlocalconfig returns a cached
     * descriptor, reset is needed before switching to another plugin.
     */
    public void setCurrentPluginUpdate(PluginInfo pluginInfo) {
        mCurrentPluginInfo = pluginInfo;
        mPluginConfigFile = new File(mCurrentPluginInfo.getPluginCurrentDir(), mCurrentPluginInfo.getPluginName() + ".xml");
        // 缓存本地更新配置文件
        mLocalPluginConfig = getlocalconfig(mPluginConfigFile.getAbsolutePath());
        if (mLocalPluginConfig != null) {
            mCurrentPluginInfo.setPluginVersion(mLocalPluginConfig.getVersionCode());
        } else {
            mCurrentPluginInfo.setPluginVersion(0);
        }
    }

    /**
     * These getters return null until helperInit has set the paths.
     */
    public String getPluginInstallDir() {
        if (mPluginInstallDir == null) {
            return null;
        } else {
            return mPluginInstallDir.getAbsolutePath();
        }
    }

    public String getPluginBaseDir() {
        if (mPluginBaseDir == null) {
            return null;
        } else {
            return mPluginBaseDir.getAbsolutePath();
        }
    }

    // 获取缓存目录
    public String getPluginCacheDir() {
        if (mPluginCacheDir == null) {
            return null;
        } else {
            return mPluginCacheDir.getAbsolutePath();
        }
    }

    /**
     * Clears only the per-plugin descriptors, config path and current plugin; mErrorCode,
     * mUpdatePluginItem, the directories and the listener keep their values.
     */
    public void reset() {
        mPluginConfigFile = null;
        mLocalPluginConfig = null;
        mCurrentPluginInfo = null;
        mUpdatePluginConfig = null;
    }
}
