/*
 * Reads the device's model, device and board names from Android system properties once, when the
 * class loads. It first picks which property keys to read by probing vendor-specific properties in
 * a fixed order, with the first match winning, then caches the three values for the getters and
 * describe.
 */
package com.renrofen;

import android.text.TextUtils;

import com.renrofen.utils.PropertyUtils;

public class SystemBuild {

    private static final String konkaVersionKey = "konka.version";
    private static final String tpvBrandKey = "ro.build.TPV.BRAND";
    private static final String moduleKey = "ro.sharp.modulename";
    private static final String skyTypeKey = "ro.build.skytype";
    private static final String tpvBrandKey2 = "ro.build.TPV.BRAND";
    private static final String tpvBrandKey3 = "ro.build.TPV.BRAND";

    private static final String TAG = "SystemBuild";

    private static String modelName;
    private static String deviceName;
    private static String boardName;

    private static String modelProp;
    private static String deviceProp;
    private static String boardProp;

    /**
     * Fallback passed to property reads, so a missing property can be told apart from an empty
     * one.
     */
    private static final String defaultValue = "default";

    static {
        modelProp = "ro.product.model";
        deviceProp = "ro.product.device";
        boardProp = "ro.product.board";

        boolean useCneNo = false;

        // Branches are tried top to bottom and only the first match changes the keys; with no
        // match, the plain ro.product keys are used.
        if (matchesProperty(konkaVersionKey, "")) {
            deviceProp = "ro.product.model";
        } else if (matchesProperty(tpvBrandKey, "")) {
            modelProp = "ktc.customer.tvid";
            boardProp = "ro.sharp.modulename";
            // Only this branch sets useCneNo, which lets an empty board value fall back to
            // ro.product.board below.
            useCneNo = true;
        } else if (matchesProperty(moduleKey, "")) {
            modelProp = "ro.sharp.modulename";
        } else if (matchesProperty(skyTypeKey, "")) {
            modelProp = "ro.build.skytype";
            boardProp = "ro.build.skymodel";
        } else if (matchesProperty(tpvBrandKey3, "ChangHong")) {
            boardProp = "ro.build.firmwaretag";
        } else {
            modelProp = "ro.product.model";
        }

        modelName = PropertyUtils.get(modelProp, "");
        deviceName = PropertyUtils.get(deviceProp, "");
        boardName = PropertyUtils.get(boardProp, "");
        if (TextUtils.isEmpty(modelName)) {
        }
        if (TextUtils.isEmpty(boardName)) {
            if (useCneNo) {
                boardName = PropertyUtils.get("ro.product.board", "");
            }
        }
        if (TextUtils.isEmpty(deviceName)) {
        }
    }

    public static String getBoardName() {
        return boardName;
    }

    public static String getDeviceName() {
        return deviceName;
    }

    public static String getModelName() {
        return modelName;
    }

    /**
     * 读取系统属性并与期望值比较，属性不存在时读到的是默认值，视为不匹配
     */
    private static boolean matchesProperty(String property, String expect) {
        // Example: an absent property reads as "default" and never matches. With an empty expect,
        // a property set to the empty string matches; with expect "ChangHong", only that exact
        // value matches.
        String realValue = PropertyUtils.get(property, defaultValue);
        boolean rs;
        if (TextUtils.isEmpty(expect)) {
            rs = TextUtils.isEmpty(realValue) && !TextUtils.equals(realValue, defaultValue);
        } else {
            rs = TextUtils.equals(realValue, expect) && !TextUtils.equals(realValue, defaultValue);
        }
        return rs;
    }

    public static String describe() {
        // For example, a model X, device Y and board Z give "SystemBuild { MD=X DV=Y BD=Z }".
        return String.format("SystemBuild { MD=%s DV=%s BD=%s }", modelName, deviceName, boardName);
    }
}
