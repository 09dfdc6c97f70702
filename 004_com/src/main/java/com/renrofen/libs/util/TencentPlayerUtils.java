/*
 * Static helpers over the Tencent TV SDK: read a device capability flag, store the playing video's
 * current definition in the login session under a caller key, and check a video's definition list
 * for a VIP flag.
 */
package com.renrofen.libs.util;

import android.text.TextUtils;

import com.renrofen.logging.Logger;
import com.renrofen.session.LoginSession;
import com.tencent.ktsdk.main.TvTencentSdk;
import com.tencent.ktsdk.main.sdkinterface.player.KttvNetVideoInfo;

import java.util.List;

public class TencentPlayerUtils {
    private static final String TAG = "TencentPlayerUtils";

    public static boolean isSupportUhd() {
        String support = TvTencentSdk.getInstance().getDeviceFunctionItem("is_support_uhd");
        Logger.log(TAG, "isSupportUhd: " + support);
        // Only the exact string "1" counts as support; null or any other value gives false.
        return TextUtils.equals("1", support);
    }

    public static void saveDefinition(String defn, KttvNetVideoInfo videoInfo){
        // Nothing is stored when the video info or its current definition is absent.
        if(videoInfo==null || videoInfo.getCurDefinition() == null){return;}
        LoginSession.getInstance().putDefinition(defn,videoInfo.getCurDefinition().getDefn());
    }

    /**
     * 查找该清晰度(definition)是否 是vip清晰度
     */
    public static boolean isVipDefinition(String definition,KttvNetVideoInfo videoInfo){
        if(videoInfo == null){
            return false;
        }
        List<KttvNetVideoInfo.DefnInfo> definitionList = videoInfo.getDefinitionList();
        for(KttvNetVideoInfo.DefnInfo defnInfo :definitionList){
            if(TextUtils.equals(definition,defnInfo.getDefn())){
                // The first matching definition decides; isVip() is an int where only 1 means VIP.
                return 1==defnInfo.isVip();
            }
        }
        // No entry matched the requested definition.
        return false;
    }
}
