/*
 * Gathers device and app details and sends them to HTTP endpoints, either as a JSON summary or
 * together with a captured logcat dump, and reports the outcome through a ResultCallback. A caller
 * builds an instance through Builder, whose values the constructor completes by filling blank MAC,
 * model, network, app-version and OS-version fields. The caller then calls uploadLog, which hands
 * collectAndUpload to the thread pool. With dumpLog set, logcat is dumped into tvbuglog.log in the
 * app's files directory, uploadLogFile posts it gzip-compressed to serverUrl with device details
 * as request headers, and two background uploads are started; otherwise uploadInfoJson posts the
 * summary to uploadUrl. The same log path is shared by startLogcat, stopLogcat, deleteLogFile and
 * getLogFileSize, so a running startLogcat process and a dump write to one file, and getDeviceId
 * chains the MAC helpers as fallbacks chosen by API level.
 */
package com.renrofen.log2;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.renrofen.MainThreadPoster;
import com.renrofen.cms.bean.Authorization;
import com.renrofen.extend.dml.SystemConfig;
import com.renrofen.libs.Libs;
import com.renrofen.log.TvLogHelper;
import com.renrofen.device.report.UploadCallback;
import com.renrofen.utils.JsonUtil;
import com.renrofen.utils.SystemUtils;

import app.bugreport.upload.ResultCallback;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPOutputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

import kotlin.Unit;

import org.json.JSONObject;

@NBSInstrumented
public class LogUploader {
    /**
     * Log tag used by the upload, network and CPU helpers; the MAC helpers log under their own
     * tags.
     */
    public final String logTag = "TvLogUtil";

    /**
     * Endpoint for the JSON summary posted by uploadInfoJson.
     */
    private String uploadUrl;
    private Context context;
    private String userId;
    private String mac;
    private String channelCode;
    private String deviceType;
    private String sdkVersion;
    /**
     * The Builder has no netState, so the constructor always fills it from getNetworkType;
     * uploadInfoJson still reads the network type again at send time.
     */
    private String netState;
    /**
     * Not copied from the Builder, so the constructor always fills it from getVersionName.
     */
    private String appVersion;
    private String deviceFactory;
    private String appKey;
    /**
     * Sent unchanged as the deviceID header of the log-file upload; nothing but setDeviceId
     * assigns it, so it stays null when that setter was not called.
     */
    private final String deviceId;
    /**
     * Base address for the gzip log upload, with /app2/receive appended, and for the two
     * background uploads started by startAsyncUpload.
     */
    private final String serverUrl;

    /**
     * Logcat process started by startLogcat and ended by stopLogcat; it holds only the most recent
     * process, so a second startLogcat call replaces the reference.
     */
    private Process logProcess;

    /**
     * Core size zero, no practical maximum and a SynchronousQueue mean each task goes straight to
     * an idle thread or to a newly created one, so uploads never wait in a queue; idle threads end
     * after 60 milliseconds.
     */
    ExecutorService executor = new ThreadPoolExecutor(0, Integer.MAX_VALUE,
            60L, TimeUnit.MILLISECONDS,
            new SynchronousQueue<Runnable>());


    /**
     * Copies the Builder's values, then fills each blank one once; uploadInfoJson reuses these
     * stored values, while uploadLogFile recomputes most device details per request.
     */
    public LogUploader(Builder builder) {
        this.context = builder.context;
        this.uploadUrl = builder.uploadUrl;
        this.userId = builder.userId;
        this.mac = builder.mac;
        this.channelCode = builder.channelCode;
        this.deviceType = builder.deviceType;
        this.sdkVersion = builder.sdkVersion;
        this.deviceFactory = builder.deviceFactory;
        this.appKey = builder.appKey;
        this.deviceId = builder.deviceId;
        this.serverUrl = builder.serverUrl;
        // 自动适配MacAddress，DeviceType，NetState,AppVersion及SdkVersion
        if (TextUtils.isEmpty(mac)) {
            mac = SystemUtils.getDeviceId(context);
        }
        if (TextUtils.isEmpty(deviceType)) {
            deviceType = getDeviceModel();
        }
        if (TextUtils.isEmpty(netState)) {
            netState = getNetworkType(context);
        }
        if (TextUtils.isEmpty(appVersion)) {
            appVersion = getVersionName(context);
        }
        if (TextUtils.isEmpty(sdkVersion)) {
            sdkVersion = getSystemVersion();
        }
    }

    /**
     * Builds the absolute path of tvbuglog.log directly in the app's internal files directory;
     * every log write, delete, size check and upload in this class uses this path. trimToSize only
     * shrinks the 256-char buffer before toString copies it.
     */
    private String getLogFilePath(Context context) {
        StringBuilder builder = new StringBuilder(256);
        builder.append(context.getFilesDir().getAbsolutePath());
        builder.append("/tvbuglog.log");
        builder.trimToSize();
        return builder.toString();
    }

    /**
     * 捕获一次 CPU利用率
     */
    private int getCpuUsage() {
        int cpuusage = 0;
        StringBuilder strb = new StringBuilder();
        Process start = null;
        try {
            start = Runtime.getRuntime().exec("top -n 1");
            BufferedReader bs = new BufferedReader(new InputStreamReader(start.getInputStream()));
            String temp = null;
            while ((temp = bs.readLine()) != null) {
                if (temp.trim().length() < 1) {
                    continue;
                }
                break;
            }
            if (temp != null) {
                String[] tempStrs = temp.split("%");
                strb.append("USER:" + tempStrs[0] + "\n");
                String[] cpuTemp = tempStrs[0].split("User");
                String[] sysTemp = tempStrs[1].split("System");
                strb.append("CPU:" + cpuTemp[1].trim() + " length:" + cpuTemp[1].trim().length() + "\n");
                strb.append("SYS:" + sysTemp[1].trim() + " length:" + sysTemp[1].trim().length() + "\n");
                TvLogHelper.debug(logTag, "tv: " + strb);
                cpuusage = Integer.parseInt(cpuTemp[1].trim()) + Integer.parseInt(sysTemp[1].trim());
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (start != null) {
                start.destroy();
            }
        }
        System.out.println(cpuusage + "");
        return cpuusage;
    }

    private String getDeviceModel() {
        return Build.MODEL;
    }

    private String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    private long getTotalStorage() {
        String state = Environment.getExternalStorageState();
        File pathFile = Environment.getExternalStorageDirectory();
        StatFs statfs = new android.os.StatFs(pathFile.getPath());
        //存储块总数量
        int count;
        long size;
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            count = statfs.getBlockCount();
            //块大小
            size = statfs.getBlockSize();
            return (long) count * size / 1000 / 1000;

        }
        return -1;
    }

    /**
     * 获取版本号
     *
     * @return 当前应用的版本号
     */
    private int getVersionCode(Context context) {
        int versionCode = 0;
        try {
            //获取软件版本号，对应AndroidManifest.xml下android:versionCode
            versionCode = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return versionCode;
    }

    /**
     * 获取版本名
     *
     * @return 当前应用的版本名
     */
    private String getVersionName(Context context) {
        // Starts empty so a failed package lookup yields an empty version rather than null; the
        // exception is only printed.
        String versionName = "";
        try {
            //获取软件版本名，对应AndroidManifest.xml下android:versionName
            versionName = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }


    /**
     * 是否已授权访问Wi-Fi状态
     *
     * @param context 上下文
     * @return true表示已授权，false表示没有授权
     */
    @SuppressLint("WrongConstant")
    private boolean isWifiStatePermitted(Context context) {
        // Checks the permission for the caller or for this app itself; only a granted result
        // counts, and that case is logged at error level under the NetInfoManager tag.
        int state = context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_WIFI_STATE);

        if (state == PackageManager.PERMISSION_GRANTED) {
            TvLogHelper.error("----->NetInfoManager", "isAccessWifiStateAuthorized:access wifi state is enabled");
            return true;
        }
        return false;
    }

    /**
     * Reports true when any listed path exists, stopping at the first hit, or when the build tags
     * contain test-keys; the result is sent as the isRoot header text true or false.
     */
    private boolean isRooted() {
        boolean isrooted = false;
        String[] rootPaths = {
                "/su",
                "/su/bin/su",
                "/sbin/su",
                "/data/local/xbin/su",
                "/data/local/bin/su",
                "/data/local/su",
                "/system/xbin/su",
                "/system/bin/su",
                "/system/sd/xbin/su",
                "/system/bin/failsafe/su",
                "/system/bin/cufsdosck",
                "/system/xbin/cufsdosck",
                "/system/bin/cufsmgr",
                "/system/xbin/cufsmgr",
                "/system/bin/cufaevdd",
                "/system/xbin/cufaevdd",
                "/system/bin/conbb",
                "/system/xbin/conbb"
        };
        for (int i = 0; i < rootPaths.length; i++) {
            File file = new File(rootPaths[i]);
            if (file.exists()) {
                isrooted = true;
                break;
            }
        }
        // Checked even when a path already matched; it can only turn the result to true.
        String str = android.os.Build.TAGS;
        if (str != null && str.contains("test-keys")) {
            isrooted = true;
        }
        return isrooted;
    }


    /**
     * 收集日志，并上传
     */
    private void collectAndUpload(Boolean dumpLog, ResultCallback callback) {
        // With dumpLog true, any old file is removed and logcat -d writes the current buffer to
        // the file and exits. waitFor blocks this pool thread until that finishes, so
        // uploadLogFile sees a complete file. A thrown exception here still starts the background
        // uploads and reports true, not false, with a message that gathering the console log
        // failed.
        if (dumpLog) {
            try {
                TvLogHelper.info(logTag, "cmd start");

                if (new File(getLogFilePath(context)).exists()) {
                    Runtime.getRuntime().exec(new String[]{"rm", "-r", getLogFilePath(context)});
                }
                Process process = Runtime.getRuntime().exec(new String[]{"logcat", "-d", "-v", "threadtime", "-f", getLogFilePath(context)});

                process.waitFor();

                TvLogHelper.info(logTag, "cmd end");

                uploadLogFile(callback);
            } catch (Exception e) {
                startAsyncUpload();
                e.printStackTrace();
                callback.onResult(true, "打开控制台收集日志失败");
            }
        } else {
            // Without a dump only the JSON summary is sent, and no background upload is started.
            uploadInfoJson(callback);
        }
    }

    /**
     * Used by uploadLog as the retry when handing collectAndUpload to the pool throws for a
     * non-dump request.
     */
    private void uploadWithoutBody(ResultCallback callback) {
        uploadInfoJson(callback);
    }


    /**
     * 上传日志到服务器
     */
    private void reportLogs() {
        // Passes serverUrl to TvLogHelper.uploadLog with the application context from Libs, not
        // the context field, so it does not depend on releaseContext; the outcome is only logged
        // by reportToServer.
        TvLogHelper.uploadLog(Libs.get().getContext(), serverUrl, (success, msgLog) -> {
            return reportToServer(success, msgLog);
        });
    }

    // report
    private Unit reportToServer(Boolean success, String msgLog) {
        // The callback is a Kotlin function type, so it is declared to return kotlin.Unit; it only
        // logs the outcome.
        TvLogHelper.debug(logTag, "reportToServer (success=" + success + " msgLog=" + msgLog + ")");
        return null;
    }

    /**
     * Reads a whole text file with the platform default charset through readStream.
     */
    private String readFile(String path) throws Exception {
        FileReader fileReader = new FileReader(path);
        String str = readStream(fileReader);
        fileReader.close();
        return str;
    }

    /**
     * Appends up to 4096 chars per read until read returns a negative count at end of stream; a
     * zero-length read appends nothing and loops again.
     */
    private String readStream(Reader reader) throws Exception {
        StringBuilder builder = new StringBuilder();
        int i;
        char[] buffer = new char[4096];
        for (; ; ) {
            i = reader.read(buffer);
            if (i < 0) {
                break;
            }
            builder.append(buffer, 0, i);
        }
        return builder.toString();
    }

    /**
     * Posts a JSON summary of the stored device fields with an empty logBody to uploadUrl and
     * calls the callback on the current pool thread. Only an HTTP 200 body is read; any other
     * status leaves res empty before the same parse. A thrown exception reports false with the
     * exception text.
     */
    private void uploadInfoJson(ResultCallback callback) {
        URL url = null;
        HttpURLConnection connection = null;
        OutputStream os = null;
        String res = null;

        try {
            url = new URL(uploadUrl);
            connection = (HttpURLConnection) NBSInstrumentation.openConnection(url.openConnection());
            if (connection instanceof HttpsURLConnection) {
                // init with three nulls uses the platform's default key managers, trust managers
                // and source of randomness.
                SSLContext sslContext = SSLContext.getInstance("TLS");
                sslContext.init(null, null, null);
                SSLSocketFactory socketFactory;
                // On API 19 and below the default factory is passed to TlsSocketFactory; newer
                // versions use it directly.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                    socketFactory = new TlsSocketFactory(sslContext.getSocketFactory());
                } else {
                    socketFactory = sslContext.getSocketFactory();
                }

                ((HttpsURLConnection) connection).setSSLSocketFactory(socketFactory);
            }


            connection.setReadTimeout(10 * 1000);
            connection.setConnectTimeout(10 * 1000);
            // 设置输入可用
            connection.setDoInput(true);
            // 设置输出可用
            connection.setDoOutput(true);
            // 不使用缓存
            connection.setUseCaches(false);
            // 设置请求为post型
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Connection", "Keep-Alive");
            connection.setRequestProperty("Charset", "UTF-8");
            connection.setRequestProperty("Content-Type", "application/json");

            // mac, deviceType, sdkVersion and appVersion hold either the builder values or those
            // filled in by the constructor.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userId", userId);
            jsonObject.put("mac", mac);
            jsonObject.put("channelCode", channelCode);
            jsonObject.put("deviceType", deviceType);
            jsonObject.put("sdkVersion", sdkVersion);


            // Taken from SystemConfig at send time rather than from the builder.
            jsonObject.put("deviceTypeId", SystemConfig.getCenter().getDeviceTypeId());


            jsonObject.put("appVersion", appVersion);
            jsonObject.put("deviceFactory", deviceFactory);
            jsonObject.put("appKey", appKey);

            // Queried again here, so the value reflects the moment of upload rather than the
            // netState field set at construction.
            jsonObject.put("netInfo", getNetworkType(context));


            jsonObject.put("logBody", "");
            // Request headers must be set before getOutputStream connects, so the length of the
            // serialized JSON is declared first.
            connection.setRequestProperty("Content-Length",
                    String.valueOf(NBSJSONObjectInstrumentation.toString(jsonObject).getBytes().length));
            os = connection.getOutputStream();
            os.write(NBSJSONObjectInstrumentation.toString(jsonObject).getBytes("utf-8"));
            os.flush();
            os.close();
            TvLogHelper.debug(logTag, "uploadNoBodyLog: " + uploadUrl + " ,jsonObject = "
                    + NBSJSONObjectInstrumentation.toString(jsonObject));

            // Each line is rejoined with a trailing newline, so a non-empty res ends in one; only
            // the parsed error field is trimmed below, not res.
            if (connection.getResponseCode() == 200) {
                InputStream is = connection.getInputStream();
                StringBuilder sb = new StringBuilder();
                BufferedReader bf = new BufferedReader(new InputStreamReader(is, "UTF-8"));
                String line;
                while ((line = bf.readLine()) != null) {
                    sb.append(line).append("\n");
                }
                bf.close();
                res = sb.toString();
            } else {
                res = "";
            }

            TvLogHelper.error(logTag, "uploadNoBodyLog: code = " + connection.getResponseCode() + " ,res = " + res);
            // Success means the parsed result's error field, trimmed, equals success; a null parse
            // result compares null with success and reports false. The raw body goes to the
            // callback either way.
            Authorization.AuthorizeResult result = JsonUtil.fromJson(res, Authorization.AuthorizeResult.class);
            if (TextUtils.equals("success", result != null ? result.getError().trim() : null)) {
                callback.onResult(true, res);
            } else {
                callback.onResult(false, res);
            }

        } catch (Exception e) {
            TvLogHelper.error(logTag, "error: " + e);
            callback.onResult(false, "" + e);
        } finally {
            // On the normal path os was already closed after writing, so this close is for the
            // failure path.
            if (connection != null) {
                connection.disconnect();
            }
            if (os != null) {
                try {
                    os.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Starts the background uploads first, whether or not a dump exists. A missing file then
     * reports true with a no-valid-log message. Otherwise it posts the file's bytes
     * gzip-compressed to serverUrl/app2/receive with device details as request headers. Success is
     * true only when the whole reply, trimmed, is exactly success; a thrown exception reports
     * false with its text.
     */
    private void uploadLogFile(ResultCallback callback) {
        File f = new File(getLogFilePath(context));
        startAsyncUpload();
        if (!f.exists()) {
            TvLogHelper.error(logTag, "没有拿到有效日志(无法读取控制台日志)");
            callback.onResult(true, "没有拿到有效日志");
        } else {
            URL url = null;
            GZIPOutputStream gos = null;
            HttpURLConnection con = null;
            FileInputStream fis = null;
            InputStream is = null;
            String hex = "*****";

            String file = getLogFilePath(context);
            TvLogHelper.error(logTag, "uploadLogFiles file = " + file);
            try {
                url = new URL(serverUrl + "/app2/receive");
                con = (HttpURLConnection) NBSInstrumentation.openConnection(url.openConnection());
                if (con instanceof HttpsURLConnection) {
                    SSLContext sslContext = SSLContext.getInstance("TLS");
                    sslContext.init(null, null, null);
                    SSLSocketFactory socketFactory;
                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                        socketFactory = new TlsSocketFactory(sslContext.getSocketFactory());
                    } else {
                        socketFactory = sslContext.getSocketFactory();
                    }

                    ((HttpsURLConnection) con).setSSLSocketFactory(socketFactory);
                }

                TvLogHelper.debug(logTag, "uploadLogFiles url = " + url);
                // 设置超时时间为10秒
                con.setReadTimeout(10 * 1000);
                con.setConnectTimeout(10 * 1000);
                // 设置输入可用
                con.setDoInput(true);
                // 设置输出可用
                con.setDoOutput(true);
                // 不使用缓存
                con.setUseCaches(false);
                // 设置请求为post型
                con.setRequestMethod("POST");
                con.setRequestProperty("Connection", "Keep-Alive");
                con.setRequestProperty("Accept-Encoding", "gzip");
                con.setRequestProperty("Charset", "UTF-8");
                con.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + hex);

                // 设备及应用信息
                con.setRequestProperty("id", getDeviceId(context));
                con.setRequestProperty("versionName", getVersionName(context));
                con.setRequestProperty("sdkVersion", getSdkVersionName());
                // The app label is URL-encoded as UTF-8 so non-ASCII characters fit in a header
                // value.
                con.setRequestProperty("appName", URLEncoder.encode(getAppName(context), "utf8"));
                // channel carries deviceFactory and channelId carries channelCode; the id header
                // above is a fresh getDeviceId lookup, while deviceID below is the builder's
                // value.
                con.setRequestProperty("channel", deviceFactory);
                con.setRequestProperty("isRoot", isRooted() + "");
                con.setRequestProperty("memoryInfo", getAvailableMemory(context));
                con.setRequestProperty("availableStore", getAvailableStorage());
                // getProcessCpuRate takes two samples about 360 ms apart, so header setup waits
                // that long when /proc/stat is readable.
                con.setRequestProperty("processCpuRate", getProcessCpuRate());
                con.setRequestProperty("systemVersion", getSystemVersion());
                con.setRequestProperty("systemModel", getDeviceModel());
                con.setRequestProperty("deviceBrand", getDeviceBrand());
                con.setRequestProperty("nowTime", getNowTime());
                con.setRequestProperty("deviceID", deviceId);
                con.setRequestProperty("internetState", getNetworkType(context));
                con.setRequestProperty("channelId", channelCode);
                con.setRequestProperty("appKey", appKey);
                con.setRequestProperty("logType", "newtvlog");
                TvLogHelper.debug(logTag, "con =" + con);
                // The file is copied in 1024-byte chunks through gzip into the request body.
                gos = new GZIPOutputStream(con.getOutputStream());

                int b = 0;
                byte[] buffer = new byte[1024];
                fis = new FileInputStream(file);
                while ((b = fis.read(buffer)) != -1) {
                    gos.write(buffer, 0, b);
                }
                gos.flush();
                // Closing the gzip stream writes its trailer and closes the connection's output,
                // which has to happen before getInputStream reads the reply.
                gos.close();
                fis.close();

                is = con.getInputStream();
                int ch;
                StringBuffer b1 = new StringBuffer();
                // Each reply byte is cast straight to a char, so only single-byte text arrives
                // unchanged, which is enough for comparing with success.
                while ((ch = is.read()) != -1) {
                    b1.append((char) ch);
                }
                boolean success = TextUtils.equals("success", b1.toString().trim());
                TvLogHelper.error(logTag, "uploadLogFiles success: " + b1.toString().trim());

                callback.onResult(success, b1.toString().trim());
            } catch (Exception e) {
                TvLogHelper.error(logTag, "error: " + e);
                callback.onResult(false, "" + e);
            } finally {
                // Closes the streams again for the failure path; on success they are already
                // closed, and a second close on these streams has no effect.
                if (gos != null) {
                    try {
                        gos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                if (con != null) {
                    con.disconnect();
                }
            }
        }
    }

    /**
     * Posts reportLogs to the main thread through MainThreadPoster and, from the calling thread,
     * starts DailyLogUploader with serverUrl. Both outcomes are only logged, so neither changes
     * the ResultCallback result.
     */
    private void startAsyncUpload() {
        MainThreadPoster.getInstance().post(() -> reportLogs()
        );

        DailyLogUploader.uploadLogs(context, serverUrl, new UploadCallback() {
            @Override
            public void onResult(boolean success, String message) {
                TvLogHelper.debug(logTag, "asyncUpload (var1=" + success + " var2=" + message + ")");
            }


        });
    }

    /**
     * Formats each byte as two uppercase hex digits with colons between them, for example {0x0A,
     * (byte) 0xFF} becomes 0A:FF, since Formatter treats a negative Byte as unsigned. Null or
     * empty input gives null, which lets getMacFromInterfaces skip interfaces without a hardware
     * address.
     */
    private String bytesToHex(byte[] bytes) {
        if (bytes != null && bytes.length != 0) {
            StringBuilder sb = new StringBuilder();

            for (byte b : bytes) {
                sb.append(String.format("%02X:", b));
            }
            if (sb.length() > 0) {
                sb.deleteCharAt(sb.length() - 1);
            }
            return sb.toString();
        } else {
            return null;
        }
    }

    /**
     * Joins output lines with no separator up to and including the first line that contains find.
     * Errors give whatever was read so far. It never returns null.
     */
    private String execCommandUntil(String cmd, String find) {
        StringBuilder sb = new StringBuilder();
        Process process = null;
        BufferedReader bufferedReader = null;
        try {
            process = Runtime.getRuntime().exec(cmd);
            InputStreamReader inputStreamReader = new InputStreamReader(
                    process.getInputStream());
            bufferedReader = new BufferedReader(
                    inputStreamReader);
            String str;
            while ((str = bufferedReader.readLine()) != null) {
                sb.append(str);
                if (str.contains(find)) {
                    break;
                }
            }
        } catch (Exception e) {
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException ignored) {
                }
            }
            if (process != null) {
                process.destroy();
            }
        }
        return sb.toString();

    }

    /**
     * Returns the application label as a String, or null for a null context or for any Throwable
     * raised by the lookup.
     */
    private String getAppName(Context mContext) {
        if (mContext == null) {
            return null;
        }
        try {
            PackageManager packageManager = mContext.getPackageManager();
            return String.valueOf(packageManager.getApplicationLabel(mContext.getApplicationInfo()));
        } catch (Throwable e) {
            TvLogHelper.info(logTag, "getAppName >> e:" + e.toString());
        }
        return null;
    }

    private String getCanonicalLogPath(Context context) {
        if (context == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder(256);
        try {
            builder.append(context.getFilesDir().getCanonicalPath())
                    .append(File.separator)
                    .append("tvbuglog.log");
            builder.trimToSize();
            return builder.toString();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    private String getLocalIpAddress() throws SocketException {
        Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
        while (interfaces.hasMoreElements()) {
            Enumeration<InetAddress> addresses = interfaces.nextElement().getInetAddresses();
            while (addresses.hasMoreElements()) {
                InetAddress address = addresses.nextElement();
                if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                    return address.getHostAddress().toString();
                }
            }
        }
        return "null";
    }


    /**
     * Mac地址 [广电版]
     *
     * @return 移动设备Mac地址或者null（无法获取时为null）
     */
    public String getDeviceId(Context context) {
        // Picks a MAC source by API level. Below 23 it reads the WifiManager value; at exactly 23
        // it reads the wlan0 address file with an eth0 fallback. At 24 or later it tries the wlan0
        // and eth0 interfaces, then the address-based lookup, the first hardware interface and
        // busybox ifconfig. Formats differ by source: interface lookups give colon-separated
        // uppercase text, while the last fallback strips colons.
        int version = Build.VERSION.SDK_INT;
        TvLogHelper.info("=====", "Android " + version);
        String deviceId = null;

        if (version < 23) {// 小于23
            TvLogHelper.error("=====", "6.0以下");
            deviceId = getWifiMacAddress(context);
        } else {
            if ((version < 24) && (version >= 23)) {// 等于23
                TvLogHelper.error("=====", "6.0以上7.0以下");
                deviceId = getMacAddressMarshmallow(context);
            } else {// 大于等于24
                if (version >= 24) {
                    deviceId = getMacOfInterface("wlan0");
                    if (TextUtils.isEmpty(deviceId)) {
                        deviceId = getMacOfInterface("eth0");
                    }
                    if (TextUtils.isEmpty(deviceId)) {
                        TvLogHelper.error("=====", "7.0以上");
                        // The address-based and first-interface lookups each run twice, once for
                        // the test and once for the value, so each queries the interfaces twice.
                        if (!TextUtils.isEmpty(getMacByInetAddress())) {
                            TvLogHelper.error("=====", "7.0以上1");
                            deviceId = getMacByInetAddress();
                        } else if (!TextUtils.isEmpty(getMacFromInterfaces())) {
                            TvLogHelper.error("=====", "7.0以上2");
                            deviceId = getMacFromInterfaces();
                        } else {
                            TvLogHelper.error("=====", "7.0以上3");
                            deviceId = getMacFromIfconfig();
                        }
                    }
                }

            }


        }


        // An empty or twelve-zero result from any branch gets a final pass over wlan0, then eth0,
        // then the wlan0 address file, which substitutes a fixed default instead of returning
        // empty.
        if (TextUtils.isEmpty(deviceId) || "000000000000".equals(deviceId)) {
            deviceId = getMacOfInterface("wlan0");
            if (TextUtils.isEmpty(deviceId)) {
                deviceId = getMacOfInterface("eth0");
            }
            if (TextUtils.isEmpty(deviceId)) {
                deviceId = getWlanMacAddress();
            }
        }
        TvLogHelper.debug("=====", "device mac=" + deviceId);
        return deviceId;
    }

    /**
     * Keeps the joined ifconfig output up to the first line naming HWaddr, then returns the text
     * after the six-letter marker minus its final character. For output ending in 'HWaddr
     * 00:11:22:33:44:55 ' the result is ' 00:11:22:33:44:55' with the leading space kept. With no
     * match the raw joined output, possibly empty, is returned.
     */
    private String getMacFromIfconfig() {
        String tmp = execCommandUntil("busybox ifconfig", "HWaddr");

        if (tmp == null)
            return "网络异常";

        if (tmp.length() > 0 && tmp.contains("HWaddr")) {
            String mac = tmp.substring(tmp.indexOf("HWaddr") + 6, tmp.length() - 1);
            tmp = mac;
        }
        return tmp;
    }

    /**
     * Reads the MAC from the current Wi-Fi connection info through the application context; it
     * stays empty when the manager or the connection info is missing.
     */
    @SuppressLint("HardwareIds")
    private String getWifiMacAddress(Context context) {
        String mac = "";
        WifiManager wifiManager = (WifiManager) context.getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        if (null != wifiManager) {
            WifiInfo wi = wifiManager.getConnectionInfo();
            if (null != wi) {
                mac = wi.getMacAddress();
            }
        }
        return mac;
    }

    /**
     * read StandardOut mac
     * for un-root normal android device
     */
    private String getWlanMacAddress() {
        // Takes the first line printed by cat for the wlan0 address file, trims it, and returns it
        // without colons in upper case, so aa:bb:cc:dd:ee:ff becomes AABBCCDDEEFF. No output or an
        // IOException gives the fixed default string below, so the result is never null or empty.
        String mac = null;
        Process pro = null;
        LineNumberReader input = null;
        try {
            pro = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address ");
            InputStreamReader ir = new InputStreamReader(pro.getInputStream());
            input = new LineNumberReader(ir);
            String line = "";
            while (line != null) {
                line = input.readLine();
                if (line != null) {
                    mac = line.trim();
                    break;
                }
            }
        } catch (IOException e) {
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException ignored) {
                }
            }
            if (pro != null) {
                pro.destroy();
            }
        }
        if (mac == null || TextUtils.isEmpty(mac)) {
            String def = "020000000000";
            return def;
        } else {
            return mac.replace(":", "").toUpperCase();
        }
    }

    private String getNormalizedMac(Context context) {
        String mac;
        mac = getDeviceId(context);
        if (mac == null || TextUtils.isEmpty(mac)) {
            return mac;
        } else {
            return mac.replace(":", "").toUpperCase();
        }
    }

    private String getSdkVersionName() {
        return "1.0.2";
    }

    // 获取本机IP所在网卡的mac
    private String getMacByInetAddress() {
        // Finds the interface that owns the address from getLocalInetAddress and formats its
        // hardware bytes as zero-padded hex joined by colons, then upper-cases the result. A
        // thrown exception, such as from a missing address or interface, leaves the result null.
        String macSerial = null;
        try {
            NetworkInterface ne = NetworkInterface.getByInetAddress(getLocalInetAddress());
            byte[] macByte = ne.getHardwareAddress(); //获取mac地址字节数组
            StringBuffer res = new StringBuffer();
            for (int i = 0; i < macByte.length; i++) {
                if (i != 0) {
                    res.append(':');
                }
                String s = Integer.toHexString(macByte[i] & 0xFF);// 将字节转化为正整数
                // 0 + s is string concatenation, so a single digit such as a becomes 0a.
                res.append(s.length() == 1 ? 0 + s : s);
            }
            macSerial = res.toString().toUpperCase();// 将结果字符全拼一个字符串，用:隔开
        } catch (Exception e) {
        }
        return macSerial;
    }

    /**
     * Returns the first address that is not loopback and has no colon in its text, which excludes
     * IPv6. A non-matching address resets ip to null so the outer loop can tell whether this
     * interface matched. A SocketException or no match returns null.
     */
    private InetAddress getLocalInetAddress() {
        InetAddress ip = null;
        try {
            Enumeration<NetworkInterface> en_netInterface = NetworkInterface.getNetworkInterfaces();
            while (en_netInterface.hasMoreElements()) { //判断是否还有元素
                NetworkInterface ni = en_netInterface.nextElement(); //获取下一个网络接口
                Enumeration<InetAddress> en_ip = ni.getInetAddresses(); // 获取网络接口地址
                while (en_ip.hasMoreElements()) {
                    ip = en_ip.nextElement();
                    if (!ip.isLoopbackAddress() && ip.getHostAddress().indexOf(":") == -1)
                        break;
                    else
                        ip = null;
                }
                if (ip != null) {
                    break;
                }
            }
        } catch (SocketException e) {
        }
        return ip;
    }

    // 获取第一个有硬件地址的网卡的mac
    private String getMacFromInterfaces() {
        // Walks the interfaces in enumeration order and returns the first hardware address that
        // bytesToHex can format. An interface that throws is skipped, and null comes back when
        // none qualifies or the list cannot be read.
        String macStr = null;
        Enumeration<NetworkInterface> interfaces = null;
        try {
            interfaces = NetworkInterface.getNetworkInterfaces();
        } catch (SocketException e) {
        }
        if (interfaces == null) {
            return null;
        }
        while (interfaces.hasMoreElements()) {
            NetworkInterface elem = interfaces.nextElement();
            try {
                byte[] hardwareAddress = elem.getHardwareAddress();
                String mac = bytesToHex(hardwareAddress);
                if (mac != null) {
                    macStr = mac;
                    break;
                }
            } catch (SocketException e) {
            }
        }
        return macStr;
    }

    // 获取WIFI mac   android 6.0以上有效
    private String getMacAddressMarshmallow(Context context) {
        // Below API 23 it first asks WifiManager when ACCESS_WIFI_STATE is granted. Otherwise it
        // reads the first trimmed line of the wlan0 address file. If that is empty it reads the
        // eth0 address file, upper-cases it and keeps 17 characters, the length of six
        // colon-separated byte pairs. A failing or too-short eth0 read leaves the empty string.
        String mac = null;
        boolean needDefaultDo = Build.VERSION.SDK_INT < Build.VERSION_CODES.M;
        if (needDefaultDo) {
            mac = getWifiMacWithPermission(context);
            if (!TextUtils.isEmpty(mac)) {
                return mac;
            }
        }
        mac = "";
        Process pro = null;
        LineNumberReader input = null;
        try {
            pro = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address");
            InputStreamReader ir = new InputStreamReader(pro.getInputStream());
            input = new LineNumberReader(ir);
            String line = "";
            while (line != null) {
                line = input.readLine();
                if (line != null) {
                    mac = line.trim();
                    break;
                }
            }
        } catch (Exception e) {
            TvLogHelper.error("----->NetInfoManager", "getMacAddress:" + e.toString());
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException ignored) {
                }
            }
            if (pro != null) {
                pro.destroy();
            }
        }

        if (null == mac || "".equals(mac)) {
            try {
                mac = readFile("/sys/class/net/eth0/address").toUpperCase().substring(0, 17);
            } catch (Exception e) {
                TvLogHelper.error("----->NetInfoManager", "getMacAddress:" + e.toString());
            }
        }
        return mac;
    }

    /**
     * Reads the Wi-Fi MAC only after isWifiStatePermitted confirms the permission; a missing
     * permission, manager or connection info, or an exception, leaves the empty string.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    private String getWifiMacWithPermission(Context context) {
        String res = "";
        boolean access = isWifiStatePermitted(context);
        if (access) {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext()
                    .getSystemService(Context.WIFI_SERVICE);
            if (null != wifiManager) {
                try {
                    WifiInfo wi = wifiManager.getConnectionInfo();
                    if (null != wi) {
                        res = wi.getMacAddress();
                    }
                } catch (Exception e) {
                    TvLogHelper.error("----->NetInfoManager", "getMacAddress0:" + e.toString());
                }
            }
        }
        return res;
    }

    /**
     * Scans the interfaces for an exact name match and formats its hardware address as uppercase
     * hex pairs joined by colons, so {0x00, 0x1A} becomes 00:1A. An absent interface, a null
     * hardware address or an exception returns the empty string, which getDeviceId treats as a
     * miss.
     */
    private String getMacOfInterface(String ifName) {
        String macSerial;
        macSerial = "";
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                if (ifName.equals(intf.getName())) {
                    byte[] macByte = intf.getHardwareAddress(); //获取mac地址字节数组
                    if (macByte == null) {
                        break;
                    }
                    StringBuilder sb = new StringBuilder();
                    for (byte b : macByte) {
                        sb.append(String.format("%02X:", b));
                    }
                    // Removes the colon appended after the last byte.
                    if (sb.length() > 0) {
                        sb.deleteCharAt(sb.length() - 1);
                    }
                    macSerial = sb.toString();// 将结果字符全拼一个字符串，用:隔开
                    break;
                }
            }
        } catch (Exception e) {
            TvLogHelper.debug(logTag, e.getMessage());
        }
        return macSerial;
    }

    /**
     * Asks ActivityManager for MemoryInfo and reports availMem in whole mebibytes with an Mb
     * suffix, so 1610612736 bytes gives 1536Mb; a missing service leaves availMem at zero and
     * gives 0Mb.
     */
    private String getAvailableMemory(Context context) {// 获取android当前可用内存大小
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        if (am != null) {
            am.getMemoryInfo(mi);
        }
        // 当前系统的可用内存
        if (mi.availMem > 0) {
            return (mi.availMem / 1024 / 1024) + "Mb";
        }
        return "0Mb";
    }

    /**
     * For mounted external storage, multiplies the available blocks by the block size as longs and
     * divides by 1024 twice, so 500000 blocks of 4096 bytes gives 1953Mb after integer division.
     * Unmounted storage or an exception gives 0Mb.
     */
    private String getAvailableStorage() {
        try {
            String state = Environment.getExternalStorageState();
            File pathFile = Environment.getExternalStorageDirectory();
            StatFs statfs = new android.os.StatFs(pathFile.getPath());
            //块大小
            long size;
            //可使用的存储块数量
            long availableSize;
            if (state.equals(Environment.MEDIA_MOUNTED)) {
                availableSize = statfs.getAvailableBlocks();
                size = statfs.getBlockSize();


                //returning in Mb
                return (availableSize * size) / 1024 / 1024 + "Mb";

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "0Mb";
    }

    private String getDeviceBrand() {
        return android.os.Build.BRAND;
    }

    /**
     * Samples the aggregate cpu line of /proc/stat twice, about 360 ms apart, and returns the busy
     * share of the elapsed ticks. The line has two spaces after the cpu label, so splitting on
     * single spaces leaves an empty field at index 1, and indexes 2 to 8 are user, nice, system,
     * idle, iowait, irq and softirq. Every field but idle counts as busy. Busy 1000 then 1090 and
     * idle 9000 then 9270 gives 90 / 360, formatted as 25.00%. An IOException gives 0%.
     */
    private String getProcessCpuRate() {
        //第一次采样的cpu时间
        long startTime = 0;
        //第二次采样的cpu时间
        long endTime = 0;
        RandomAccessFile statFile = null;
        try {
            statFile = new RandomAccessFile("/proc/stat", "r");
            String[] firstcpuInfos = statFile.readLine().split(" ");
            //获取cpu空闲时间
            long firstIdleTime = Long.parseLong(firstcpuInfos[5]);
            //获取cpu非空闲的时间
            long firstcpuTime = (Long.parseLong(firstcpuInfos[2]) + Long.parseLong(firstcpuInfos[3]) + Long.parseLong(firstcpuInfos[4]) + Long.parseLong(firstcpuInfos[6])
                    + Long.parseLong(firstcpuInfos[7]) + Long.parseLong(firstcpuInfos[8]));
            startTime = firstcpuTime;
            try {
                Thread.sleep(360);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // seek(0) rereads from the start, and /proc/stat is regenerated on each read, so this
            // yields the fresh second sample.
            statFile.seek(0);
            String secondAinfobuffer = statFile.readLine();
            statFile.close();
            String[] secondcpuInfos = secondAinfobuffer.split(" ");
            //获取cpu空闲时间
            long endIdleTime = Long.parseLong(secondcpuInfos[5]);
            //获取cpu非空闲的时间
            long endcpuTime = (Long.parseLong(secondcpuInfos[2]) + Long.parseLong(secondcpuInfos[3]) + Long.parseLong(secondcpuInfos[4]) + Long.parseLong(secondcpuInfos[6])
                    + Long.parseLong(secondcpuInfos[7]) + Long.parseLong(secondcpuInfos[8]));
            endTime = endcpuTime;
            float a = (float)(endTime - startTime);
            float c = endcpuTime + endIdleTime - (startTime + firstIdleTime);
            DecimalFormat df = new DecimalFormat("0.00%");
            return df.format(a / c);
        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            if (statFile != null) {
                try {
                    statFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return "0%";
    }

    /**
     * Formats the current time as year-month-day and 24-hour time in the default time zone. A new
     * formatter per call lets several pool threads use this at once, since SimpleDateFormat
     * instances are not thread-safe.
     */
    private String getNowTime() {
        // 创建一个默认地域的日期格式类
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date(System.currentTimeMillis());
        return sdf.format(date);
    }

    private String getOperatorName(Context mContext) {
        String imsi = "";
        String opratorName = "";
        TelephonyManager manager = (TelephonyManager) mContext
                .getSystemService(Context.TELEPHONY_SERVICE);
        if (manager != null) {
            imsi = manager.getSubscriberId();
        }
        TvLogHelper.info("qweqwes", "运营商代码" + imsi);
        if (imsi == null) {
            opratorName = "无sim卡";
        } else if (imsi.startsWith("46000")
                || imsi.startsWith("46002")
                || imsi.startsWith("46007")) { // 中国移动
            opratorName = "中国移动";
        } else if (imsi.startsWith("46001") || imsi.startsWith("46006")) { // 中国联通
            opratorName = "中国联通";
        } else if (imsi.startsWith("46003")) { // 中国电信
            opratorName = "中国电信";
        }

        return opratorName;
    }

    /**
     * Maps the active network to mobile, wifi or ethernet for type 9. No active network gives the
     * literal no intenet, and any other type is sent as its number.
     */
    private String getNetworkType(Context mContext) {
        String strNetworkType = "";
        NetworkInfo networkInfo = null;
        ConnectivityManager connManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connManager != null) {
            networkInfo = connManager.getActiveNetworkInfo();
        }
        if (networkInfo == null) {
            strNetworkType = "no intenet";
        } else {
            TvLogHelper.error(logTag, "getNetState: " + networkInfo.getType());
            if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                strNetworkType = "mobile";
            } else if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                strNetworkType = "wifi";
            } else if (networkInfo.getType() == 9) {
                strNetworkType = "ethernet";
            } else {
                strNetworkType = "" + networkInfo.getType();
            }
        }
        return strNetworkType;
    }

    /**
     * Removes any old file, then starts logcat without -d, so it keeps appending new entries to
     * the shared log file until stopLogcat destroys it. An IOException is only printed and leaves
     * logProcess unchanged.
     */
    public void startLogcat(Context context) {
        try {
            //如果指定路径存在同名文件先删除
            if (new File(getLogFilePath(context)).exists()) {
                Runtime.getRuntime().exec(new String[]{"rm", "-r", getLogFilePath(context)});
            }
            logProcess = Runtime.getRuntime().exec(new String[]{"logcat","-v","threadtime", "-f", getLogFilePath(context)});
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Runs the whole collect-and-upload step on a pool thread, so the callback fires on that
     * thread, not on the caller's. If the pool throws on submission, a dump request reports true
     * with the collection-failure message, while a summary request is submitted again as
     * uploadWithoutBody.
     */
    public void uploadLog(Boolean dumpLog, ResultCallback callback) {
        try {
            executor.execute(() -> {
                collectAndUpload(dumpLog, callback);
            });
        } catch (Exception e) {
            e.printStackTrace();
            if (dumpLog) {
                callback.onResult(true, "打开控制台收集日志失败");
            } else {
                executor.execute(() -> uploadWithoutBody(callback));
            }
        }
    }

    /**
     * Ends only the process from the most recent startLogcat; the reference is kept, so a second
     * call destroys the same process again.
     */
    public void stopLogcat() {
        if (logProcess != null) {
            logProcess.destroy();
        }
    }

    /**
     * Starts rm on the log path without waiting for it, so the file may still exist when this
     * returns.
     */
    public void deleteLogFile(Context context) {
        try {
            //删除内部目录下的日志文件
            Runtime.getRuntime().exec(new String[]{"rm", "-r", getLogFilePath(context)});
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the length in bytes, or 0 when the path is missing or is not a regular file.
     */
    public long getLogFileSize(Context context) {
        File file = new File(getLogFilePath(context));
        if (file.exists() && file.isFile()) {
            return file.length();
        }
        return 0;
    }

    /**
     * Clears the context that getLogFilePath, getNetworkType and the MAC lookups read, so call it
     * only after any upload started through uploadLog has finished.
     */
    public void releaseContext() {
        context = null;
    }

    /**
     * Collects the values for LogUploader: the constructor takes the upload endpoint, user and
     * channel details, and the setters add the rest. Unset strings stay null until the LogUploader
     * constructor fills the blank ones it can derive.
     */
    public static final class Builder {
        private String uploadUrl;
        private Context context;
        private String userId;
        private String mac;
        private String channelCode;
        private String deviceType;
        private String sdkVersion;
        private String appVersion;
        private String deviceFactory;
        private String appKey;
        private String deviceId;
        private String serverUrl;

        /**
         * uploadUrl serves the JSON summary only; serverUrl has no slot here and stays null unless
         * setServerUrl is called.
         */
        public Builder(Context context, String uploadUrl, String userId, String deviceFactory, String appKey, String channelCode) {
            this.context = context;
            this.uploadUrl = uploadUrl;
            this.userId = userId;
            this.deviceFactory = deviceFactory;
            this.appKey = appKey;
            this.channelCode = channelCode;
        }

        /**
         * Each call creates a separate LogUploader with its own thread pool.
         */
        public LogUploader build() {
            return new LogUploader(this);
        }

        /**
         * A null or empty value makes the LogUploader constructor substitute
         * SystemUtils.getDeviceId.
         */
        public Builder setMac(String mac) {
            this.mac = mac;
            return this;
        }

        /**
         * Overrides the channel code given to the Builder constructor.
         */
        public Builder setChannelCode(String channelCode) {
            this.channelCode = channelCode;
            return this;
        }

        /**
         * A blank value is replaced with Build.MODEL.
         */
        public Builder setDeviceType(String deviceType) {
            this.deviceType = deviceType;
            return this;
        }

        /**
         * Sent only as the deviceID header of the log-file upload; nothing replaces a missing
         * value.
         */
        public Builder setDeviceId(String deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        /**
         * A blank value is replaced with the Android release string.
         */
        public Builder setSdkVersion(String sdkVersion) {
            this.sdkVersion = sdkVersion;
            return this;
        }

        public Builder setAppVersion(String appVersion) {
            return this;
        }

        /**
         * Base for the /app2/receive upload and for the background uploads.
         */
        public Builder setServerUrl(String serverUrl) {
            this.serverUrl = serverUrl;
            return this;
        }
    }
}
