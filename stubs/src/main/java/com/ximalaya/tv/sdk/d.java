package com.ximalaya.tv.sdk;

import android.app.Application;

import com.ximalaya.tv.sdk.callback.HomeNavigator;
import com.ximalaya.tv.sdk.http.bean.user.ThirdLoginInfo;

/**
 * Stands in for the Ximalaya TV SDK's entry (its compiled core, which is not in the repo): the
 * host's HiMaInitializer starts it, gives it its navigator and the device's third-party params,
 * and tells it when the host user's login info changes or the user logs out. It keeps what it is
 * given (the params also in the SDK's AppConfig, where its screens read them); the SDK's own servers are not reached.
 */
public final class d {
    private static final d INSTANCE = new d();

    private Application application;
    private boolean debug;
    private HomeNavigator navigator;
    private String appKey;
    private String channelId;
    private String uuid;
    private String mac;
    private ThirdLoginInfo loginInfo;

    public static d a() {
        return INSTANCE;
    }

    /** init */
    public void e(Application application) {
        this.application = application;
        // the SDK's core keeps its application for its parts (the audio player binds its service in it)
        com.jaltalor.platform.utils.AppInstance.setApplication(application);
        // and names the audio player's recorder, the SDK's play-record layer (stored, then uploaded)
        com.jaltalor.platform.player.audio.core.local.PlayerService.recorderClass =
                com.ximalaya.tv.sdk.helper.play.uploader.PlayRecordableImpl.class;
    }

    /** debug log */
    public void l(boolean debug) {
        this.debug = debug;
    }

    /** the host's navigator */
    public void n(HomeNavigator navigator) {
        this.navigator = navigator;
    }

    public HomeNavigator getNavigator() {
        return navigator;
    }

    /** the device's third-party params */
    public void m(String appKey, String channelId, String uuid, String mac) {
        this.appKey = appKey;
        this.channelId = channelId;
        this.uuid = uuid;
        this.mac = mac;
        // the SDK's screens read them from its config
        com.ximalaya.tv.sdk.helper.AppConfig.appKey = appKey;
        com.ximalaya.tv.sdk.helper.AppConfig.chanCode = channelId;
        com.ximalaya.tv.sdk.helper.AppConfig.uuid = uuid;
        com.ximalaya.tv.sdk.helper.AppConfig.mac = mac;
    }

    /** the host user's login info changed: read it again */
    public void h() {
        loginInfo = navigator != null ? navigator.getLoginInfo() : null;
    }

    /** the host user logged out */
    public void g() {
        loginInfo = null;
    }
}
