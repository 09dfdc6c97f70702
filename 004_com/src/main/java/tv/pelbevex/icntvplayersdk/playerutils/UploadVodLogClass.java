package tv.pelbevex.icntvplayersdk.playerutils;

import com.google.android.exoplayer2ext.util.Log;

import tv.pelbevex.icntvplayersdk.Constants;
import tv.pelbevex.icntvplayersdk.plugin.LogPlugin;

/**
 * 点播播放上报日志业务处理类
 */

public class UploadVodLogClass {


    private static final String TAG = "UploadVodLogClass";
    /**
     * Same node number as UploadLiveLogClass, so the leading event code is what tells records
     * apart.
     */
    private static final int LOG_NODE_PLAY = 4;
    private static UploadVodLogClass mUploadLogClass;
    private LogPlugin mLogSdk;
    /**
     * Null until setPlayId() runs. Until then every record ends with the text "null".
     */
    private String mPlayId;

    private UploadVodLogClass() {
        mLogSdk = LogPlugin.getInstance();
    }

    public static UploadVodLogClass getInstance() {
        // Every call takes the class lock, so only one instance is ever created across threads.
        synchronized (UploadVodLogClass.class) {
            if (mUploadLogClass == null) {
                synchronized (UploadVodLogClass.class) {
                    if (mUploadLogClass == null) {
                        mUploadLogClass = new UploadVodLogClass();
                    }
                }
            }
            return mUploadLogClass;
        }

    }

    /**
     * 生成播放id
     */
    public void setPlayId() {

        // Math.random() is in [0, 1), so num is always from 1000 to 9999. For example, 0.25 gives
        // (2.25 + 1) * 1000 = 3250.
        int num = (int) ((Math.random() * 9 + 1) * 1000);
        mPlayId = System.currentTimeMillis() + "-" + num;
        Log.i(TAG, "setPlayId: mPlayId=" + mPlayId);
        // Kept apart from Constants.livePlayId, so live and VOD sessions carry separate ids. Call
        // this at the start of each VOD session, before any report method.
        Constants.vodPlayId = mPlayId;
    }

    /**
     * 开始播放时，即vod开始时上报
     *
     * @param movieId    连续剧id
     * @param mediaId    节目id（单集id）
     * @param price      是否付费
     * @param quality    "HD" , "HLS" ,代表高清,0, "HD_HIGH" , "HLS_HIGH",代表标清，1
     * @param movieTotal 影片总长
     */
    public void vodPlayLog201T4N0_Start(String movieId, String
            mediaId, Float price, String quality, long movieTotal) {

        // Layout: 0,movieId,mediaId,payFlag,qualityFlag,movieTotal,playId. The flags are coded the
        // other way round from the live records. A price above 0 gives 1, otherwise 0. The exact
        // strings "HD" and "HLS" give 0, so "HD_HIGH" or null give 1. Example: ("m1", "e1", 5f,
        // "HD", 3600) gives "0,m1,e1,1,0,3600,<playId>".
        StringBuffer b_0 = new StringBuffer();
        b_0.append("0");
        b_0.append(",");
        b_0.append(movieId);
        b_0.append(",");
        b_0.append(mediaId);
        b_0.append(",");
        // price is a boxed Float here. A null argument throws NullPointerException when it is
        // unboxed for the comparison.
        b_0.append(price > 0 ? "1" : "0");
        b_0.append(",");
        b_0.append(("HD".equals(quality) || "HLS".equals(quality)) ? "0" : "1");
        b_0.append(",");
        b_0.append(movieTotal);
        b_0.append(",");
        b_0.append(mPlayId);


        // 上报日志
        if (mLogSdk != null) {
            mLogSdk.logUpload(LOG_NODE_PLAY, b_0.toString());
        }
        Log.d(TAG, "vodPlayLog201T4N0_Start-------------->vod start log report!" + b_0
                .toString());
    }

    /***
     *  拖动播放：快进，快退开始
     * @param movieId    连续剧id
     * @param mediaId   节目id（单集id）
     * @param price     是否付费
     * @param quality   "HD" , "HLS" ,代表高清,0, "HD_HIGH" , "HLS_HIGH",代表标清，1
     * @param movieTotal     影片总长度
     * @param TS          拖动的起始位置
     */
    public void vodPlayLog201T4N11_SeekStart(String movieId, String mediaId, float price, String quality,
                                             long movieTotal, long TS) {
        // Seek start (11) pairs with seek end (1). TS is the position where the drag began and
        // goes between movieTotal and the play id.
        StringBuffer b_11 = new StringBuffer();
        b_11.append("11");
        b_11.append(",");
        b_11.append(movieId);
        b_11.append(",");
        b_11.append(mediaId);
        b_11.append(",");
        b_11.append(price > 0 ? "1" : "0");
        b_11.append(",");
        b_11.append(("HD".equals(quality) || "HLS".equals(quality)) ? "0" : "1");
        b_11.append(",");
        b_11.append(movieTotal);
        b_11.append(",");
        b_11.append(TS);
        b_11.append(",");
        b_11.append(mPlayId);

        // 上报日志
        if (mLogSdk != null) {
            mLogSdk.logUpload(LOG_NODE_PLAY, b_11.toString());
        }
        Log.d(TAG, "vodPlayLog201T4N11_SeekStart-------------->seek start log report!" + b_11.toString());
    }

    /***
     * 暂停开始时上报
     * @param movieId    连续剧id
     * @param mediaId   节目id（单集id）
     * @param price     是否付费
     * @param quality   "HD" , "HLS" ,代表高清,0, "HD_HIGH" , "HLS_HIGH",代表标清，1
     * @param movieTotal     影片总长度
     * @param TS          播放到哪一秒
     */
    public void vodPlayLog201T4N12_PauseStart(String movieId, String mediaId, float price,
                                              String quality, long movieTotal, long TS) {
        // Pause start (12) pairs with pause end (2). It uses the same seven-field layout as record
        // 11.
        StringBuffer b_12 = new StringBuffer();
        b_12.append("12");
        b_12.append(",");
        b_12.append(movieId);
        b_12.append(",");
        b_12.append(mediaId);
        b_12.append(",");
        b_12.append(price > 0 ? "1" : "0");
        b_12.append(",");
        b_12.append(("HD".equals(quality) || "HLS".equals(quality)) ? "0" : "1");
        b_12.append(",");
        b_12.append(movieTotal);
        b_12.append(",");
        b_12.append(TS);
        b_12.append(",");
        b_12.append(mPlayId);

        // 上报日志
        if (mLogSdk != null) {
            mLogSdk.logUpload(LOG_NODE_PLAY, b_12.toString());
        }
        Log.d(TAG, "vodPlayLog201T4N12_PauseStart-------------->vod pause start log report!" + b_12.toString());
    }

    /**
     * 开始缓冲时上报
     *
     * @param movieId    连续剧id
     * @param mediaId    节目id（单集id）
     * @param price      是否付费
     * @param quality    "HD" , "HLS" ,代表高清,0, "HD_HIGH" , "HLS_HIGH",代表标清，1
     * @param movieTotal 影片总长度
     * @param TS         播放到哪一秒
     */
    public void vodPlayLog201T4N13_BufferStart(String movieId,
                                               String mediaId, float price, String quality, long movieTotal, long TS) {
        // Buffer start (13) pairs with buffer end (4). TS is the playback position when buffering
        // began.
        StringBuffer b_13 = new StringBuffer();
        b_13.append("13");
        b_13.append(",");
        b_13.append(movieId);
        b_13.append(",");
        b_13.append(mediaId);
        b_13.append(",");
        b_13.append(price > 0 ? "1" : "0");
        b_13.append(",");
        b_13.append(("HD".equals(quality) || "HLS".equals(quality)) ? "0" : "1");
        b_13.append(",");
        b_13.append(movieTotal);
        b_13.append(",");
        b_13.append(TS);
        b_13.append(",");
        b_13.append(mPlayId);

        // 上报日志
        if (mLogSdk != null) {
            mLogSdk.logUpload(LOG_NODE_PLAY, b_13.toString());
        }
        Log.d(TAG, "vodPlayLog201T4N13_BufferStart-------------->vod bufferstart log report!" + b_13.toString());
    }

    /**
     * 上报实际播放时长
     *
     * @param movieId    连续剧id
     * @param mediaId    节目id（单集id）
     * @param movieTotal 实际播放时长
     */
    public void vodPlayLog201T4N18_RealDuration(String movieId, String
            mediaId, long movieTotal) {
        // Only five fields, with no pay or quality flags. movieTotal here carries the actual play
        // duration, not the film length.
        StringBuffer b_18 = new StringBuffer();
        b_18.append("18");
        b_18.append(",");
        b_18.append(movieId);
        b_18.append(",");
        b_18.append(mediaId);
        b_18.append(",");
        b_18.append(movieTotal);
        b_18.append(",");
        b_18.append(mPlayId);

        // 上报日志
        if (mLogSdk != null) {
            mLogSdk.logUpload(LOG_NODE_PLAY, b_18.toString());
        }
        Log.d(TAG, "vodPlayLog201T4N18_RealDuration-------------->vod realDuration log report!" + b_18.toString());
    }

    /***
     *  拖动播放：快进，快退结束
     * @param movieId    连续剧id
     * @param mediaId    节目id（单集id）
     * @param price      是否付费
     * @param quality    "HD" , "HLS" ,代表高清,0, "HD_HIGH" , "HLS_HIGH",代表标清，1
     * @param movieTotal 影片总长
     * @param TS         拖动的停止位置
     */
    public void vodPlayLog201T4N1_SeekEnd(String movieId, String mediaId, Float price,
                                          String quality, long movieTotal, long TS) {
        // TS is the position where the drag stopped. The layout is the same as record 11, with
        // leading code 1.
        StringBuffer b_1 = new StringBuffer();
        b_1.append("1");
        b_1.append(",");
        b_1.append(movieId);
        b_1.append(",");
        b_1.append(mediaId);
        b_1.append(",");
        // price is a boxed Float as in record 0, so a null price throws NullPointerException here
        // too.
        b_1.append(price > 0 ? "1" : "0");
        b_1.append(",");
        b_1.append(("HD".equals(quality) || "HLS".equals(quality)) ? "0" : "1");
        b_1.append(",");
        b_1.append(movieTotal);
        b_1.append(",");
        b_1.append(TS);
        b_1.append(",");
        b_1.append(mPlayId);

        // 上报日志
        if (mLogSdk != null) {
            mLogSdk.logUpload(LOG_NODE_PLAY, b_1.toString());
        }
        Log.d(TAG, "vodPlayLog201T4N1_SeekEnd-------------->seek end log report!" + b_1.toString());
    }

    /***
     * 暂停结束时上报
     * @param movieId    连续剧id
     * @param mediaId    节目id（单集id）
     * @param price      是否付费
     * @param quality    "HD" , "HLS" ,代表高清,0, "HD_HIGH" , "HLS_HIGH",代表标清，1
     * @param movieTotal 影片总长
     * @param TS         暂停结束时的位置
     */
    public void vodPlayLog201T4N2_PauseEnd(String movieId, String mediaId, float price,
                                           String quality, long movieTotal, long TS) {
        StringBuffer b_2 = new StringBuffer();
        b_2.append("2");
        b_2.append(",");
        b_2.append(movieId);
        b_2.append(",");
        b_2.append(mediaId);
        b_2.append(",");
        b_2.append(price > 0 ? "1" : "0");
        b_2.append(",");
        b_2.append(("HD".equals(quality) || "HLS".equals(quality)) ? "0" : "1");
        b_2.append(",");
        b_2.append(movieTotal);
        b_2.append(",");
        b_2.append(TS);
        b_2.append(",");
        b_2.append(mPlayId);

        // 上报日志
        if (mLogSdk != null) {
            mLogSdk.logUpload(LOG_NODE_PLAY, b_2.toString());
        }
        Log.d(TAG, "vodPlayLog201T4N2_PauseEnd-------------->vod pause end log report!" + b_2.toString());
    }

    /**
     * 播放结束时上报
     *
     * @param movieId    连续剧id
     * @param mediaId    节目id（单集id）
     * @param TS         播放到哪一秒
     * @param endType    0: 操作关闭播放小页
     *                   1: 音视频播放结束 （播放到最后， 正常退出）
     *                   2: 用户退出应用时关闭
     *                   3: 服务不可用导致关闭。 例如跨优刷新鉴权时
     *                   4:播放源切换（CDN切换）
     *                   5: 错误发生
     *                   6：第三方APP引起关闭或进程挂掉
     *                   7：机顶盒远程关闭（收到关闭消息后主动关闭）
     * @param price      是否付费
     * @param quality    "HD" , "HLS" ,代表高清,0, "HD_HIGH" , "HLS_HIGH",代表标清，1
     * @param movieTotal 影片总长
     */
    public void vodPlayLog201T4N3_VodEnd(String movieId, String mediaId, float price, String quality,
                                         long movieTotal, long TS, int endType) {
        // endType follows TS, giving nine fields:
        // 3,movieId,mediaId,payFlag,qualityFlag,movieTotal,TS,endType,playId.
        StringBuffer b_3 = new StringBuffer();
        b_3.append("3");
        b_3.append(",");
        b_3.append(movieId);
        b_3.append(",");
        b_3.append(mediaId);
        b_3.append(",");
        b_3.append(price > 0 ? "1" : "0");
        b_3.append(",");
        b_3.append(("HD".equals(quality) || "HLS".equals(quality)) ? "0" : "1");
        b_3.append(",");
        b_3.append(movieTotal);
        b_3.append(",");
        b_3.append(TS);
        b_3.append(",");
        b_3.append(endType);
        b_3.append(",");
        b_3.append(mPlayId);

        // 上报日志
        if (mLogSdk != null) {
            mLogSdk.logUpload(LOG_NODE_PLAY, b_3.toString());
        }
        Log.d(TAG, "vodPlayLog201T4N3_VodEnd-------------->vod end log report!" + b_3.toString());
    }

    /**
     * 缓冲结束时上报
     *
     * @param movieId    连续剧id
     * @param mediaId    节目id(单集id)
     * @param price      是否付费
     * @param quality    "HD" , "HLS" ,代表高清,0, "HD_HIGH" , "HLS_HIGH",代表标清，1
     * @param movieTotal 影片总长
     * @param TS          播放到哪一秒
     */
    public void vodPlayLog201T4N4_BufferEnd(String movieId,
                                            String mediaId, float price, String quality, long movieTotal, long TS) {
        StringBuffer b_4 = new StringBuffer();
        b_4.append("4");
        b_4.append(",");
        b_4.append(movieId);
        b_4.append(",");
        b_4.append(mediaId);
        b_4.append(",");
        b_4.append(price > 0 ? "1" : "0");
        b_4.append(",");
        b_4.append(("HD".equals(quality) || "HLS".equals(quality)) ? "0" : "1");
        b_4.append(",");
        b_4.append(movieTotal);
        b_4.append(",");
        b_4.append(TS);
        b_4.append(",");
        b_4.append(mPlayId);

        // 上报日志
        if (mLogSdk != null) {
            mLogSdk.logUpload(LOG_NODE_PLAY, b_4.toString());
        }
        Log.d(TAG, "vodPlayLog201T4N4_BufferEnd-------------->vod bufferend log report!" + b_4.toString());
    }

    /**
     * 真正播放开始时上报
     *
     * @param movieId    连续剧id
     * @param mediaId    节目id(单集id)
     * @param movieTotal 影片总长
     * @param TS         播放到哪一秒
     * @param price      是否付费
     * @param quality    "HD" , "HLS" ,代表高清,0, "HD_HIGH" , "HLS_HIGH",代表标清，1
     * @param bufferTime 初次缓冲时间 (播放开始时缓冲的时长)
     */
    public void vodPlayLog201T4N7_VodStart(String movieId, String
            mediaId, float price, String quality, long movieTotal, long TS, long bufferTime) {
        // bufferTime, the buffering before playback began, follows TS. This is the only VOD record
        // that carries it.
        StringBuffer b_7 = new StringBuffer();
        b_7.append("7");
        b_7.append(",");
        b_7.append(movieId);
        b_7.append(",");
        b_7.append(mediaId);
        b_7.append(",");
        b_7.append(price > 0 ? "1" : "0");
        b_7.append(",");
        b_7.append(("HD".equals(quality) || "HLS".equals(quality)) ? "0" : "1");
        b_7.append(",");
        b_7.append(movieTotal);
        b_7.append(",");
        b_7.append(TS);
        b_7.append(",");
        b_7.append(bufferTime);
        b_7.append(",");
        b_7.append(mPlayId);

        // 上报日志
        if (mLogSdk != null) {
            mLogSdk.logUpload(LOG_NODE_PLAY, b_7.toString());
        }
        Log.d(TAG, "vodPlayLog201T4N7_VodStart-------------->vod real start log report!" + b_7
                .toString());
    }

}
