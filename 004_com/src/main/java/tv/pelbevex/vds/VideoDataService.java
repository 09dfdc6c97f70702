package tv.pelbevex.vds;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;

import java.util.LinkedHashMap;

/**
 * A wrapper of Video Data Service SDK.
 * <p>
 * This is a singleton class, obtained through {@link #getInstance()}.
 */
public class VideoDataService {

    /**
     * Log levels for {@link #setDebugLevel}.
     */
    public static final int LOG_LEVEL_SILENT = 8;
    public static final int LOG_LEVEL_ERROR = 6;
    public static final int LOG_LEVEL_WARN = 5;
    public static final int LOG_LEVEL_INFO = 4;
    public static final int LOG_LEVEL_DEBUG = 3;

    /**
     * Program type, including live or file.
     */
    @Deprecated
    public static final int PROGRAM_LIVE = 1;
    @Deprecated
    public static final int PROGRAM_FILE = 2;
    @Deprecated
    public static final int PROGRAM_VOD = 0;

    /**
     * Program type, including direct, live, vod, time-shift and play-back.
     */
    public static final int PROGRAM_TYPE_UNKNOWN = 100;
    public static final int PROGRAM_TYPE_DIRECT = 101;
    public static final int PROGRAM_TYPE_VOD = 102;
    public static final int PROGRAM_TYPE_LIVE = 103;
    public static final int PROGRAM_TYPE_TIMESHIFT = 104;
    public static final int PROGRAM_TYPE_PLAYBACK = 105;

    /**
     * Video definition, including SD, HD, FHD, UHD.
     */
    public static final String VIDEO_DEFINITION_SD = "SD";
    public static final String VIDEO_DEFINITION_HD = "HD";
    public static final String VIDEO_DEFINITION_FHD = "FHD";
    public static final String VIDEO_DEFINITION_UHD = "UHD";

    /**
     * Video definition, the decoder could not recognize definition.
     */
    public static final String VIDEO_DEFINITION_UNKNOWN = "UNKNOWN";

    private boolean isInit = false;

    static {
        System.loadLibrary("mv3_platform");
        System.loadLibrary("mv3_common");
        System.loadLibrary("acs_proxy");
        System.loadLibrary("VDS");
    }

    private static VideoDataService instance;

    /**
     * Lazy creation under the class lock; construction, and so initAres, happens once.
     */
    public static synchronized VideoDataService getInstance() {
        if (instance == null) {
            instance = new VideoDataService();
        }
        return instance;
    }

    private VideoDataService() {
        initAres();
    }

    /**
     * Start VDS.
     *
     * @param appVersion      APP Version information.
     * @param appKey          APP Key.
     * @param deviceNumber    Device number.
     * @param userIdentifier  User identifier.
     * @param productId       Product ID.
     * @param deliveryChannel Publish channel.
     * @param cellularNumber  reseller id
     */
    public synchronized native boolean start(String appVersion, String appKey, String deviceNumber,
                                             String userIdentifier, String productId, String deliveryChannel, String cellularNumber);

    /**
     * Stop VDS.
     */
    public synchronized native boolean stop();

    /**
     * Get VDS version.
     *
     * @param version buffer that receives the version string.
     * @return Result code of the native call.
     */
    public int getVersion(StringBuffer version) {
        // With a null buffer the text lands in a local object the caller never sees, so only the
        // return code is useful.
        if (version == null) {
            version = new StringBuffer();
        }
        // Cleared first so earlier contents never mix into the result. If the native side sets no
        // result, the buffer ends up empty.
        version.delete(0, version.length());
        TransferData vers = new TransferData();
        // Resolves to the private native overload taking TransferData, not to this method.
        int val = getVersion(vers);
        if (vers != null && vers.getResult() != null) {
            version.append(vers.getResult());
        } else {
            version.append("");
        }
        return val;
    }

    /**
     * Add a program.
     *
     * @param key    program key.
     * @param url    program url.
     * @param type   program type, including {@link #PROGRAM_TYPE_DIRECT}, {@link #PROGRAM_TYPE_VOD},
     *               {@link #PROGRAM_TYPE_LIVE}, {@link #PROGRAM_TYPE_TIMESHIFT}, {@link #PROGRAM_TYPE_PLAYBACK}.
     * @param handle buffer that receives the program handle.
     * @return Result code of the native call.
     */
    public int addProgram(String key, String url, int type, StringBuffer handle) {
        // With a null buffer the handle is lost to the caller; only the result code comes back.
        if (handle == null) {
            handle = new StringBuffer();
        }
        // Cleared first. The handle text is copied out only when the native side set a result,
        // otherwise the buffer stays empty.
        handle.delete(0, handle.length());
        TransferData tfHandle = new TransferData();
        // Resolves to the private native overload taking TransferData, not to this method.
        int val = addProgram(key, url, type, tfHandle);
        if (tfHandle != null && tfHandle.getResult() != null) {
            handle.append(tfHandle.getResult());
        } else {
            handle.append("");
        }
        return val;
    }


    /**
     * Stop one program.
     */
    public native int stopPlay(String value);

    /**
     * Remove one program.
     */
    public native int removeProgram();

    /**
     * Start one program.
     *
     * @param handle program handle.
     */
    public native int startPlay(String handle, LinkedHashMap<String, String> parms);

    /**
     * Set debug level.
     *
     * @param logLevel Log level, including {@link #LOG_LEVEL_INFO}, {@link #LOG_LEVEL_DEBUG}, {@link #LOG_LEVEL_WARN},
     *                 {@link #LOG_LEVEL_SILENT}, {@link #LOG_LEVEL_ERROR}.
     */
    public native void setDebugLevel(int logLevel);


    /**
     * Writes the version into TransferData; the public overload copies it into the caller's
     * StringBuffer.
     */
    private native int getVersion(TransferData version);

    private native int addProgram(String title, String url, int type, TransferData out_handle);

    /**
     * Called only from initAres, and only with a non-null Application.
     */
    private native int nativeInitAres(ConnectivityManager connectivityManager);

    // Looks up the current Application via reflection and hands its ConnectivityManager to native code.
    private void initAres() {
        try {
            Application application = (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null, (Object[]) null);
            if (application != null) {
                ConnectivityManager connectivityManager = (ConnectivityManager) application
                        .getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                nativeInitAres(connectivityManager);
            }
        } catch (Exception e) {
            // A failure here leaves native code without a ConnectivityManager, but the singleton
            // is still created.
            e.printStackTrace();
        }
    }
}
