/*
 * Defines the tri-state support values and the string keys under which DeviceFunctionManager
 * stores the server's device capability settings through CommonShellAPI.
 */
package com.tencent.ktsdk.common.devicefunction;

public class DeviceFunctionItem {

    /**
     * The three values stored under the support keys; -1 marks a result not yet decided.
     */
    public static final int SUPPORT_FUNCTION_DEFAULT = -1;
    public static final int SUPPORT_FUNCTION_NOT_SUPPORT = 0;
    public static final int SUPPORT_FUNCTION_SUPPORTED = 1;

    //  判断设备是否能够执行硬解 4K功能:函数返回 -1为未处理，0为不支持，1为支持
    public static final String IS_SUPPORT_4K_HW = "is_support_4k_hw";
    // 是否支持 4K , 函数返回 -1为未处理，0为不支持，1为支持
    public static final String IS_SUPPORT_4K_CORP = "is_support_4k_corp";
    // 是否支持 hevc 播放,同 IS_SUPPORT_4K_CORP
    public static final String IS_SUPPORT_HEVC = "is_support_hevc";
    // 是否支持 UHD 4K端，同 IS_SUPPORT_REAL_4K_CORP
    public static final String IS_SUPPORT_UHD  = "is_support_uhd";
    // 是否支持 Hevc 直播，函数返回 -1为未处理，0为不支持，1为支持
    public static final String IS_SUPPORT_HEVC_LIVE = "is_support_hevc_live";

    /**
     * The server field whose value is stored under IS_SUPPORT_UHD.
     */
    public static final String IS_SUPPORT_REAL_4K_CORP = "is_support_real_4k_corp";
    public static final String HOOK_ALL_SOPATH = "hook_all_sopath";
    public static final String H5_LAYER_TYPE = "h5_layer_type";

    /**
     * The webkeyFlag and hdcp values are stored as the string form of their integer value.
     */
    public static final String WEBKEY_FLAG = "webkeyFlag";

    public static final String PLAY_EXTEND_PARAM = "play_extend_param";
    public static final String PLAY_CONTROL_PARAM = "play_control_param";
    /**
     * The server value holds per-memory-tier limits. One int is chosen from it and stored under
     * this same key.
     */
    public static final String P2P_SDK_MEMORY = "p2p_sdk_memory"; // P2P SDK 使用的内存大小

    // 是否支持hdcp
    public static final String IS_SUPPORT_HDCP = "is_support_hdcp";
}
