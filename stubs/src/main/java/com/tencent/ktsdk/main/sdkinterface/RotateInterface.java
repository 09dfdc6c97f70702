/* Stand-in for the Tencent ktsdk (the SDK loaded from its plugin dex; not served by any registry): the carousel (rotate channels) part: its entry points, the info it posts to the host and the beans it hands over. */
package com.tencent.ktsdk.main.sdkinterface;

import android.view.View;

import java.util.Map;

public interface RotateInterface {

    /** What a rotate event posted to the host's RotatePlayerInfoListener is about. */
    enum RotateInfoType {
        ON_FETCHING_CHANNELS_DATA,
        ON_FETCHED_CHANNELS_DATA,
        ON_CHANNELS_DATA_UPDATE,
        ON_FETCHING_CHANNEL_START_VID_LIST_DATA,
        ON_FETCHED_CHANNEL_START_VID_LIST_DATA,
        ON_FETCHING_CHANNEL_NEXT_VID_LIST_DATA,
        ON_FETCHED_CHANNEL_NEXT_VID_LIST_DATA,
        ON_FETCHED_CHANNEL_NEXT_VID_LIST_DATA_UPDATE,
        ON_ROTATE_ERR,
        ON_ROTATE_PLAYER_ERR,
        ON_ROTATE_TIPS_NEXT_VIDEO,
        ON_ROTATE_SWITCH_NEXT_VIDEO,
        ON_AD_PREPARING,
        ON_AD_PREPARED,
        ON_VIDEO_PREPARING,
        ON_VIDEO_PREPARED,
        ON_VIDEO_COMPLETION,
        ON_VIDEO_SIZE_CHANGED,
        ON_VIDEO_NET_INFO,
        ON_VIDEO_INFO,
        ON_VIDEO_LOGO_POSITION
    }

    /** Gives the rotate player the signed-in account (null when none). */
    interface AccountInfoImpl {
        VipChargeInterface.AccountInfo getAccountInfo();
    }

    /** Receives every rotate event, with up to two event-specific values. */
    interface RotatePlayerInfoListener {
        void onRotateInfo(RotateInfoType type, Object message1, Object message2);
    }

    /** Answer to a channel list or channel video list request: the raw response and the parsed data, or a code and message. */
    interface OnGetRotateDataListener {
        void onSuccess(String result, Object data);

        void onFailure(int code, String msg);
    }

    /** What initRotate needs: the round play id, the account source and whether P2P download playback is used. */
    class RotateInitInfo {
        public String mRoundPlayId;
        public AccountInfoImpl mAccountInfoImpl;
        public boolean mIsSupportP2PDw;
    }

    /** Snapshot of what plays now and what comes next. */
    class RotatePlayInfo {
        public String mPlayingChannelId;
        public String mPlayingChannelTitle;
        public String mPlayingVideoTitle;
        public double mPlayingVideoProcess;
        public String mNextVideoTitle;
        public String mNextVideoStartTime;
    }

    /** Where the video's own logo sits, and whether it shows. */
    class RotateLogoInfo {
        public int mLogoX;
        public int mLogoY;
        public int mLogoWidth;
        public int mLogoHeight;
        public boolean mIsShow;
    }

    void initRotate(RotateInitInfo initInfo);

    View onCreate(String lastTvgChannelId, String webRotateState, Map<String, String> sessionParamsMap,
                  RotatePlayerInfoListener rotatePlayerInfoListener);

    void onResume(String lastTvgChannelId, String webRotateState);

    void onStop();

    void onDestroy();

    int switchChannel(String lastTvgChannelId);

    int switchDefinition(String vid);

    void getRotateChannelsList(OnGetRotateDataListener listener);

    void getRotateChannelVidList(String lastTvgChannelId, OnGetRotateDataListener listener);

    RotatePlayInfo getRotatePlayInfo();
}
