/*
 * Wraps queries on the TV video SDK: whether the device supports 4K, whether a chosen definition
 * is VIP-only in a video's definition list, and saving the current definition to the config store
 * under a key the caller gives. No method keeps state; each one reads only what the SDK objects
 * return.
 */
package com.renrofen.utils;

import android.text.TextUtils;

import com.renrofen.log.TvLogHelper;
import com.renrofen.n1.storage.StorageManager;
import com.tencent.ktsdk.main.TvTencentSdk;
import com.tencent.ktsdk.main.sdkinterface.player.KttvNetVideoInfo;

import java.util.List;

/**
 * TencentPlayerUtils
 */
public class TencentPlayerUtils {

    private static final String TAG = "TencentPlayerUtils";

    /**
     * 判断当前盒子是否支持4K播放：
     *
     * @return 是否支持4K，
     */
    public static boolean isSupportUhd() {
        String IS_SUPPORT_UHD = "is_support_uhd";
        String supportUHD = TvTencentSdk.getInstance().getDeviceFunctionItem(IS_SUPPORT_UHD);
        TvLogHelper.error(TAG, "isSupportUhd: " + supportUHD);
        // 1:支持
        return TextUtils.equals("1", supportUHD);
    }

    /**
     * description : 根据清晰度判断是否是vip
     *
     * @param definition 清晰度
     * @param allVideoInfo 视频信息
     * @return : 是否是vip
     */
    public static boolean isDefinitionVip(String definition, KttvNetVideoInfo allVideoInfo) {
        boolean isVip = false;
        if (allVideoInfo == null) {
            return false;
        }
        List<KttvNetVideoInfo.DefnInfo> defnList = allVideoInfo.getDefinitionList();
        // Stops at the first entry whose name equals definition, where isVip() equal to 1 means
        // VIP. No match gives false. A null definition matches only an entry whose name is null.
        for (KttvNetVideoInfo.DefnInfo defnInfo : defnList) {
            if (TextUtils.equals(definition, defnInfo.getDefn())) {
                if (1 == defnInfo.isVip()) {
                    isVip = true;
                } else {
                    isVip = false;
                }
                break;
            }
        }
        return isVip;
    }

    /**
     * 保存清晰度
     *
     * @param key 存储键
     * @param allVideoInfo 视频信息
     */
    public static void saveCurrentDefinition(String key, KttvNetVideoInfo allVideoInfo) {
        // Nothing is stored when the info or its current definition is null.
        if (allVideoInfo != null && allVideoInfo.getCurDefinition() != null) {
            StorageManager.getConfig()
                    .put(key, allVideoInfo.getCurDefinition().getDefn());
        }
    }
}
