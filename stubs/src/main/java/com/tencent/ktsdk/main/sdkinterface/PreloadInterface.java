/* Stand-in for the Tencent ktsdk (the SDK loaded from its plugin dex; not served by any registry): the preload part: the video and account beans a preload request carries, and the call that starts it. */
package com.tencent.ktsdk.main.sdkinterface;

import java.util.HashMap;

/**
 * The SDK body implements it in com.tencent.ktsdk.preload.PreloadInstance.
 */
public interface PreloadInterface {

    /**
     * Starts a preload of the video; a positive return is the task id, zero or below a refusal.
     */
    int addPreloadTask(VideoInfo videoInfo, AccountInfo accountInfo);

    /** The video to preload: id, definition, whether it is charged and the range in ms. */
    class VideoInfo {
        public String vid;
        public String vidDef;
        public boolean isCharge;
        public long startPos;
        public long endPos;
        public HashMap<String, String> configMap;
    }

    /** The account the preload runs under: login type ("qq", "vu", "wx", "ph") and its credentials. */
    class AccountInfo {
        public String ktLogin;
        public String vuserid;
        public String vuSession;
        public String openId;
        public String accessToken;
    }
}
