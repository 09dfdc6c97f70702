/*
 * Works out a device license string by one of several hardware-ID methods chosen by an int type,
 * stores it in the native layer as DEVICE_LICENSE, then runs the native device login and returns
 * its result. init must supply a Context first, since several branches read through it. The
 * license is kept in mLicense between calls, so most branches reuse a non-empty value instead of
 * reading the hardware again. The common and unknown types clear it, so no license is set. Any
 * failure to obtain a license returns a fixed JSON error string without calling the native login.
 */
package tv.newtv.ottsdk.module;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.ralsadex.auth.deviceinfo.SqlCommon;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import konka.MediaDataSource;

import robot.RobotIdProvider;

import tv.newtv.ottsdk.NewtvSdk;
import tv.newtv.ottsdk.common.MD5;
import tv.newtv.ottsdk.common.NTLog;

public class OttLogin {

    /**
     * Returned in place of a native login result whenever a license can't be obtained; callers get
     * a JSON object whose status is -1.
     */
    private static final String GET_LICENSE_ERROR = "{\"status\":\"-1\"}";
    public static final String LOG_TAG = "newtvsdk";
    public static final int LOGIN_TYPE_DEFAULT = 0; //默认登陆
    public static final int LOGIN_TYPE_HARD = 1; //空包登陆
    public static final int LOGIN_TYPE_APP = 3; //应用层登陆
    /**
     * These are the values of deviceLogin's type argument, and each one selects one branch there.
     * Any other value is treated like HWID_TYPE_COMMON.
     */
    public static final int HWID_TYPE_COMMON = 0;   //默认从serial获取唯一识别码:license
    public static final int HWID_TYPE_KONKA = 1;    //康佳
    public static final int HWID_TYPE_KONKA_MIGU = 3;    //康佳咪咕
    public static final int HWID_TYPE_ROBOT = 2; //robot id
    public static final int HWID_TYPE_SONY = 4; //索尼
    public static final int HWID_TYPE_SERIAL = 5;   //直接读取Build.SERIAL
    public static final int HWID_TYPE_LENOVO = 6;  //联想getprop ro.odm.lenovo.gsn
    public static final int HWID_TYPE_TCL = 7; // dnum
    /**
     * Shell commands run through startRunTime; only the first line of their output is used.
     */
    private static final String SONY_MODELNAME = "getprop ro.svp.modelname";
    private static final String SONY_SERIALNO = "getprop ro.serialno";
    private static final String LENOVO_SERIALNO = "getprop ro.odm.lenovo.gsn";
    /**
     * The HWID_TYPE_SONY license keeps this many trailing characters of the hashed string before
     * the suffix is appended.
     */
    private static final int SONY_SN_LENGTH = 12;
    private static final String SONY_SN_SUFFIX = "-999";
    private Context mContext;
    /**
     * Cached between deviceLogin calls; null or empty means the next call for a caching type reads
     * the hardware again.
     */
    private String mLicense = null;

    /**
     * Reports whether this package is a system app or an updated system app by testing either flag
     * in its ApplicationInfo. A null context and a package the PackageManager can't find both
     * yield true.
     */
    private boolean isSystemApp() {
        if (mContext == null) {
            NTLog.e(LOG_TAG, "mContext is null");
            return true;
        }
        boolean bool = false;
        try {
            PackageManager packageManager = mContext.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(mContext.getPackageName(), 0);
            if (packageInfo != null && packageInfo.applicationInfo != null) {
                bool = (packageInfo.applicationInfo.flags
                        & (ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_UPDATED_SYSTEM_APP))
                        != 0
                        ? true
                        : false;
            }
            if (bool) {
                NTLog.i(LOG_TAG, "System App");
            } else {
                NTLog.i(LOG_TAG, "Normal App");
            }
            return bool;
        } catch (PackageManager.NameNotFoundException e) {
            NTLog.e(LOG_TAG, "Catch NameNotFoundException : " + mContext.getPackageName());
            e.printStackTrace();
            return true;
        }
    }

    /**
     * Runs cmd as a child process and returns the first line of its standard output, or null when
     * it prints nothing. It waits for the process to exit before closing the streams and
     * destroying it; exec and IO errors propagate to the caller.
     */
    private String startRunTime(String cmd) throws Exception {
        String ret = null;
        NTLog.d(LOG_TAG, "startRunTime cmd: " + cmd);
        Process p = Runtime.getRuntime().exec(cmd);
        InputStream input = p.getInputStream();
        BufferedReader buffer = new BufferedReader(new InputStreamReader(input));
        // 执行命令cmd，只取结果中的第一行
        ret = buffer.readLine();
        if (ret != null) {
            NTLog.d(LOG_TAG, "startRunTime result: " + ret);
        }
        // 销毁子进程
        p.waitFor();
        input.close();
        buffer.close();
        p.destroy();
        return ret;
    }

    /**
     * 设备登陆
     *
     * @param type hwid 获取方式
     *             0: 默认从serial获取唯一识别码
     *             1: 使用cntv4接口获取license
     *             2: 使用robot id获取license
     */
    public String deviceLogin(int type) {
        // Passes appType 0, which goes straight to the native login call.
        return deviceLogin(type, 0);
    }

    /**
     * Must be called before deviceLogin with a type that reads through the context, and before
     * isSystemApp, which treats a null context as a system app.
     */
    public void init(Context context) {
        mContext = context;
    }

    /**
     * The lint check is suppressed for Build.getSerial, which Android guards with a runtime
     * permission the app must hold.
     */
    @SuppressLint("MissingPermission")
    private String deviceLogin(int type, int appType) {

        int sdkVersion = android.os.Build.VERSION.SDK_INT;

        if (type == HWID_TYPE_COMMON) {    //默认从serial获取唯一识别码,一般不需要修改
            // With the cache cleared, the step after the branches sets no DEVICE_LICENSE and only
            // the native login runs.
            mLicense = null;
        } else if (type == HWID_TYPE_KONKA) {   //使用cntv4接口获取license, 一般不需要修改
            // The license is fetched only when nothing is cached. The data source is released
            // right after one read, and an empty result aborts the login.
            if (mLicense == null || mLicense.equals("")) {
                MediaDataSource mediaDataSource = new MediaDataSource(mContext);
                mLicense = mediaDataSource.getCntv4License();
                mediaDataSource.release();

                if (mLicense == null || mLicense.equals("")) {
                    NTLog.e(LOG_TAG, "loginSDK sdkInit getCNTV4License failed");
                    return GET_LICENSE_ERROR;
                }
            }
        } else if (type == HWID_TYPE_ROBOT) {   //使用robot id获取license，一般不需要修改
            // Same caching and failure rule as the branch above, with the robot id used as the
            // license.
            if (mLicense == null || mLicense.equals("")) {
                mLicense = RobotIdProvider.getRobotId(mContext);
                if (mLicense == null || mLicense.equals("")) {
                    NTLog.e(LOG_TAG, "loginSDK sdkInit getRobotId failed");
                    return GET_LICENSE_ERROR;
                }
            }
        } else if (type == HWID_TYPE_KONKA_MIGU) {
            if (mLicense == null || mLicense.equals("")) {
                MediaDataSource mediaDataSource = new MediaDataSource(mContext);
                mLicense = mediaDataSource.getCntv5License();
                mediaDataSource.release();

                if (mLicense == null || mLicense.equals("")) {
                    NTLog.e(LOG_TAG, "loginSDK sdkInit getCNTV5License failed");
                    return GET_LICENSE_ERROR;
                }
            }
        } else if (type == HWID_TYPE_SONY) {    //索尼
            if (mLicense == null || mLicense.equals("")) {
                try {
                    // From Android P the license is the model plus the serial, with spaces removed
                    // and uppercased; for example, model "Ab C" and serial "x1" give "ABCX1".
                    if (sdkVersion >= Build.VERSION_CODES.P) {
                        String modelnameUsed = null;
                        String serialnoUsed = null;

                        modelnameUsed = Build.MODEL;
                        if (modelnameUsed == null || modelnameUsed.length() == 0) {
                            NTLog.e(LOG_TAG, "loginSDK sdkInit sony get modelname failed");
                            return GET_LICENSE_ERROR;
                        }

                        serialnoUsed = Build.getSerial();
                        if (serialnoUsed == null || serialnoUsed.length() == 0) {
                            NTLog.e(LOG_TAG, "loginSDK sdkInit sony get serialno failed");
                            return GET_LICENSE_ERROR;
                        }
                        mLicense = modelnameUsed + serialnoUsed;
                        mLicense = mLicense.replaceAll(" ", "");
                        mLicense = mLicense.toUpperCase();
                    } else {
                        // 执行命令cmd，只取结果中的第一行
                        String modelnameUsed = null;
                        String serialnoUsed = null;
                        String sn = null;

                        // Below P the model comes from the system property via a shell command
                        // rather than from Build.MODEL.
                        modelnameUsed = startRunTime(SONY_MODELNAME);
                        if (modelnameUsed == null || modelnameUsed.length() == 0) {
                            NTLog.e(LOG_TAG, "loginSDK sdkInit sony get modelname failed");
                            return GET_LICENSE_ERROR;
                        }

                        // From O up to P the serial comes from Build.getSerial; below O it comes
                        // from the system property.
                        if (sdkVersion >= Build.VERSION_CODES.O) {
                            serialnoUsed = Build.getSerial();
                        } else {
                            serialnoUsed = startRunTime(SONY_SERIALNO);
                        }

                        if (serialnoUsed == null || serialnoUsed.length() == 0) {
                            NTLog.e(LOG_TAG, "loginSDK sdkInit sony get serialno failed");
                            return GET_LICENSE_ERROR;
                        }

                        modelnameUsed = modelnameUsed.toUpperCase();
                        // Keeps the last 7 characters; a serial shorter than 7 throws here, and
                        // the catch below turns that into GET_LICENSE_ERROR.
                        serialnoUsed = serialnoUsed.substring((serialnoUsed.length() - 7), (serialnoUsed.length()));
                        NTLog.d(LOG_TAG, "modelnameUsed: " + modelnameUsed + ", serialnoUsed: " + serialnoUsed);

                        // md5加密
                        sn = MD5.encrypt(modelnameUsed) + serialnoUsed;
                        NTLog.d(LOG_TAG, "sn: " + sn);
                        // Because the serial part is 7 characters, the last 12 characters are the
                        // final 5 of the hash followed by those 7. For example, serial "AB1234567"
                        // gives the hash's last 5 characters plus "1234567-999", 16 characters in
                        // all.
                        mLicense = sn.substring((sn.length() - SONY_SN_LENGTH), (sn.length()));
                        mLicense = mLicense + SONY_SN_SUFFIX;
                    }
                } catch (Exception e) {
                    NTLog.e(LOG_TAG, "loginSDK sdkInit sony get sn failed");
                    e.printStackTrace();
                    mLicense = null;
                    return GET_LICENSE_ERROR;
                }
            }
        } else if (type == HWID_TYPE_SERIAL) {  //直接读取Build.SERIAL
            // This branch never reuses the cache; it reads and uppercases the serial on every
            // call.
            if (sdkVersion >= Build.VERSION_CODES.P) {
                mLicense = Build.getSerial().toUpperCase();
            } else {
                mLicense = Build.SERIAL.toUpperCase();
            }
        } else if (type == HWID_TYPE_LENOVO) {  //联想
            // Also read on every call; an empty first line from the property command counts as
            // failure, as does any exception.
            String serialNo = null;
            try {
                serialNo = startRunTime(LENOVO_SERIALNO);
                if (TextUtils.isEmpty(serialNo)) {
                    NTLog.e(LOG_TAG, "loginSDK sdkInit lenovo get serialno failed");
                    return GET_LICENSE_ERROR;
                }
                mLicense = serialNo.toUpperCase();
            } catch (Exception e) {
                NTLog.e(LOG_TAG, "loginSDK sdkInit lenovo get serialno failed");
                e.printStackTrace();
                mLicense = null;
                return GET_LICENSE_ERROR;
            }
        } else if (type == HWID_TYPE_TCL) { // TCL
            if (mLicense == null || mLicense.equals("")) {
                mLicense = new SqlCommon().getDum(mContext.getContentResolver());
                // A result of "000" is rejected the same way as an empty one.
                if (mLicense == null || mLicense.equals("") || mLicense.equals("000")) {
                    NTLog.e(LOG_TAG, "loginSDK sdkInit get tcl dnum failed");
                    return GET_LICENSE_ERROR;
                }
            }
        } else {
            mLicense = null;
        }

        // Only a non-empty license is handed to the native layer, and it is set before
        // loginDeviceLogin runs so it is in place for that call.
        if (mLicense != null && mLicense.length() > 0) {
            NewtvSdk.nativeApiInterface.setData("DEVICE_LICENSE", mLicense);
        }

        // Whatever the native login returns is passed back unchanged as this method's result.
        return NewtvSdk.nativeApiInterface.loginDeviceLogin(appType);
    }
}
