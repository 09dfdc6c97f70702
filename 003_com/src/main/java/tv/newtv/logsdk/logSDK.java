/*
 * Wraps a native logging library behind a lazily created singleton, and the library is loaded when
 * the class is initialized. initSdk checks the identifiers, reports which network interfaces exist
 * to native code, and then runs native init. After that, setLogFieldByKey passes key/value fields
 * and logUpload passes JSON log records to native code. initSdk and the native entry points are
 * synchronized on the instance, so calls made through getInstance run one at a time.
 */
package tv.newtv.logsdk;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.google.a.a.a.a.a.a_2;

import java.net.NetworkInterface;
import java.net.SocketException;

public class logSDK {

    private static logSDK instance;

    private String logTag = "logsdk";

    //logsdk相关配置
    public static String LOG_LEVEL_KEY = "LOG_LEVEL";
    //缓存最大数
    public static String LOG_CACHED_MAX_NUM_KEY = "LOG_CACHED_MAX_NUM";
    //用户id
    public static String USER_ID_KEY = "USER_ID";

    static {
        // Loading the library in a static block means it is present before any native method of
        // this class can run; if the library is missing, class initialization fails.
        System.loadLibrary("logsdk");
    }

    private native void setNetInterfaceMac(int independence);

    private logSDK() {

    }

    /**
     * Synchronized on the class, so concurrent first calls create only one instance.
     */
    public static synchronized logSDK getInstance() {
        if (instance == null) {
            instance = new logSDK();
        }
        return instance;
    }

    public final synchronized boolean initSdk(String product_id, String icntvid, String uuid, String biz_id, String appkey) {
        // Fails without calling native init when icntvid is null or empty and uuid is null or empty.
        if ((icntvid == null || icntvid.length() <= 0) && (uuid == null || uuid.length() <= 0)) {
            Log.e(logTag, "icntvid和uuid都为空，初始化失败");
            return false;
        } else {
            // On API 24 and above, wlan0 and eth0 are checked in that order, and the index of each
            // one that exists is passed to native code. For example, a device with only eth0 calls
            // setNetInterfaceMac(1) once. A SocketException ends the loop, so later names are not
            // checked.
            if (Build.VERSION.SDK_INT >= 24) {
                final int CHECK_NETWORK_INTERFACE_COUNT = 2;
                String[] nameList = new String[]{"wlan0","eth0"};
                String mac = "";
                if (TextUtils.isEmpty(mac)){
                    // 将存在的网卡序号交给native层
                    for (int i = 0; i < CHECK_NETWORK_INTERFACE_COUNT; i++){
                        try {
                            if (NetworkInterface.getByName(nameList[i]) != null) {
                                setNetInterfaceMac(i);
                            } else {
                                Log.e(logTag, "get NetworkInterface mac " + nameList[i] + " method fail");
                            }
                        } catch (SocketException e) {
                            a_2.a(e);
                            break;
                        }
                    }
                }
            }
            Log.e(this.logTag, "logSDK JAR_VERSION: " + "v2.1.0-1-gf3dc507");
            // The result of native init is returned unchanged.
            return init(product_id, icntvid, uuid, biz_id, appkey);
        }
    }


    /**
     * 初始化
     * @param product_id 备案名称
     * @param icntvid 渠道ID
     * @param uuid UUID
     * @param biz_id 对外合作号(companyCode)
     * @param appkey 密钥
     * @return 初始化结果
     */
    private native synchronized boolean init(String product_id, String icntvid, String uuid, String biz_id, String appkey);

    /**
     * 通过key设置相关字段
     * @param key 字段
     * @param value 值
     */
    public native synchronized int setLogFieldByKey(String key, String value);

    /**
     * 打日志
     * @param logid 业务方自己定义的logid
     * @param logMsg 内容，要求是json格式
     */
    public synchronized native int logUpload(int logid, String logMsg);
}
