/*
 * Keeps one process-wide set of video preload jobs run through the player's cache manager, and
 * decides whether a later playback request can reuse the latest job. addPreloadTask stops earlier
 * idle jobs, builds the player request and a login cookie from the account, starts the preload and
 * records it as a PreloadTask. updatePreloadTask marks the recorded job whose vid is now playing,
 * so that clearing spares it. checkPreloadOpenPlayer compares a playback request with the last job
 * by vid, definition, account and a 1200-second age limit, and drops the jobs if any of these
 * differ. The task list and lastPreloadTask are shared state, touched only inside the synchronized
 * public methods or the private helpers they call.
 */
package com.tencent.ktsdk.preload;

import android.text.TextUtils;

import com.tencent.ktsdk.common.account.AccountManager;
import com.tencent.ktsdk.common.account.AccountUtils;
import com.tencent.ktsdk.common.config.ConfigCounter;
import com.tencent.ktsdk.common.config.LocalConfigUtils;
import com.tencent.ktsdk.common.log.CommonLog;
import com.tencent.ktsdk.common.net.CommonShellApi;
import com.tencent.ktsdk.main.UniSDKShell;
import com.tencent.ktsdk.main.sdkinterface.PreloadInterface;
import com.tencent.ktsdk.main.sdkinterface.VipChargeInterface;
import com.tencent.ktsdk.mediaplayer.PlayDefinitionUtils;
import com.tencent.ktsdk.mediaplayer.PlayExtendParamUtils;
import com.tencent.ktsdk.mediaplayer.PlayHevcUtils;
import com.tencent.ktsdk.mediaplayer.PlayerUtils;
import com.tencent.qqlive.tvkplayer.api.ITVKCacheMgr;
import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKSDKMgr;
import com.tencent.qqlive.tvkplayer.api.TVKUserInfo;
import com.tencent.qqlive.tvkplayer.bridge.ITVKProxyFactory;

import java.util.ArrayList;

public class PreloadInstance implements PreloadInterface {
    /**
     * Null when the player SDK gives no proxy factory; addPreloadTask then always returns -1 and
     * clearing skips the stop calls.
     */
    private final ITVKCacheMgr cacheMgr;
    /**
     * Jobs started by addPreloadTask that have not been cleared yet; after a clear it holds at
     * most one entry, the job marked as playing.
     */
    private final ArrayList<PreloadTask> preloadTasks = new ArrayList<>();
    /**
     * Newest successfully started job and the only one checkPreloadOpenPlayer compares against; it
     * is set to null only when that check finds a difference.
     */
    PreloadTask lastPreloadTask;

    /**
     * Lazy holder idiom: the instance, and so the cache manager lookup, is built on the first
     * call, and JVM class initialisation makes that creation happen once even under concurrent
     * first calls.
     */
    public static PreloadInstance getInstance() {
        return PreloadInstance.SingletonHolder.instance;
    }

    private PreloadInstance() {
        ITVKProxyFactory factory = TVKSDKMgr.getProxyFactory();
        this.cacheMgr = factory == null ? null : factory.createCacheMgr();
    }

    private static class SingletonHolder {
        private static final PreloadInstance instance = new PreloadInstance();

        private SingletonHolder() {
        }
    }

    /**
     * Only logs when the request matches the last job; on any difference it stops every
     * non-playing job and forgets the last one, so a second call with the same request then finds
     * nothing to check.
     */
    public synchronized void checkPreloadOpenPlayer(PreloadInterface.VideoInfo playVideoInfo, PreloadInterface.AccountInfo playAccountInfo) {
        if (this.lastPreloadTask != null && this.lastPreloadTask.videoInfo != null) {
            // The checks short-circuit in order, so the account and timeout checks run only when
            // vid and definition match.
            boolean isChanged = this.isVideoInfoChanged(playVideoInfo, this.lastPreloadTask.videoInfo)
                    || this.isAccountInfoChanged(playAccountInfo, this.lastPreloadTask.accountInfo)
                    || this.isPreloadTimeout(this.lastPreloadTask.createTimeMs);
            if (!isChanged) {
                CommonLog.info("PreloadInstance", "### checkPreloadOpenPlayer use preload.");
            } else {
                this.clearPreloadTasks();
                this.lastPreloadTask = null;
            }
        } else {
            CommonLog.info("PreloadInstance", "### no preload task to check.");
        }

    }

    /**
     * Meant to be called with the vid that starts playing, so that a later clear does not stop the
     * preload that playback is using.
     */
    public synchronized void updatePreloadTask(String playVid) {
        if (TextUtils.isEmpty(playVid)) {
            return;
        }

        // Every task has its flag reset first, so only tasks matching the current vid stay marked;
        // the match ignores case, and more than one task can be marked.
        for (int i = 0; i < this.preloadTasks.size(); ++i) {
            PreloadTask task = this.preloadTasks.get(i);
            if (task != null) {
                task.isPlaying = false;
                if (task.videoInfo != null && playVid.equalsIgnoreCase(task.videoInfo.vid)) {
                    task.isPlaying = true;
                    CommonLog.info("PreloadInstance",
                            "### updatePreloadTask playing preloadId: " + task.preloadId + ", preloadVid: "
                                    + task.videoInfo.vid);
                }
            }
        }

    }

    /**
     * Returns -1 for a null or vid-less videoInfo or a missing cache manager, otherwise the id
     * from the cache manager; a value of zero or less is passed back without recording a task.
     */
    @Override
    public synchronized int addPreloadTask(PreloadInterface.VideoInfo videoInfo, PreloadInterface.AccountInfo accountInfo) {
        if (videoInfo != null && !TextUtils.isEmpty(videoInfo.vid)) {
            if (this.cacheMgr == null) {
                CommonLog.error("PreloadInstance", "### addPreloadTask mCacheMgr null.");
                return -1;
            } else {
                CommonLog.info("PreloadInstance", "### addPreloadTask vid:" + videoInfo.vid);
                CommonLog.info("PreloadInstance", "### addPreloadTask vidDef:" + videoInfo.vidDef);
                CommonLog.info("PreloadInstance", "### addPreloadTask isCharge:" + videoInfo.isCharge);
                CommonLog.info("PreloadInstance", "### addPreloadTask startPos:" + videoInfo.startPos);
                // Clearing comes before the new preload starts, so idle jobs are stopped even if
                // this preload then fails.
                this.clearPreloadTasks();
                PreloadInterface.AccountInfo resolveAccountInfo = this.resolveAccountInfo(accountInfo);
                TVKPlayerVideoInfo playerVideoInfo = new TVKPlayerVideoInfo();
                playerVideoInfo.setVid(videoInfo.vid);
                playerVideoInfo.setNeedCharge(videoInfo.isCharge);
                // Play type 2 is passed to the player SDK as is for the preload request.
                playerVideoInfo.setPlayType(2);
                // An explicit definition such as "shd" sends defnsrc "3"; an empty definition or
                // "auto" in any case sends "1".
                if (!TextUtils.isEmpty(videoInfo.vidDef) && !"auto".equalsIgnoreCase(videoInfo.vidDef)) {
                    playerVideoInfo.addExtraRequestParamsMap("defnsrc", "3");
                } else {
                    playerVideoInfo.addExtraRequestParamsMap("defnsrc", "1");
                }

                playerVideoInfo.addExtraRequestParamsMap("incver", PlayerUtils.getIncVersion() + "");
                PlayExtendParamUtils.setPlayExtendParam(null, playerVideoInfo);
                PlayHevcUtils.setPlayHevcCapability(null, playerVideoInfo);
                PlayDefinitionUtils.setDefPayParam(null, playerVideoInfo, false, videoInfo.vidDef, false);
                // Preview parameters are added only when the definition counts as forced and the
                // local config enables definition preview, with true passed as that lookup's
                // default.
                if (PlayDefinitionUtils.isForceDef(false, videoInfo.vidDef, false) && LocalConfigUtils.isDefPreviewEnabled(true)) {
                    PlayDefinitionUtils.setDefPreviewParam(null, playerVideoInfo, videoInfo.startPos);
                }

                // Stored HDCP support flag, with "0" when nothing has been stored, goes to the
                // request unchanged.
                String hdcp = CommonShellApi.getSharedString("is_support_hdcp", "0");
                playerVideoInfo.addExtraRequestParamsMap("hdcp", hdcp);
                PlayerUtils.addSshotConfig(null, playerVideoInfo);
                TVKUserInfo tvkUserInfo = new TVKUserInfo();
                this.fillLoginInfo(resolveAccountInfo, tvkUserInfo);
                ITVKCacheMgr.CacheParam cacheParam = new ITVKCacheMgr.CacheParam();
                // Start and end positions from the caller bound the cached range.
                cacheParam.setStarTimeMS(videoInfo.startPos);
                cacheParam.setEndTimeMS(videoInfo.endPos);
                int preloadId = this.cacheMgr.preLoadVideoById(UniSDKShell.getContext(), tvkUserInfo, playerVideoInfo, videoInfo.vidDef, cacheParam);
                CommonLog.info("PreloadInstance", "### addPreloadTask preloadId:" + preloadId);
                // Failed starts leave lastPreloadTask pointing at the previous job, if any.
                if (preloadId <= 0) {
                    return preloadId;
                } else {
                    PreloadTask task = new PreloadTask();
                    task.videoInfo = videoInfo;
                    task.accountInfo = resolveAccountInfo;
                    // Creation time is the reference for the 1200-second age check in
                    // isPreloadTimeout.
                    task.createTimeMs = System.currentTimeMillis();
                    task.preloadId = preloadId;
                    this.preloadTasks.add(task);
                    this.lastPreloadTask = task;
                    return preloadId;
                }
            }
        } else {
            CommonLog.error("PreloadInstance", "### addPreloadTask videoInfo wrong.");
            return -1;
        }
    }

    /**
     * Stops each non-playing job through the cache manager and rebuilds the list with only the
     * playing job; if several are marked playing, the one latest in the list is kept and the
     * others are simply dropped.
     */
    private void clearPreloadTasks() {
        PreloadTask deletePreloadTask = null;

        for (int i = 0; i < this.preloadTasks.size(); ++i) {
            PreloadTask task = this.preloadTasks.get(i);
            if (task != null) {
                if (task.isPlaying) {
                    CommonLog.info("PreloadInstance", "### clearPreloadTask playing preloadId:" + task.preloadId);
                    deletePreloadTask = task;
                } else {
                    CommonLog.info("PreloadInstance", "### clearPreloadTask close preloadId:" + task.preloadId);
                    if (this.cacheMgr != null) {
                        this.cacheMgr.stopPreloadById(task.preloadId);
                    }
                }
            }
        }

        this.preloadTasks.clear();
        if (deletePreloadTask != null) {
            this.preloadTasks.add(deletePreloadTask);
        }

    }

    /**
     * Reports a change unless both infos are present, the play vid is non-empty and equal to the
     * preload vid ignoring case, and the definitions match ignoring case or are both empty.
     */
    private boolean isVideoInfoChanged(PreloadInterface.VideoInfo playVideoInfo, PreloadInterface.VideoInfo preloadVideoInfo) {
        if (playVideoInfo != null && preloadVideoInfo != null) {
            String playVid = playVideoInfo.vid;
            String playDef = playVideoInfo.vidDef;
            String preloadVid = preloadVideoInfo.vid;
            String preloadDef = preloadVideoInfo.vidDef;
            CommonLog.info("PreloadInstance", "### isVideoInfoChange playVid:" + playVid);
            CommonLog.info("PreloadInstance", "### isVideoInfoChange preloadVid:" + preloadVid);
            CommonLog.info("PreloadInstance", "### isVideoInfoChange playDef:" + playDef);
            CommonLog.info("PreloadInstance", "### isVideoInfoChange preloadDef:" + preloadDef);
            boolean vidSame = !TextUtils.isEmpty(playVid) && playVid.equalsIgnoreCase(preloadVid);
            // Empty and null count alike here, so a play definition of "" matches a preload
            // definition of null, and "SHD" matches "shd".
            boolean defSame = !TextUtils.isEmpty(playDef) && playDef.equalsIgnoreCase(preloadDef)
                    || TextUtils.isEmpty(playDef) && TextUtils.isEmpty(preloadDef);
            if (vidSame && defSame) {
                CommonLog.info("PreloadInstance", "### isVideoInfoChange not change.");
                return false;
            } else {
                CommonLog.info("PreloadInstance", "### isVideoInfoChange change.");
                return true;
            }
        } else {
            CommonLog.error("PreloadInstance", "### isVideoInfoChange playVideoInfo or preloadVideoInfo null.");
            return true;
        }
    }

    /**
     * Decides from the login type first and then from the credentials that belong to it; all
     * values are read as null when an info object is null.
     */
    private boolean isAccountInfoChanged(PreloadInterface.AccountInfo playAccountInfo, PreloadInterface.AccountInfo preloadAccountInfo) {
        String ktLoginPlay = null;
        String vuseridPlay = null;
        String vuSessionPlay = null;
        String openIdPlay = null;
        String accessTokenPlay = null;
        if (playAccountInfo != null) {
            ktLoginPlay = playAccountInfo.ktLogin;
            vuseridPlay = playAccountInfo.vuserid;
            vuSessionPlay = playAccountInfo.vuSession;
            openIdPlay = playAccountInfo.openId;
            accessTokenPlay = playAccountInfo.accessToken;
        }

        CommonLog.info("PreloadInstance", "### isUserInfoChange ktLoginPlay:" + ktLoginPlay);
        CommonLog.info("PreloadInstance", "### isUserInfoChange vuseridPlay:" + vuseridPlay);
        CommonLog.info("PreloadInstance", "### isUserInfoChange vuSessionPlay:" + maskSecret(vuSessionPlay));
        CommonLog.info("PreloadInstance", "### isUserInfoChange openIdPlay:" + openIdPlay);
        CommonLog.info("PreloadInstance", "### isUserInfoChange accessTokenPlay:" + maskSecret(accessTokenPlay));
        String ktLoginPreload = null;
        String vuseridPreload = null;
        String vuSessionPreload = null;
        String openIdPreload = null;
        String accessTokenPreload = null;
        if (preloadAccountInfo != null) {
            ktLoginPreload = preloadAccountInfo.ktLogin;
            vuseridPreload = preloadAccountInfo.vuserid;
            vuSessionPreload = preloadAccountInfo.vuSession;
            openIdPreload = preloadAccountInfo.openId;
            accessTokenPreload = preloadAccountInfo.accessToken;
        }

        CommonLog.info("PreloadInstance", "### isUserInfoChange ktLoginPreload:" + ktLoginPreload);
        CommonLog.info("PreloadInstance", "### isUserInfoChange vuseridPreload:" + vuseridPreload);
        CommonLog.info("PreloadInstance", "### isUserInfoChange vuSessionPreload:" + maskSecret(vuSessionPreload));
        CommonLog.info("PreloadInstance", "### isUserInfoChange openIdPreload:" + openIdPreload);
        CommonLog.info("PreloadInstance", "### isUserInfoChange accessTokenPreload:" + maskSecret(accessTokenPreload));
        // When neither side has a login type, the accounts count as unchanged whatever the other
        // fields hold.
        if (isBothEmpty(ktLoginPlay, ktLoginPreload)) {
            return false;
        } else if (isUserIdChanged(ktLoginPlay, ktLoginPreload)) {
            return true;
        } else if ("qq".equalsIgnoreCase(ktLoginPlay)) {
            if (isOpenIdAndTokenChanged(openIdPlay, accessTokenPlay, openIdPreload, accessTokenPreload)) {
                return false;
            }
        } else if (AccountUtils.isCompatibleLogin(ktLoginPlay) && isVuSessionChanged(vuseridPlay, vuSessionPlay, vuseridPreload, vuSessionPreload)) {
            return false;
        }

        CommonLog.info("PreloadInstance", "### isUserInfoChange change.");
        return true;
    }

    // Keeps tokens out of the log, showing only whether one is set.
    private static String maskSecret(String secret) {
        return TextUtils.isEmpty(secret) ? secret : "***";
    }

    /**
     * Empty here means null or zero length, as TextUtils.isEmpty defines it.
     */
    private static boolean isBothEmpty(String argu1, String argu2) {
        return TextUtils.isEmpty(argu1) && TextUtils.isEmpty(argu2);
    }

    /**
     * Compares two login types; the caller first rules out both being empty, so the third branch
     * sees two non-empty values, and "QQ" against "qq" counts as the same.
     */
    private static boolean isUserIdChanged(String argu1, String argu2) {
        if (TextUtils.isEmpty(argu1) && !TextUtils.isEmpty(argu2)) {
            CommonLog.info("PreloadInstance", "### isUserInfoChange change1.");
            return true;
        } else if (!TextUtils.isEmpty(argu1) && TextUtils.isEmpty(argu2)) {
            CommonLog.info("PreloadInstance", "### isUserInfoChange change2.");
            return true;
        } else if (!argu1.equalsIgnoreCase(argu2)) {
            CommonLog.info("PreloadInstance", "### isUserInfoChange change3.");
            return true;
        }
        return false;
    }

    // Returns true when openid and access token are the same (or all empty) on both sides.
    private static boolean isOpenIdAndTokenChanged(String openIdPlay, String accessTokenPlay, String openIdPreload, String accessTokenPreload) {
        // Each field must be non-empty on the play side and equal ignoring case; for example, a
        // matching openId with a play token of "" fails this test.
        boolean isOpenInfoSame = !TextUtils.isEmpty(openIdPlay) && openIdPlay.equalsIgnoreCase(openIdPreload)
                && !TextUtils.isEmpty(accessTokenPlay) && accessTokenPlay.equalsIgnoreCase(accessTokenPreload);
        boolean isOpenInfoEmpty = TextUtils.isEmpty(openIdPlay) && TextUtils.isEmpty(openIdPreload)
                && TextUtils.isEmpty(accessTokenPlay) && TextUtils.isEmpty(accessTokenPreload);
        if (!isOpenInfoSame && !isOpenInfoEmpty) {
            return false;
        } else {
            CommonLog.info("PreloadInstance", "### openid and accessToken not change.");
            return true;
        }
    }

    // Returns true when vuserid and vusession are the same (or all empty) on both sides.
    private static boolean isVuSessionChanged(String vuseridPlay, String vuSessionPlay, String vuseridPreload, String vuSessionPreload) {
        // Same rule as the openId check: a match needs a non-empty play vuserid and session, each
        // equal ignoring case, or all four values empty.
        boolean isVuserInfoSame = !TextUtils.isEmpty(vuseridPlay) && vuseridPlay.equalsIgnoreCase(vuseridPreload)
                && !TextUtils.isEmpty(vuSessionPlay) && vuSessionPlay.equalsIgnoreCase(vuSessionPreload);
        boolean isVuserInfoEmpty = TextUtils.isEmpty(vuseridPlay) && TextUtils.isEmpty(vuseridPreload)
                && TextUtils.isEmpty(vuSessionPlay) && TextUtils.isEmpty(vuSessionPreload);
        if (!isVuserInfoSame && !isVuserInfoEmpty) {
            return false;
        } else {
            CommonLog.info("PreloadInstance", "### vuserid and vuSession not change.");
            return true;
        }
    }

    /**
     * A job counts as fresh only if its time is positive and the elapsed time is positive and
     * under 1200 whole seconds; 1,199,999 ms gives 1199 and is fresh, while 1,200,000 ms gives
     * 1200 and has timed out, as does a zero elapsed time.
     */
    private boolean isPreloadTimeout(long preloadTimeMs) {
        long playTimeMs = System.currentTimeMillis();
        CommonLog.info("PreloadInstance", "### isPreloadTimeout playTime:" + playTimeMs);
        CommonLog.info("PreloadInstance", "### isPreloadTimeout preloadTime:" + preloadTimeMs);
        if (preloadTimeMs > 0L) {
            long diff = playTimeMs - preloadTimeMs;
            if (diff > 0L && diff / 1000L < 1200L) {
                CommonLog.info("PreloadInstance", "### isPreloadTimeout not timeout");
                return false;
            }
        }

        CommonLog.info("PreloadInstance", "### isPreloadTimeout timeout.");
        return true;
    }

    /**
     * When ConfigCounter.count is 1, the caller's account is ignored and a new account is built
     * from the current login account; otherwise the caller's value is returned as is, and it may
     * be null.
     */
    private PreloadInterface.AccountInfo resolveAccountInfo(PreloadInterface.AccountInfo accountInfo) {
        PreloadInterface.AccountInfo resolveAccount = accountInfo;
        if (ConfigCounter.count == 1) {
            VipChargeInterface.AccountInfo loginAccountInfo = AccountManager.getInstance().getLoginAccount();
            resolveAccount = new PreloadInterface.AccountInfo();
            // Each login type copies only its own credentials; a login type other than these four
            // leaves every field of the new account null.
            if ("qq".equalsIgnoreCase(loginAccountInfo.ktLogin)) {
                resolveAccount.ktLogin = "qq";
                resolveAccount.openId = loginAccountInfo.openId;
                resolveAccount.accessToken = loginAccountInfo.accessToken;
            } else if ("vu".equalsIgnoreCase(loginAccountInfo.ktLogin)) {
                resolveAccount.ktLogin = "vu";
                resolveAccount.vuserid = loginAccountInfo.vuserid;
                resolveAccount.vuSession = loginAccountInfo.vusession;
            } else if ("wx".equalsIgnoreCase(loginAccountInfo.ktLogin)) {
                resolveAccount.ktLogin = "wx";
                resolveAccount.vuserid = loginAccountInfo.vuserid;
                resolveAccount.vuSession = loginAccountInfo.vusession;
                resolveAccount.openId = loginAccountInfo.openId;
                resolveAccount.accessToken = loginAccountInfo.accessToken;
            } else if ("ph".equalsIgnoreCase(loginAccountInfo.ktLogin)) {
                resolveAccount.ktLogin = "ph";
                resolveAccount.vuserid = loginAccountInfo.vuserid;
                resolveAccount.vuSession = loginAccountInfo.vusession;
            }

            CommonLog.info("PreloadInstance", "### addPreloadTask1 ktLogin:" + resolveAccount.ktLogin);
            CommonLog.info("PreloadInstance", "### addPreloadTask1 openId:" + resolveAccount.openId);
            CommonLog.info("PreloadInstance", "### addPreloadTask1 accessToken:" + maskSecret(resolveAccount.accessToken));
            CommonLog.info("PreloadInstance", "### addPreloadTask1 vuserid:" + resolveAccount.vuserid);
            CommonLog.info("PreloadInstance", "### addPreloadTask1 vuSession:" + maskSecret(resolveAccount.vuSession));
        } else if (resolveAccount != null) {
            CommonLog.info("PreloadInstance", "### addPreloadTask ktLogin:" + resolveAccount.ktLogin);
            CommonLog.info("PreloadInstance", "### addPreloadTask openId:" + resolveAccount.openId);
            CommonLog.info("PreloadInstance", "### addPreloadTask accessToken:" + maskSecret(resolveAccount.accessToken));
            CommonLog.info("PreloadInstance", "### addPreloadTask vuserid:" + resolveAccount.vuserid);
            CommonLog.info("PreloadInstance", "### addPreloadTask vuSession:" + maskSecret(resolveAccount.vuSession));
        }

        return resolveAccount;
    }

    /**
     * Sets the player login type and cookie from the account; nothing is set when either argument
     * is null.
     */
    private void fillLoginInfo(PreloadInterface.AccountInfo accountInfo, TVKUserInfo tvkUserInfo) {
        if (accountInfo != null && tvkUserInfo != null) {
            StringBuilder sb = new StringBuilder();
            // Unlike the other comparisons in this class, these login type matches are
            // case-sensitive, so "QQ" falls through to the last branch.
            if (TextUtils.equals("qq", accountInfo.ktLogin)) {
                tvkUserInfo.setLoginType(TVKUserInfo.LoginType.LOGIN_QQ);
                tvkUserInfo.setOpenApi(accountInfo.openId, accountInfo.accessToken, UniSDKShell.getInitConfig().getQQAppId(), "qzone");
                // StringBuilder writes a null field as the text "null", so empty credentials still
                // produce every cookie key.
                tvkUserInfo.setLoginCookie(sb.append("vuserid=")
                        .append(accountInfo.vuserid).append(";vusession=")
                        .append(accountInfo.vuSession)
                        .append(";main_login=qq")
                        .append(";vqq_appid=")
                        .append(UniSDKShell.getInitConfig().getQQAppId())
                        .append(";vqq_openid=")
                        .append(accountInfo.openId)
                        .append(";vqq_access_token=")
                        .append(accountInfo.accessToken)
                        .append(";vqq_vuserid=")
                        .append(accountInfo.vuserid)
                        .append(";vqq_vusession=")
                        .append(accountInfo.vuSession).toString());
            } else if (TextUtils.equals("wx", accountInfo.ktLogin)) {
                tvkUserInfo.setLoginType(TVKUserInfo.LoginType.LOGIN_WX);
                tvkUserInfo.setLoginCookie(sb.append("vuserid=")
                        .append(accountInfo.vuserid).append(";vusession=")
                        .append(accountInfo.vuSession)
                        .append(";main_login=wx")
                        .append(";openid=")
                        .append(accountInfo.openId)
                        .append(";appid=")
                        .append(UniSDKShell.getInitConfig().getWxAppId())
                        .append(";access_token=")
                        .append(accountInfo.accessToken).toString());
            } else {
                // Every login type other than exact "qq" or "wx" is sent as main_login=vu with
                // only the vuserid and session.
                tvkUserInfo.setLoginType(TVKUserInfo.LoginType.OTHERS);
                tvkUserInfo.setLoginCookie(sb.append("vuserid=")
                        .append(accountInfo.vuserid).append(";vusession=")
                        .append(accountInfo.vuSession).append(";main_login=vu").toString());
            }
        }

    }

    /**
     * Record of one started preload: the inputs used to compare later requests, the cache
     * manager's id used to stop it, and the playing flag that protects it from clearing.
     */
    private static class PreloadTask {
        public PreloadInterface.VideoInfo videoInfo;
        public PreloadInterface.AccountInfo accountInfo;
        public int preloadId;
        public long createTimeMs;
        /**
         * Set only by updatePreloadTask; a task that is never marked is stopped by the next clear.
         */
        public boolean isPlaying;

        PreloadTask() {
        }
    }
}
