/*
 * Reads the device's model, design and board identifiers once from Android system properties and
 * caches them for logging. A static initializer first probes vendor properties to choose which
 * property key feeds each value. It then reads all three through SystemPropertiesProxy. The
 * getters and toDString return only these cached strings.
 */
package com.renrofen;

import android.text.TextUtils;

import com.renrofen.libs.util.SystemPropertiesProxy;

/**
 * 设备型号、版本（TCL、创维等）
 */
public class SystemBuildUtil {

    private static final String TAG = "SystemBuild";

    /**
     * These keys are left non-final because the static block swaps them per vendor. They must be
     * declared above that block so their initializers run first.
     */
    private static String PRODUCT_MD = "ro.product.model";
    private static String PRODUCT_DV = "ro.product.device";
    private static String PRODUCT_BD = "ro.product.board";

    private static final String RO_PHILIPS = "ro.build.TPV.BRAND";
    private static final String RO_TCL = "ro.build.TPV.BRAND";
    private static final String RO_SHARP = "ro.sharp.modulename";
    private static final String RO_SKYTYPE = "ro.build.skytype";
    private static final String RO_KONKA = "konka.version";
    private static final String RO_CH = "ro.build.TPV.BRAND";

    private static final String TYPE_DEFAULT = "default";

    /**
     * Cached results, set once in the static block, each read with an empty string as the default.
     */
    private static String MD;
    private static String DV;
    private static String BD;

    static {
        boolean EmptyResetMD = false;
        boolean EmptyResetDV = false;
        boolean EmptyResetBD = false;
        // Branches are tried in order and only the first match applies. For example, a device
        // whose ro.build.skytype check passes takes the fourth branch: MD comes from
        // ro.build.skytype and BD from ro.build.skymodel, while DV stays ro.product.device.
        if (isTargetDevice(RO_KONKA, "")) {
            //康佳
            // 型号转 dv
            PRODUCT_DV = PRODUCT_MD;
        } else if (isTargetDevice(RO_PHILIPS, "")) {
            //飞利浦，TCL base 流水号转为md，型号转 bd
            // md TCL 为 客户id
            PRODUCT_MD = "ktc.customer.tvid";
            // BD now reads the same key the Sharp branch uses for MD. The flag lets an empty
            // result fall back to ro.product.board.
            PRODUCT_BD = RO_SHARP;
            EmptyResetBD = true;
        } else if (isTargetDevice(RO_SHARP, "")) {
            // 夏普 md 改为其他
            PRODUCT_MD = RO_SHARP;
        } else if (isTargetDevice(RO_SKYTYPE, "")) {
            PRODUCT_MD = RO_SKYTYPE;
            PRODUCT_BD = "ro.build.skymodel";
        } else if (isTargetDevice(RO_CH, "ChangHong")) {
            //长虹
            PRODUCT_BD = "ro.build.firmwaretag";
        } else {
            PRODUCT_MD = "ro.product.model";
        }

        // SystemPropertiesProxy.get 方法，大部分版本可以获取到，猜想硬件开发定义的获取方法为此方法

        MD = SystemPropertiesProxy.getProperty(PRODUCT_MD, "");
        DV = SystemPropertiesProxy.getProperty(PRODUCT_DV, "");
        BD = SystemPropertiesProxy.getProperty(PRODUCT_BD, "");

        // Each fallback runs only when its value came back empty and a branch set the matching
        // flag; only the branch above sets one, for BD.
        if (TextUtils.isEmpty(MD) && EmptyResetMD) {
            MD = SystemPropertiesProxy.getProperty("ro.product.model", "");
        }

        if (TextUtils.isEmpty(BD) && EmptyResetBD) {
            BD = SystemPropertiesProxy.getProperty("ro.product.board", "");
        }

        if (TextUtils.isEmpty(DV) && EmptyResetDV) {
            DV = SystemPropertiesProxy.getProperty("ro.product.device", "");
        }

    }

    /**
     * 提供 手机型号，板子型号信息，主要用作日志记录
     * @return 描述信息
     */
    public static String toDString() {
        // Yields, for example, "SystemBuild { MD=X DV=Y BD=Z }" when the three values are X, Y and
        // Z.
        return String.format("SystemBuild { MD=%s DV=%s BD=%s }", MD, DV, BD);
    }

    /**
     * md This constant represents the end-user-visible name for the end product.例如：创维型号；TCL 基带流水号
     * @return md 值
     */
    public static String getMD() {
        return MD;
    }

    /**
     * dv This constant represents the name of the industrial design., 方案用型号
     * @return dv 值
     */
    public static String getDV() {
        return DV;
    }

    /**
     * bd 板子型号
     * @return bd 值
     */
    public static String getBD() {
        return BD;
    }

    /**
     * Reads the property with "default" as the fallback, so a missing property is never counted as
     * a match. With an empty deviceValue it returns true only when the read value is empty.
     * Otherwise it needs an exact match, such as "ChangHong".
     */
    private static boolean isTargetDevice(String ro, String deviceValue) {
        //空值转换，SystemPropertiesProxy类已对返回值进行处理
        final String value = SystemPropertiesProxy.getProperty(ro, TYPE_DEFAULT);
        boolean isDevice;
        if (TextUtils.isEmpty(deviceValue)) {
            //该ro取值为空
            isDevice = TextUtils.isEmpty(value) && !TextUtils.equals(value, TYPE_DEFAULT);
        } else {
            //预期为该ro存在，且对应预期值
            isDevice = TextUtils.equals(value, deviceValue) && !TextUtils.equals(value, TYPE_DEFAULT);
        }
        return isDevice;
    }

}
