package tv.pelbevex.icntvplayersdk.playerutils;

import com.google.android.exoplayer2ext.util.Log;

import tv.pelbevex.icntvplayersdk.Constants;
import tv.pelbevex.icntvplayersdk.plugin.LogPlugin;

/**
 * description: 上报直播日志类
 */

public class UploadLiveLogClass {

    /**
     * Node number passed to LogPlugin with every record. UploadVodLogClass sends the same 4, so
     * live and VOD records are told apart only by their leading event code.
     */
    private static final int LOG_NODE_PLAY = 4;
    private String TAG = "UploadLiveLogClass";
    private LogPlugin mLogSdk;
    private static UploadLiveLogClass mUploadLogClass;
    /**
     * Stays null until setPlayId() runs. Until then StringBuffer.append writes the text "null" as
     * the last field of every record.
     */
    private String mPlayId;


    private UploadLiveLogClass() {
        mLogSdk = LogPlugin.getInstance();
    }

    public static UploadLiveLogClass getInstance() {
        // Every call takes the class lock, so only one instance is ever built, even when several
        // threads ask at once.
        synchronized (UploadLiveLogClass.class) {
            if (mUploadLogClass == null) {
                synchronized (UploadLiveLogClass.class) {
                    if (mUploadLogClass == null) {
                        mUploadLogClass = new UploadLiveLogClass();

                    }
                }
            }

            return mUploadLogClass;
        }

    }

    /**
     * 直播开始日志上报
     *
     * @param assetId    播放ID
     * @param price      在看节目的价格 免费节目为:1
     * @param resolution HD ,HLS-> HD HD_HIGH ,HLS_HIGH-> LOW  LIVE.STBSD 录制到盒子里  LIVE
     *                   .STBHD 录制到盒子里  LIVE.UTSD   LIVE.UTHD     无法播放时 NULL 等
     */
    public void liveUploadLog_N21(String assetId, float price, String resolution) {
        // Record layout: 21,assetId,priceFlag,qualityFlag,playId. A price above 0 gives 2; 0, a
        // negative price or NaN gives 1. The exact strings "HD" and "HLS" give quality 1; null or
        // any other value gives 2. Example: ("a1", 0f, "HLS") gives "21,a1,1,1,<playId>".
        StringBuffer b_21 = new StringBuffer();
        b_21.append("21");
        b_21.append(",");
        b_21.append(assetId);
        b_21.append(",");
        b_21.append(price > 0 ? "2" : "1");//1：免费，2：收费
        b_21.append(",");
        b_21.append(("HD".equals(resolution) || "HLS".equals(resolution)) ? "1" : "2");//1：高清，2：标清
        b_21.append(",");

        b_21.append(mPlayId);
        // 上报日志
        if (mLogSdk != null) {
            mLogSdk.logUpload(LOG_NODE_PLAY, b_21.toString());
        }
        Log.d(TAG, "liveUploadLog_21-------------->live start log report!" + b_21.toString());
    }

    /**
     * 直播结束日志上报
     *
     * @param assetId    播放ID
     * @param endType    0: 操作关闭播放小页
     *                   1: 音视频播放结束 （播放到最后， 正常退出）
     *                   2: 用户退出应用时关闭
     *                   3: 服务不可用导致关闭。 例如跨优刷新鉴权时
     *                   4:播放源切换（CDN切换）
     *                   5: 错误发生
     *                   6：第三方APP引起关闭或进程挂掉
     *                   7：机顶盒远程关闭（收到关闭消息后主动关闭）
     * @param price      在看节目的价格 免费节目为:1
     * @param resolution HD ,HLS-> HD HD_HIGH ,HLS_HIGH-> LOW  LIVE.STBSD 录制到盒子里  LIVE
     *                   .STBHD 录制到盒子里  LIVE.UTSD   LIVE.UTHD     无法播放时 NULL 等
     */
    public void liveUploadLog_N22(String assetId, int endType, float price, String
            resolution) {
        StringBuffer b_22 = new StringBuffer();
        b_22.append("22");
        b_22.append(",");
        b_22.append(assetId);
        b_22.append(",");
        b_22.append(price > 0 ? "2" : "1");//1：免费，2：收费
        b_22.append(",");
        b_22.append(("HD".equals(resolution) || "HLS".equals(resolution)) ? "1" : "2");//1：高清，2：标清
        b_22.append(",");
        // endType sits between the quality flag and the play id, so this record has one field more
        // than record 21.
        b_22.append(endType);//结束类型
        b_22.append(",");

        b_22.append(mPlayId);
        // 上报日志
        if (mLogSdk != null) {
            mLogSdk.logUpload(LOG_NODE_PLAY, b_22.toString());
        }
        Log.d(TAG, "liveUploadLog_22-------------->live stop log reort!" + b_22.toString());
    }

    /**
     * 直播缓冲结束时上报
     *
     * @param assetId    节目ID
     * @param price      在看节目的价格 免费节目为:1
     * @param resolution HD ,HLS-> HD HD_HIGH ,HLS_HIGH-> LOW  LIVE.STBSD 录制到盒子里  LIVE
     */
    public void liveUploadLog_N23(String assetId, float price, String resolution) {

        StringBuffer b_23 = new StringBuffer();
        b_23.append("23");
        b_23.append(",");
        b_23.append(assetId);
        b_23.append(",");
        b_23.append(price > 0 ? "2" : "1");//1：免费，2：收费
        b_23.append(",");
        b_23.append(("HD".equals(resolution) || "HLS".equals(resolution)) ? "1" : "2");//1：高清，2：标清
        b_23.append(",");

        b_23.append(mPlayId);

        // 上报日志
        if (mLogSdk != null) {
            mLogSdk.logUpload(LOG_NODE_PLAY, b_23.toString());
        }
        Log.d(TAG, "liveUploadLog_23-------------->live bufferend log report!" + b_23.toString());
    }

    /**
     * 直播点播开始时上报
     *
     * @param assetId    直播节目id/点播mediaid
     * @param price      在看节目的价格 免费节目为:1
     * @param resolution HD ,HLS-> HD HD_HIGH ,HLS_HIGH-> LOW  LIVE.STBSD 录制到盒子里  LIVE
     *                   .STBHD 录制到盒子里  LIVE.UTSD   LIVE.UTHD     无法播放时 NULL 等
     * @param bufferTime 缓冲时长ms
     */
    public void liveUploadLog_N24(String assetId, float price, String resolution, long
            bufferTime) {
        StringBuffer b_24 = new StringBuffer();
        b_24.append("24");
        b_24.append(",");
        b_24.append(assetId);
        b_24.append(",");
        b_24.append(price > 0 ? "2" : "1");//1：免费，2：收费
        b_24.append(",");
        b_24.append(("HD".equals(resolution) || "HLS".equals(resolution)) ? "1" : "2");//1：高清，2：标清
        b_24.append(",");
        // The buffer time in ms goes just before the play id.
        b_24.append(bufferTime);//缓冲时长
        b_24.append(",");

        b_24.append(mPlayId);

        // 上报日志
        if (mLogSdk != null) {
            mLogSdk.logUpload(LOG_NODE_PLAY, b_24.toString());
        }
        Log.d(TAG, "liveUploadLog_24-------------->live real start log report!" + b_24.toString());
    }

    /**
     * 播放器缓冲开始时上报
     *
     * @param assetId    节目ID
     * @param price      在看节目的价格 免费节目为:1
     * @param resolution HD ,HLS-> HD HD_HIGH ,HLS_HIGH-> LOW  LIVE.STBSD 录制到盒子里  LIVE
     */
    public void liveUploadLog_N28(String assetId, float price, String resolution) {

        StringBuffer b_28 = new StringBuffer();
        b_28.append("28");
        b_28.append(",");
        b_28.append(assetId);
        b_28.append(",");
        b_28.append(price > 0 ? "2" : "1");//1：免费，2：收费
        b_28.append(",");
        b_28.append(("HD".equals(resolution) || "HLS".equals(resolution)) ? "1" : "2");//1：高清，2：标清
        b_28.append(",");

        b_28.append(mPlayId);

        // 上报日志
        if (mLogSdk != null) {
            mLogSdk.logUpload(LOG_NODE_PLAY, b_28.toString());
        }
        Log.d(TAG, "liveUploadLog_28-------------->live bufferstart log report!" + b_28.toString());
    }

    /**
     * 生成播放id
     */
    public void setPlayId() {

        // Math.random() is in [0, 1), so num is always a four-digit value from 1000 to 9999. For
        // example, 0.5 gives (4.5 + 1) * 1000 = 5500, so the id looks like "<millis>-5500".
        int num = (int) ((Math.random() * 9 + 1) * 1000);
        mPlayId = System.currentTimeMillis() + "-" + num;
        Log.i(TAG, "setPlayId: mPlayId=" + mPlayId);

        // Shared through Constants.livePlayId. Call this once at the start of each live session,
        // before the report methods, or the records carry the previous session's id.
        Constants.livePlayId = mPlayId;
    }
}
