/*
 * Manages video preloads started through the TVK cache manager and decides whether a prepared
 * preload may be reused when playback actually opens. addPreloadTask validates the video, stops
 * earlier non-playing preloads, pushes account credentials into the proxy play manager, builds a
 * TVKPlayerVideoInfo and records each preload that gets a positive id. updatePreloadTask marks
 * which recorded task matches the vid now playing, and clearPreloadTask uses that flag to spare
 * it. checkPreloadOpenPlayer compares the latest task against the video and account being opened
 * and a 20-minute age limit, and discards preloads on any mismatch. The task list and mLastTask
 * are shared state, and the public methods that touch them are synchronized on this instance.
 */
package com.tencent.ktsdk.preload;

import android.text.TextUtils;

import com.tencent.ktsdk.common.common.CommonShellAPI;
import com.tencent.ktsdk.common.localconfig.AllLocalConfigMng;
import com.tencent.ktsdk.common.log.TVCommonLog;
import com.tencent.ktsdk.main.UniSDKShell;
import com.tencent.ktsdk.main.sdk_interface.PreloadInterface;
import com.tencent.ktsdk.mediaplayer.MediaPlayerCfgMng;
import com.tencent.ktsdk.mediaplayer.PlayerParamsHelper;
import com.tencent.ktsdk.mediaplayer.PlayerRequestHelper;
import com.tencent.ktsdk.mediaplayer.PlayerUtils;
import com.tencent.qqlive.downloadproxy.tvkhttpproxy.apiinner.TVKFactoryManager;
import com.tencent.qqlive.multimedia.TVKSDKMgr;
import com.tencent.qqlive.multimedia.tvkcommon.api.ITVKProxyFactory;
import com.tencent.qqlive.multimedia.tvkplayer.api.ITVKCacheMgr;
import com.tencent.qqlive.multimedia.tvkplayer.api.TVKPlayerVideoInfo;
import com.tencent.qqlive.multimedia.tvkplayer.api.TVKUserInfo;

import java.util.ArrayList;

public class PreloadInstance implements PreloadInterface {

    private static final String TAG = "PreloadInstance";

    /**
     * Tasks whose preLoadVideoById call returned a positive id; entries are added only in
     * addPreloadTask and removed or kept only by clearPreloadTask.
     */
    private ArrayList<PreloadTask> mPreLoadTastList = new ArrayList<PreloadTask>();

    public static String PRELOAD_VER = "V2.0.0";

    /**
     * Most recently created successful task, and the only one checkPreloadOpenPlayer compares
     * against; it is set to null after that check discards preloads, while clearPreloadTask alone
     * does not reset it.
     */
    PreloadTask mLastTask;

    /**
     * Bookkeeping for one started preload: the request inputs used later for change detection, the
     * creation time in epoch milliseconds for the age limit, the id from the cache manager that
     * stopPlay needs, and a flag set by updatePreloadTask.
     */
    private class PreloadTask {
        public VideoInfo videoInfo;

        public AccountInfo accountInfo;

        public long createTime;

        public int preloadId;

        public boolean playing;
    }

    // 日志中不输出敏感值，仅标明是否为空
    private static String mask(String value) {
        // TextUtils.isEmpty covers both null and empty, so String.valueOf yields "null" or an
        // empty string for those cases and anything else becomes "***".
        return TextUtils.isEmpty(value) ? String.valueOf(value) : "***";
    }

    /**
     * With playCheck true, a task marked playing is held back instead of being stopped, and when
     * several are marked only the last one in list order is held; with playCheck false every
     * non-null task is stopped through the play manager by its preloadId. The list is then emptied
     * and the held task re-added, so at most one entry remains afterwards.
     */
    private void clearPreloadTask(boolean playCheck) {
        PreloadTask lastTask = null;
        for (int i = 0; i < mPreLoadTastList.size(); i++) {
            PreloadTask task = mPreLoadTastList.get(i);
            if (null == task) {
                continue;
            }
            if (playCheck && task.playing) {
                TVCommonLog.i(TAG, "### clearPreloadTask playing preloadId:" + task.preloadId);
                lastTask = task;
            } else {
                TVCommonLog.i(TAG, "### clearPreloadTask close preloadId:" + task.preloadId);
                TVKFactoryManager.getPlayManager().stopPlay(task.preloadId);
            }
        }
        // Clearing before the re-add drops the stopped entries and any null slots in one step.
        mPreLoadTastList.clear();
        if (null != lastTask) {
            mPreLoadTastList.add(lastTask);
        }
    }

    @Override
    public synchronized void updatePreloadTask(String playVid) {
        // An empty vid returns before the loop, so the playing flags from the previous call stay
        // as they were.
        if (TextUtils.isEmpty(playVid)) {
            return;
        }
        for (int i = 0; i < mPreLoadTastList.size(); i++) {
            PreloadTask task = mPreLoadTastList.get(i);
            if (null == task) {
                continue;
            }
            // Every flag is reset first, so a task that matched an earlier vid loses its playing
            // status; the vid match ignores case, and more than one task can end up flagged if
            // they share the vid.
            task.playing = false;
            if (null != task.videoInfo && playVid.equalsIgnoreCase(task.videoInfo.vid)) {
                task.playing = true;
                TVCommonLog.i(TAG, "### updatePreloadTask playing preloadId: " + task.preloadId
                        + ", preloadVid: " + task.videoInfo.vid);
            }
        }
    }

    @Override
    public synchronized void clearPleloadChargeVideoInfo() {
        // Delegates to CommonShellAPI; no state in this class is changed.
        CommonShellAPI.getInstance().clearChargeVideoInfo();
    }

    @Override
    public synchronized int addPreloadTask(VideoInfo videoInfo, AccountInfo info, PRELOAD_TASK_TPYE type) {
        // -1 is the result of every early return below; otherwise the value from preLoadVideoById
        // is passed back unchanged, even when it is zero or negative.
        int ret = -1;
        if (null == videoInfo || TextUtils.isEmpty(videoInfo.vid)) {
            TVCommonLog.e(TAG, "### addPreloadTask videoInfo wrong.");
            return ret;
        }
        ITVKProxyFactory proxyFactory = TVKSDKMgr.getProxyFactory();
        if (null == proxyFactory) {
            return ret;
        }
        ITVKCacheMgr cacheMgr = proxyFactory.createCacheMgr();
        if (null == cacheMgr) {
            return ret;
        }
        TVCommonLog.i(TAG, "### addPreloadTask vid:" + videoInfo.vid);
        TVCommonLog.i(TAG, "### addPreloadTask vidDef:" + videoInfo.vidDef);
        TVCommonLog.i(TAG, "### addPreloadTask isCharge:" + videoInfo.isCharge);
        TVCommonLog.i(TAG, "### addPreloadTask startPos:" + videoInfo.startPos);
        // Runs before the account check, so earlier non-playing preloads are stopped even if this
        // call later returns -1 for bad credentials.
        clearPreloadTask(true);
        // The account used for both the play manager and the TVKUserInfo comes from here and may
        // differ from the caller's info when cookie setting 1 is active.
        AccountInfo accountInfo = accountInfoEnclosedHandle(info);
        if (!setP2pAccountInfo(accountInfo)) {
            return ret;
        }

        TVKPlayerVideoInfo playerVideoInfo = new TVKPlayerVideoInfo();
        playerVideoInfo.setVid(videoInfo.vid);
        playerVideoInfo.setNeedCharge(videoInfo.isCharge);
        // Task type 4 is the default; only PRELOAD_TYPE_NEXTVID_PREPARE selects 5, and the value
        // is sent as a string under play_task_type.
        int taskType = 4;
        if (type == PRELOAD_TASK_TPYE.PRELOAD_TYPE_NEXTVID_PREPARE) {
            taskType = 5;
        }
        TVCommonLog.i(TAG, "### addPreloadTask TaskType:" + taskType);
        playerVideoInfo.addConfigMap("play_task_type", "" + taskType);

        // An explicit definition gives defnsrc 3, while an empty one or "auto" in any letter case
        // gives 1; for example vidDef "AUTO" yields 1.
        if (!TextUtils.isEmpty(videoInfo.vidDef) && !"auto".equalsIgnoreCase(videoInfo.vidDef)) {
            playerVideoInfo.addExtraRequestParamsMap("defnsrc", "3");
        } else {
            playerVideoInfo.addExtraRequestParamsMap("defnsrc", "1");
        }
        // 设置vinfo的inc值
        playerVideoInfo.addExtraRequestParamsMap("incver", "" + PlayerUtils.getVinfoIncVer());

        // The helpers each receive a null first argument and fill the same playerVideoInfo in
        // turn, with MediaPlayerCfgMng also given the requested definition.
        PlayerParamsHelper.fillPlayerVideoInfo(null, playerVideoInfo);
        PlayerRequestHelper.fillPlayerVideoInfo(null, playerVideoInfo);

        MediaPlayerCfgMng.fillPlayerVideoInfo(null, playerVideoInfo, false, videoInfo.vidDef);

        // HDCP support is read from shell config with "0" passed as the fallback value.
        String isSupportHDCP = CommonShellAPI.getStringForKey("is_support_hdcp", "0");
        playerVideoInfo.addExtraRequestParamsMap("hdcp", isSupportHDCP);

        TVKUserInfo tvkUserInfo = new TVKUserInfo();
        // setP2pUserInfo leaves tvkUserInfo untouched when accountInfo is null.
        setP2pUserInfo(accountInfo, tvkUserInfo);
        // Start and end positions pass straight from videoInfo; a positive return is the preload
        // id that clearPreloadTask later hands to stopPlay.
        ret = cacheMgr.preLoadVideoById(
                UniSDKShell.getInstance().getContext(),
                tvkUserInfo,
                playerVideoInfo, videoInfo.vidDef,
                true, videoInfo.startPos, videoInfo.endPos);
        TVCommonLog.i(TAG, "### addPreloadTask preloadId:" + ret);
        // Only a positive id is recorded; the task keeps references to the caller's videoInfo and
        // the resolved account, and becomes mLastTask for the next open check.
        if (ret > 0) {
            PreloadTask task = new PreloadTask();
            task.videoInfo = videoInfo;
            task.accountInfo = accountInfo;
            task.createTime = System.currentTimeMillis();
            task.preloadId = ret;
            mPreLoadTastList.add(task);
            mLastTask = task;
        }
        return ret;
    }

    /**
     * Reports a change unless both vids are non-empty and equal ignoring case and the definitions
     * are either equal ignoring case or both empty; a null argument counts as a change. For
     * example vid "a" with def null against vid "A" with def "" is unchanged, but def "x" against
     * an empty def is a change.
     */
    private boolean isVideoInfoChange(VideoInfo playVideoInfo, VideoInfo preloadVideoInfo) {
        boolean infoChange = true;
        if (null == playVideoInfo || null == preloadVideoInfo) {
            TVCommonLog.e(TAG, "### isVideoInfoChange playVideoInfo or preloadVideoInfo null.");
            return infoChange;
        }
        String playVid = playVideoInfo.vid;
        String playDef = playVideoInfo.vidDef;
        String preloadVid = preloadVideoInfo.vid;
        String preloadDef = preloadVideoInfo.vidDef;
        TVCommonLog.i(TAG, "### isVideoInfoChange playVid:" + playVid);
        TVCommonLog.i(TAG, "### isVideoInfoChange preloadVid:" + preloadVid);
        TVCommonLog.i(TAG, "### isVideoInfoChange playDef:" + playDef);
        TVCommonLog.i(TAG, "### isVideoInfoChange preloadDef:" + preloadDef);
        // vid相同且清晰度相同或vid相同且清晰度都没有设置才不更新
        if (!TextUtils.isEmpty(playVid) && playVid.equalsIgnoreCase(preloadVid) &&
                ((!TextUtils.isEmpty(playDef) && playDef.equalsIgnoreCase(preloadDef)) ||
                        (TextUtils.isEmpty(playDef) && TextUtils.isEmpty(preloadDef)))) {
            infoChange = false;
        }
        if (!infoChange) {
            TVCommonLog.i(TAG, "### isVideoInfoChange not change.");
        } else {
            TVCommonLog.i(TAG, "### isVideoInfoChange change.");
        }
        return infoChange;
    }

    /**
     * A null account contributes all-null fields, so two null accounts, or any pair whose ktLogin
     * values are both empty, report no change without the other fields being looked at.
     */
    private boolean isUserInfoChange(AccountInfo playAccountInfo, AccountInfo preloadAccountInfo) {
        boolean userInfoChange = true;
        String ktLoginPlay = null;
        String vuseridPlay = null;
        String vuSessionPlay = null;
        String openIdPlay = null;
        String accessTokenPlay = null;
        if (null != playAccountInfo) {
            ktLoginPlay = playAccountInfo.ktLogin;
            vuseridPlay = playAccountInfo.vuserid;
            vuSessionPlay = playAccountInfo.vuSession;
            openIdPlay = playAccountInfo.openId;
            accessTokenPlay = playAccountInfo.accessToken;
        }
        TVCommonLog.i(TAG, "### isUserInfoChange ktLoginPlay:" + ktLoginPlay);
        TVCommonLog.i(TAG, "### isUserInfoChange vuseridPlay:" + vuseridPlay);
        TVCommonLog.i(TAG, "### isUserInfoChange vuSessionPlay:" + mask(vuSessionPlay));
        TVCommonLog.i(TAG, "### isUserInfoChange openIdPlay:" + openIdPlay);
        TVCommonLog.i(TAG, "### isUserInfoChange accessTokenPlay:" + mask(accessTokenPlay));

        String ktLoginPreload = null;
        String vuseridPreload = null;
        String vuSessionPreload = null;
        String openIdPreload = null;
        String accessTokenPreload = null;
        if (null != preloadAccountInfo) {
            ktLoginPreload = preloadAccountInfo.ktLogin;
            vuseridPreload = preloadAccountInfo.vuserid;
            vuSessionPreload = preloadAccountInfo.vuSession;
            openIdPreload = preloadAccountInfo.openId;
            accessTokenPreload = preloadAccountInfo.accessToken;
        }
        TVCommonLog.i(TAG, "### isUserInfoChange ktLoginPreload:" + ktLoginPreload);
        TVCommonLog.i(TAG, "### isUserInfoChange vuseridPreload:" + vuseridPreload);
        TVCommonLog.i(TAG, "### isUserInfoChange vuSessionPreload:" + mask(vuSessionPreload));
        TVCommonLog.i(TAG, "### isUserInfoChange openIdPreload:" + openIdPreload);
        TVCommonLog.i(TAG, "### isUserInfoChange accessTokenPreload:" + mask(accessTokenPreload));
        if (TextUtils.isEmpty(ktLoginPlay) && TextUtils.isEmpty(ktLoginPreload)) {
            userInfoChange = false;
        } else if (TextUtils.isEmpty(ktLoginPlay) && !TextUtils.isEmpty(ktLoginPreload)) {
            userInfoChange = true;
            TVCommonLog.i(TAG, "### isUserInfoChange change1.");
        } else if (!TextUtils.isEmpty(ktLoginPlay) && TextUtils.isEmpty(ktLoginPreload)) {
            userInfoChange = true;
            TVCommonLog.i(TAG, "### isUserInfoChange change2.");
        } else if (!ktLoginPlay.equalsIgnoreCase(ktLoginPreload)) {
            userInfoChange = true;
            TVCommonLog.i(TAG, "### isUserInfoChange change3.");
        } else {
            // Same login type: qq compares openId and accessToken, while vu, wx and ph compare
            // vuserid and vuSession, each pair needing to be non-empty and equal ignoring case or
            // all empty on both sides; any other login type leaves the result as changed. For wx,
            // openId and accessToken are not compared.
            if (ktLoginPlay.equalsIgnoreCase("qq")) {
                // openid和accesstoken都相同才不更新
                if ((!TextUtils.isEmpty(openIdPlay) && openIdPlay.equalsIgnoreCase(openIdPreload)
                        && !TextUtils.isEmpty(accessTokenPlay) && accessTokenPlay.equalsIgnoreCase(accessTokenPreload))
                        ||
                        (TextUtils.isEmpty(openIdPlay) && TextUtils.isEmpty(openIdPreload) && TextUtils
                                .isEmpty(accessTokenPlay) && TextUtils.isEmpty(accessTokenPreload))) {
                    userInfoChange = false;
                    TVCommonLog.i(TAG, "### isUserInfoChange openid and accessToken not change.");
                }
            } else if (ktLoginPlay.equalsIgnoreCase("vu") || ktLoginPlay.equalsIgnoreCase("wx")
                    || ktLoginPlay.equalsIgnoreCase("ph")) {
                // vuserid和vusession都相同才不更新
                if ((!TextUtils.isEmpty(vuseridPlay) && vuseridPlay.equalsIgnoreCase(vuseridPreload)
                        && !TextUtils.isEmpty(vuSessionPlay) && vuSessionPlay.equalsIgnoreCase(vuSessionPreload))
                        ||
                        (TextUtils.isEmpty(vuseridPlay) && TextUtils.isEmpty(vuseridPreload) && TextUtils
                                .isEmpty(vuSessionPlay)
                                && TextUtils.isEmpty(vuSessionPreload))) {
                    userInfoChange = false;
                    TVCommonLog.i(TAG, "### isUserInfoChange vuserid and vuSession not change.");
                }
            }
            if (userInfoChange) {
                TVCommonLog.i(TAG, "### isUserInfoChange change.");
            }
        }
        return userInfoChange;
    }

    /**
     * The limit is 1200 seconds and elapsed milliseconds are truncated to whole seconds: a task
     * created 1,199,999 ms ago gives 1199 and is still fresh, while 1,200,000 ms gives 1200 and
     * times out. A zero or negative creation time, or a current clock reading not later than it,
     * also counts as timed out.
     */
    private boolean isPreloadTimeout(long preloadTime) {
        long playTime = System.currentTimeMillis();
        TVCommonLog.i(TAG, "### isPreloadTimeout playTime:" + playTime);
        TVCommonLog.i(TAG, "### isPreloadTimeout preloadTime:" + preloadTime);
        // 20分钟
        long preloadTimeOut = 20 * 60;
        boolean bTimeOut = true;
        long difftime = playTime - preloadTime;
        if (preloadTime > 0 && difftime > 0 && (difftime / 1000) < preloadTimeOut) {
            bTimeOut = false;
            TVCommonLog.i(TAG, "### isPreloadTimeout not timeout");
        } else {
            TVCommonLog.i(TAG, "### isPreloadTimeout timeout.");
        }
        return bTimeOut;
    }

    @Override
    public synchronized void checkPreloadOpenPlayer(VideoInfo playVideoInfo, AccountInfo playAccountInfo) {
        // Only mLastTask is checked; earlier tasks in the list play no part in the decision.
        if (null == mLastTask || null == mLastTask.videoInfo) {
            TVCommonLog.i(TAG, "### no preload task to check.");
            return;
        }
        boolean checkPlay = false;
        // The checks short-circuit, so once the video differs the account and age checks, and
        // their logs, are skipped.
        if (isVideoInfoChange(playVideoInfo, mLastTask.videoInfo) || isUserInfoChange(playAccountInfo, mLastTask.accountInfo)
                || isPreloadTimeout(mLastTask.createTime)) {
            checkPlay = true;
        }

        if (checkPlay) {
            // A task flagged playing survives this clear, but mLastTask is dropped either way, so
            // later checks return early until addPreloadTask succeeds again.
            clearPreloadTask(true);
            mLastTask = null;
        } else {
            TVCommonLog.i(TAG, "### checkPreloadOpenPlayer use preload.");
        }
    }

    /**
     * When LOGIN_COOKIE_SETTING is 1, the caller's info is discarded and a new AccountInfo is
     * filled from the shell's current login; the login type match ignores case but stores the
     * lowercase literal. An unmatched login type leaves the new object with its default field
     * values. Otherwise the caller's info, possibly null, is returned as is.
     */
    private AccountInfo accountInfoEnclosedHandle(AccountInfo info) {
        if (AllLocalConfigMng.LOGIN_COOKIE_SETTING == 1) {
            info = new PreloadInterface.AccountInfo();
            if ("qq".equalsIgnoreCase(CommonShellAPI.getInstance().getKtLogin())) {
                info.ktLogin = "qq";
                info.openId = CommonShellAPI.getInstance().getOpenId();
                info.accessToken = CommonShellAPI.getInstance().getAccessToken();
            } else if ("vu".equalsIgnoreCase(CommonShellAPI.getInstance().getKtLogin())) {
                info.ktLogin = "vu";
                info.vuserid = CommonShellAPI.getInstance().getVuserId();
                info.vuSession = CommonShellAPI.getInstance().getVuSession();
            } else if ("wx".equalsIgnoreCase(CommonShellAPI.getInstance().getKtLogin())) {
                info.ktLogin = "wx";
                info.vuserid = CommonShellAPI.getInstance().getVuserId();
                info.vuSession = CommonShellAPI.getInstance().getVuSession();
                info.openId = CommonShellAPI.getInstance().getOpenId();
                info.accessToken = CommonShellAPI.getInstance().getAccessToken();
            } else if ("ph".equalsIgnoreCase(CommonShellAPI.getInstance().getKtLogin())) {
                info.ktLogin = "ph";
                info.vuserid = CommonShellAPI.getInstance().getVuserId();
                info.vuSession = CommonShellAPI.getInstance().getVuSession();
            }
            TVCommonLog.i(TAG, "### addPreloadTask1 ktLogin:" + info.ktLogin);
            TVCommonLog.i(TAG, "### addPreloadTask1 openId:" + info.openId);
            TVCommonLog.i(TAG, "### addPreloadTask1 accessToken:" + mask(info.accessToken));
            TVCommonLog.i(TAG, "### addPreloadTask1 vuserid:" + info.vuserid);
            TVCommonLog.i(TAG, "### addPreloadTask1 vuSession:" + mask(info.vuSession));
        } else {
            if (null != info) {
                TVCommonLog.i(TAG, "### addPreloadTask ktLogin:" + info.ktLogin);
                TVCommonLog.i(TAG, "### addPreloadTask openId:" + info.openId);
                TVCommonLog.i(TAG, "### addPreloadTask accessToken:" + mask(info.accessToken));
                TVCommonLog.i(TAG, "### addPreloadTask vuserid:" + info.vuserid);
                TVCommonLog.i(TAG, "### addPreloadTask vuSession:" + mask(info.vuSession));
            }
        }
        return info;
    }

    /**
     * Returns false only when a recognised login type lacks one of its required fields. A null
     * info or any other ktLogin, including a known one in different letter case since
     * TextUtils.equals is case-sensitive, clears the cookie and open-API identity and returns
     * true.
     */
    private boolean setP2pAccountInfo(PreloadInterface.AccountInfo info) {
        if (null != info) {
            if (TextUtils.equals("qq", info.ktLogin)) {
                if (TextUtils.isEmpty(info.openId) || TextUtils.isEmpty(info.accessToken)) {
                    TVCommonLog.e(TAG, "### setP2pAccountInfo qq accountInfo wrong.");
                    return false;
                }
                TVKFactoryManager.getPlayManager().setCookie("");
                // QQ login goes through the open-API identity with an empty cookie.
                TVKFactoryManager.getPlayManager().setOpenApi(info.openId, info.accessToken, UniSDKShell.getAppid(), "qzone");
            } else if (TextUtils.equals("wx", info.ktLogin)) {
                if (TextUtils.isEmpty(info.vuserid) || TextUtils.isEmpty(info.vuSession)
                        || TextUtils.isEmpty(info.openId) || TextUtils.isEmpty(info.accessToken)) {
                    TVCommonLog.e(TAG, "### setP2pAccountInfo wx accountInfo wrong.");
                    return false;
                }
                // The wx fields are checked on info, but the cookie values, plus the WX appid, are
                // read from CommonShellAPI.
                StringBuilder cookieBuilder = new StringBuilder("");
                // vuserid
                cookieBuilder.append("vuserid=").append(CommonShellAPI.getInstance().getVuserId());
                // vusession
                cookieBuilder.append(";vusession=").append(CommonShellAPI.getInstance().getVuSession());
                // main_login
                cookieBuilder.append(";main_login=wx");
                // openid
                cookieBuilder.append(";openid=").append(CommonShellAPI.getInstance().getOpenId());
                // appid
                cookieBuilder.append(";appid=").append(CommonShellAPI.getInstance().getWXAppid());
                // access_token
                cookieBuilder.append(";access_token=").append(CommonShellAPI.getInstance().getAccessToken());
                TVCommonLog.i(TAG, "### setP2pAccountInfo cookie:" + mask(cookieBuilder.toString()));
                TVKFactoryManager.getPlayManager().setCookie(cookieBuilder.toString());
                TVKFactoryManager.getPlayManager().setOpenApi("", "", UniSDKShell.getAppid(), "qzone");
            } else if (TextUtils.equals("vu", info.ktLogin) || TextUtils.equals("ph", info.ktLogin)) {
                if (TextUtils.isEmpty(info.vuserid) || TextUtils.isEmpty(info.vuSession)) {
                    TVCommonLog.e(TAG, "### setP2pAccountInfo accountInfo wrong.");
                    return false;
                }
                // ph produces the same cookie as vu, with main_login set to vu.
                String cookie = "vuserid=" + info.vuserid +
                        ";vusession=" + info.vuSession +
                        ";main_login=vu";
                TVCommonLog.i(TAG, "### setP2pAccountInfo cookie:" + mask(cookie));
                TVKFactoryManager.getPlayManager().setCookie(cookie);
                TVKFactoryManager.getPlayManager().setOpenApi("", "", UniSDKShell.getAppid(), "qzone");
            } else {
                TVKFactoryManager.getPlayManager().setCookie("");
                TVKFactoryManager.getPlayManager().setOpenApi("", "", UniSDKShell.getAppid(), "qzone");
            }
        } else {
            // 空Cookie
            TVKFactoryManager.getPlayManager().setCookie("");
            TVKFactoryManager.getPlayManager().setOpenApi("", "", UniSDKShell.getAppid(), "qzone");
        }
        return true;
    }

    /**
     * Mirrors the login into the TVKUserInfo passed to preLoadVideoById: qq sets the open-API
     * identity, wx builds its cookie from info's own fields with the shell's WX appid, and every
     * other ktLogin, including vu and ph, gets login type OTHERS with a vu cookie. A null info
     * leaves tvkUserInfo untouched.
     */
    private void setP2pUserInfo(AccountInfo info, TVKUserInfo tvkUserInfo) {
        if (null != info && null != tvkUserInfo) {
            if (TextUtils.equals("qq", info.ktLogin)) {
                tvkUserInfo.setLoginType(TVKUserInfo.LoginType.LOGIN_QQ);
                tvkUserInfo.setOpenApi(info.openId, info.accessToken, UniSDKShell.getAppid(), "qzone");
            } else if (TextUtils.equals("wx", info.ktLogin)) {
                tvkUserInfo.setLoginType(TVKUserInfo.LoginType.LOGIN_WX);
                StringBuilder cookieBuilder = new StringBuilder();
                // vuserid
                cookieBuilder.append("vuserid=").append(info.vuserid);
                // vusession
                cookieBuilder.append(";vusession=").append(info.vuSession);
                // main_login
                cookieBuilder.append(";main_login=wx");
                // openid
                cookieBuilder.append(";openid=").append(info.openId);
                // appid
                cookieBuilder.append(";appid=").append(CommonShellAPI.getInstance().getWXAppid());
                // access_token
                cookieBuilder.append(";access_token=").append(info.accessToken);
                tvkUserInfo.setLoginCookie(cookieBuilder.toString());
            } else {
                tvkUserInfo.setLoginType(TVKUserInfo.LoginType.OTHERS);
                StringBuilder cookieBuilder = new StringBuilder();
                // vuserid
                cookieBuilder.append("vuserid=").append(info.vuserid);
                // vusession
                cookieBuilder.append(";vusession=").append(info.vuSession);
                // main_login
                cookieBuilder.append(";main_login=vu");
                tvkUserInfo.setLoginCookie(cookieBuilder.toString());
            }
        }
    }
}
