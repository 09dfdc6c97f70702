/*
 * Gives a single shared entry point to a native ad library, loaded from the system library path
 * when the class loads or else copied out of the APK and loaded on the first init call. The
 * mIsLoadLib flag connects the two paths: init must succeed before getAD, getLocalAd or report
 * reach native code, and until then they return a failure value instead. Ad results come back from
 * native code through a TransferData object, and are then copied into a StringBuffer that the
 * caller passes in. Device details such as present network interfaces and the WebView user agent
 * are pushed to the native side as keyed values.
 */
package tv.pelbevex.adsdk;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.net.NetworkInterface;
import java.net.SocketException;

import tv.pelbevex.adsdk.utils.SoLibManager;

public class AdSDK {
    /**
     * Lazily created by getInstance under the class lock, so every caller shares one
     * loaded-library state.
     */
    private static AdSDK mInstance;
    private String LOG_TAG;
    private String JAR_VERSION;
    public static final String LOG_LEVEL = "LOG_LEVEL";
    /**
     * True once native code is callable, either from the static load or from loadLib; the public
     * wrappers check it before any native call.
     */
    private boolean mIsLoadLib;
    private Context mContext;
    /**
     * Fixed at -100 and returned by getAD and getLocalAd in place of a native result when the
     * library is not loaded.
     */
    private int mNotLoadLib;
    private static boolean mIsSysLoadLib;
    
    static {
        AdSDK.mIsSysLoadLib = false;
        // Throwable is caught so that a missing system library (UnsatisfiedLinkError) does not
        // stop the class from loading; initAider then falls back to copying the library.
        try {
            System.loadLibrary("adsdk");
            AdSDK.mIsSysLoadLib = true;
            Log.d("adsdk", "System loadLibrary.");
        }
        catch (Throwable ex) {
            Log.d("adsdk", "sysloadLib: " + ex.toString());
        }
    }
    
    private AdSDK() {
        this.LOG_TAG = "adsdk";
        this.JAR_VERSION = "V3.0.10";
        this.mIsLoadLib = false;
        this.mNotLoadLib = -100;
    }
    
    public static synchronized AdSDK getInstance() {
        if (AdSDK.mInstance == null) {
            AdSDK.mInstance = new AdSDK();
        }
        return AdSDK.mInstance;
    }
    
    private void loadLib(final String libPath) {
        // Once a load has succeeded, later calls skip System.load entirely.
        if (!this.mIsLoadLib) {
            try {
                System.load(libPath);
                this.mIsLoadLib = true;
                Log.d(this.LOG_TAG, "loadLib OK " + libPath);
            }
            catch (Throwable ex) {
                if (this.mIsLoadLib) {
                    this.mIsLoadLib = false;
                    Log.d(this.LOG_TAG, "set isLoadLib false");
                }
                Log.d(this.LOG_TAG, "loadLib: " + ex.toString());
            }
        }
    }
    
    /**
     * Passes an empty first argument and shifts appId and the rest one place right, whereas the
     * six-argument overload passes appId first and channelId last; this overload also skips
     * initAres.
     */
    public synchronized boolean init(final String appId, final String appKey, final String pluginId, final String cp, final Context context) {
        Log.d(this.LOG_TAG, "AdSDK JAR_VERSION: " + this.JAR_VERSION);
        this.mContext = context;
        if (!this.initAider(context)) {
            return false;
        }
        // Only on API level 24 and above is each present interface (wlan0, eth0) reported to
        // native code; older levels report none.
        if (Build.VERSION.SDK_INT >= 24) {
            this.setMac("");
        }
        return this.initSdk("", appId, appKey, pluginId, cp);
    }
    
    public synchronized boolean init(final String appId, final String appKey, final String pluginId, final String cp, final String channelId, final Context context) {
        this.mContext = context;
        if (!this.initAider(context)) {
            return false;
        }
        // Runs after initAider, because initAres is native and needs the library loaded; a null
        // context would fail inside initAres(Context).
        initAres(context);
        if (Build.VERSION.SDK_INT >= 24) {
            this.setMac("");
        }
        return this.initSdk(appId, appKey, pluginId, cp, channelId);
    }
    
    /**
     * Returns the load state rather than a copy result, so a failed copy shows up as a failed
     * load; context is only required when the static load did not succeed.
     */
    private boolean initAider(final Context context) {
        Log.e(this.LOG_TAG, "AdSDK JAR_VERSION: " + this.JAR_VERSION);
        if (AdSDK.mIsSysLoadLib) {
            this.mIsLoadLib = true;
        }
        if (!this.mIsLoadLib) {
            if (context == null) {
                Log.e(this.LOG_TAG, "init context is null");
                return false;
            }
            // Extract the native library from the APK into the app's private dir and load it from there
            final String apkPath = context.getPackageCodePath();
            // The directory is created if absent, and the library is copied into it before loading
            // from that absolute path.
            final String libPath = context.getDir("newtvlib", 0).getAbsolutePath();
            final SoLibManager soLibManager = new SoLibManager();
            soLibManager.copyPluginSoLib(context, apkPath, libPath, "libadsdk.so");
            this.loadLib(String.valueOf(libPath) + "/" + "libadsdk.so");
        }
        return this.mIsLoadLib;
    }
    
    /**
     * These native methods throw UnsatisfiedLinkError if called before the library is loaded, so
     * callers go through the guarded wrappers or setValueByKey's catch.
     */
    private native boolean initSdk(final String p0, final String p1, final String p2, final String p3, final String p4);
    
    private native int getAD(final String p0, final String p1, final String p2, final String p3, final String p4, final String p5, final TransferData p6);
    
    private native int getLocalAd(final String p0, final TransferData p1);
    
    private native boolean adReport(final String p0, final String p1, final String p2, final String p3, final String p4, final String p5, final String p6);
    
    public native int updateHotAd();
    
    /**
     * Takes the index into setMac's interface array: 0 for wlan0, 1 for eth0.
     */
    private native void setNetInterfaceMac(final int p0);
    
    private native int setMarkByKey(final String p0, final String p1);
    
    private static native int initAres(final ConnectivityManager p0);
    
    // Reads the first line of the wlan0 MAC address file
    public static String getMac() {
        // Stays null if the command prints nothing or an IOException occurs; only the first line
        // is kept, trimmed.
        String rtn = null;
        String str = "";
        try {
            final Process pp = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address ");
            final InputStreamReader ir = new InputStreamReader(pp.getInputStream());
            final LineNumberReader input = new LineNumberReader(ir);
            try {
                while (str != null) {
                    str = input.readLine();
                    if (str != null) {
                        rtn = str.trim();
                        break;
                    }
                }
            }
            finally {
                // Runs even if readLine throws, so the process is destroyed and the reader closed
                // on every path.
                pp.destroy();
                input.close();
            }
        }
        catch (IOException ex) {
            ThrowableExtension.printStackTrace(ex);
        }
        return rtn;
    }
    
    /**
     * The buffer is cleared, then filled only with the native result, so on return it holds that
     * result or nothing; with a null buffer a local one is used and the caller gets only the
     * return code.
     */
    public int getAD(final String pluginId, final String orientation, final String width, final String height, final String actionCode, final String invokeType, StringBuffer context) {
        if (!this.mIsLoadLib) {
            Log.e(this.LOG_TAG, "getAD failed, need init");
            return this.mNotLoadLib;
        }
        if (context == null) {
            context = new StringBuffer();
        }
        // Clearing first stops text from an earlier call from staying ahead of the new result when
        // the same buffer is reused.
        context.delete(0, context.length());
        final TransferData td = new TransferData();
        final int rtn = this.getAD(pluginId, orientation, width, height, actionCode, invokeType, td);
        if (td.getResult() != null) {
            context.append(td.getResult());
        }
        return rtn;
    }
    
    /**
     * Follows the same buffer and guard pattern as getAD, but asks native code for an ad matching
     * keyMask.
     */
    public int getLocalAd(final String keyMask, StringBuffer adBuffer) {
        if (!this.mIsLoadLib) {
            Log.e(this.LOG_TAG, "getLocalAd failed, need init");
            return this.mNotLoadLib;
        }
        if (adBuffer == null) {
            adBuffer = new StringBuffer();
        }
        adBuffer.delete(0, adBuffer.length());
        final TransferData td = new TransferData();
        final int rtn = this.getLocalAd(keyMask, td);
        if (td.getResult() != null) {
            adBuffer.append(td.getResult());
        }
        return rtn;
    }
    
    /**
     * Returns false without calling native code when the library is not loaded; otherwise returns
     * the native report result.
     */
    public boolean report(final String adIndex, final String frame, final String pluginId, final String isQR, final String bgAdType, final String bgAdIndex, final String position) {
        if (!this.mIsLoadLib) {
            Log.e(this.LOG_TAG, "report failed, need init");
            return false;
        }
        return this.adReport(adIndex, frame, pluginId, isQR, bgAdType, bgAdIndex, position);
    }
    
    /**
     * Reads the default user agent from a temporary WebView and hands it to native code under
     * USER_AGENT; any Exception is dropped, so a failure leaves no value set.
     */
    public void setUserAgent(final Context context) {
        try {
            final WebView webview = new WebView(context);
            final WebSettings webSettings = webview.getSettings();
            final String useragent = webSettings.getUserAgentString();
            Log.i(this.LOG_TAG, "useragent is " + useragent);
            this.setValueByKey("USER_AGENT", useragent);
        }
        catch (Exception ex) {}
    }
    
    /**
     * Returns -1 when the native call throws, for example when the library is not loaded;
     * otherwise returns the native code.
     */
    public int setValueByKey(final String key, final String value) {
        int rtn = -1;
        try {
            rtn = this.setMarkByKey(key, value);
        }
        catch (Throwable ex) {
            Log.e(this.LOG_TAG, ".so need load");
        }
        return rtn;
    }
    
    /**
     * Does nothing for a non-empty argument; with an empty one, each interface found by name is
     * reported by its index.
     */
    private void setMac(final String setStr) {
        final String[] netInterfaces = { "wlan0", "eth0" };
        if (TextUtils.isEmpty(setStr)) {
            for (int index = 0; index < 2; ++index) {
                try {
                    final NetworkInterface NetInterface = NetworkInterface.getByName(netInterfaces[index]);
                    if (NetInterface != null) {
                        this.setNetInterfaceMac(index);
                    }
                    else {
                        Log.e(this.LOG_TAG, "get NetworkInterface mac " + netInterfaces[index] + " method fail");
                    }
                }
                catch (SocketException ex) {
                    ThrowableExtension.printStackTrace(ex);
                    break;
                }
            }
        }
    }
    
    /**
     * Looks up the ConnectivityManager and hands it to the native overload; context must be
     * non-null.
     */
    public static int initAres(final Context context) {
        final ConnectivityManager connMgr = (ConnectivityManager)context.getSystemService("connectivity");
        return initAres(connMgr);
    }
}
