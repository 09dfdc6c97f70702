/*
 * Drives video-on-demand playback through the Tencent TV SDK behind IPlayerControlInterface.
 * playVideo initializes the SDK, builds a video view and media player from the SDK's proxy
 * factory, and adds the view to the caller's FrameLayout. It then registers listeners and calls
 * startTencentPlay, which opens the media with the vid, the first cid, login cookies and the
 * stored history position. SDK events reach IPlayCallBackEvent mostly through Runnables posted on
 * the container, some after fixed delays, and those Runnables also update the buffering flag.
 * releaseVideo removes the listeners, releases the player and nulls the player, callback,
 * container, context and video data, so control calls do nothing until playVideo runs again.
 */
package com.renrofen.aitv2.player.controller

import android.content.Context
import android.graphics.Bitmap
import android.text.TextUtils
import android.view.KeyEvent
import android.widget.FrameLayout
import com.renrofen.aitv2.AiTVConfig
import com.renrofen.aitv2.bean.VideoDataStruct
import com.renrofen.aitv2.globel.LogUtils
import com.renrofen.aitv2.player.AiTV2PlayerManager
import com.tencent.ktsdk.main.TvTencentSdk
import com.tencent.ktsdk.main.UniSDKShell
import com.tencent.ktsdk.main.sdkinterface.player.KttvIMediaPlayer
import com.tencent.ktsdk.main.sdkinterface.player.KttvIVideoViewBase
import com.tencent.ktsdk.main.sdkinterface.player.KttvPlayerVideoInfo
import com.tencent.ktsdk.main.sdkinterface.player.KttvUserInfo

/**
 * Each instance is bound to one uuid. Its player state lives in mutable fields that playVideo
 * fills and releaseVideo clears, so the same instance can play one video after another.
 */
class TencentPlayerVod(private val uuid: String) : IPlayerControlInterface {

    override fun getUuid(): String = uuid

    /** Set while the player reports buffering (between its buffer start and end events). */
    private var buffering = false

    /** Set once the SDK reports the video prepared. */
    private var prepared = false

    override fun isPlayerPrepared(): Boolean = prepared

    override fun isBuffering(): Boolean = buffering

    /**
     * Paused state comes from the SDK player's isPausing. With no player, as before playVideo or
     * after releaseVideo, it reports false.
     */
    override fun isPaused(): Boolean = mTencentVodPlayer?.isPausing ?: false

    val TAG = "TencentPlayerVod"
    /**提供腾讯播放器
     */
    @JvmField
    var mTencentVodPlayer: KttvIMediaPlayer? = null
    /**自己的回调接口实现类
     */
    var mIPlayCallBackEvent: IPlayCallBackEvent? = null
    private var mContext: Context? = null
    /**
     * The container also serves as the poster that moves SDK events onto its UI thread. Once
     * releaseVideo nulls it, later post calls are skipped, so those events never reach the caller.
     */
    @JvmField
    var mFrameLayout: FrameLayout? = null
    /**
     * Holds the vid, cid and history position read by startTencentPlay. Its isResume flag is
     * cleared by startTencentPlay and set by startVideo.
     */
    private var mVideoDataStruct: VideoDataStruct? = null
    /**标记是否是充值类视频
     */
    private var vipCharge = false

    override fun isAlive(): Boolean {
        return false
    }

    /**
     * Listeners are removed before stop and release, so the stopping player's events no longer
     * reach this object's handlers. The player reference is nulled afterwards, which turns later
     * control calls into no-ops.
     */
    override fun releaseVideo() {
        LogUtils.i(TAG, "releaseVideo------------->start!")
        vipCharge = false
        prepared = false
        buffering = false
        // notifyAppToBack pairs with the notifyAppToFront call in playVideo. It goes to the SDK's
        // player object even when this instance never created a player.
        TvTencentSdk.getInstance()?.getPlayerObj()?.notifyAppToBack()
        releasePlayerListener()
        mTencentVodPlayer?.stop()
        mTencentVodPlayer?.release()
        mTencentVodPlayer = null
        // Runnables already posted on the container still run later. Each one calls through this
        // field with ?., so nulling it keeps them from reaching the caller.
        mIPlayCallBackEvent = null
        // The container is returned to its plain state: background cleared, screen-on hold dropped
        // and the SDK video view removed.
        mFrameLayout?.background = (null)
        mFrameLayout?.keepScreenOn = (false)
        mFrameLayout?.removeAllViews()
        mContext = null
        mFrameLayout = null
        mVideoDataStruct = null
    }

    /**
     * Both isADRunning and isPlayingAD read the SDK's isADRunning flag and report false when no
     * player exists.
     */
    override fun isADRunning(): Boolean {
        return mTencentVodPlayer?.isADRunning ?: false
    }

    /**
     *播放腾讯播放器
     *
     * @param context
     * @param frameLayout 播放器容器
     * @param videoDataStruct 播放器需要的数据载体
     * @param callBack 回调监听事件
     *
     * @return 是否播放成功
     */
    override fun playVideo(context: Context, frameLayout: FrameLayout, videoDataStruct: VideoDataStruct, callBack: IPlayCallBackEvent): Boolean {
        LogUtils.i(TAG, "playVideo: 开始执行")
        // Flags are reset first, so state from a previous video does not carry over. The fields
        // are stored before any early return, so a failed start still leaves the callback and
        // container set.
        prepared = false
        buffering = false
        mIPlayCallBackEvent = callBack
        mContext = context
        mFrameLayout = frameLayout
        mFrameLayout?.background = (null)
        mVideoDataStruct = videoDataStruct

        TvTencentSdk.getInstance().initPlayerSdk()

        // initPlayerSdk runs on every playVideo call, and the player object it should provide is
        // null-checked right after.
        val playerObj = TvTencentSdk.getInstance().getPlayerObj()
        if (playerObj == null) {
            // A missing player object is reported through onError with both codes -1 and a message
            // saying the player is not initialized. playVideo then returns false before any view
            // is added to the container.
            callBack.onError(-1, -1, "播放器未初始化")
            return false
        }

        playerObj.notifyAppToFront()
        val adConfig = playerObj.getAdConfig()
        // VIP countdown is enabled only when the SDK supplies an ad configuration.
        adConfig?.setEnableVipCountdown(true)
        val proxyFactory = playerObj.getProxyFactory()
        val videoView = proxyFactory?.createVideoView()
        // The surface callbacks paint the container opaque black when a surface is created and
        // color 0 (transparent) when it is destroyed, so the background follows the surface's
        // lifetime.
        videoView?.addViewCallBack(object : KttvIVideoViewBase.IVideoViewCallBack {
            override fun onSurfaceCreated(o: Any) {
                LogUtils.d(TAG, "onSurfaceCreated -$o")
                mFrameLayout?.setBackgroundColor(0xFF000000.toInt())
            }

            override fun onSurfaceDestroy(o: Any) {
                LogUtils.d(TAG, "onSurfaceDestroy -$o")
                mFrameLayout?.setBackgroundColor(0)
            }

            override fun onSurfaceChanged(o: Any) {
                LogUtils.d(TAG, "onSurfaceChanged -$o")
            }
        })
        mTencentVodPlayer = proxyFactory?.createMediaPlayer(videoView)
        // If the factory is missing or returns no player, playVideo returns false without calling
        // onError, unlike the player-object failure above.
        if (mTencentVodPlayer == null) {
            LogUtils.w(TAG, "create media player failed.")
            return false
        }
        mFrameLayout?.keepScreenOn = (true)
        // The SDK view goes into the caller's container. Listeners are registered before
        // startTencentPlay so that the first preparing, pre-ad and info events of this video are
        // handled.
        frameLayout.addView(videoView?.translateView())
        initPlayerListener()
        initPlayerAdListener()
        mTencentVodPlayer?.stop()
        startTencentPlay()
        return true
    }

    /**
     * Key events are offered to the SDK player. The result tells the caller whether the player
     * consumed the event, and it is false when no player exists.
     */
    override fun onKeyEvent(event: KeyEvent): Boolean {
        return mTencentVodPlayer?.onKeyEvent(event) ?: false
    }

    /**cid
     */
    private var cid: String? = null
    /**vid
     */
    private var vid: String? = null
    /**    清晰度
     */
    private var definition = "0"

    /**播放腾讯视频
     */
    private fun startTencentPlay() {
        // mVideoDataStruct is set by playVideo. Without it nothing is opened and the caller
        // receives no callback.
        if (mVideoDataStruct == null) {
            LogUtils.w(TAG, "startTencentPlay: mVideoDataStruct==null")
            return
        }
        val videoInfo = KttvPlayerVideoInfo()
        vid = mVideoDataStruct?.getTencentVid()
        // 只取第一个cid
        cid = if (TextUtils.isEmpty(mVideoDataStruct?.getTencentCid())) {
            ""
        } else {
            // Example: a cid of "c1,c2" yields "c1". An empty or null cid becomes "".
            mVideoDataStruct?.getTencentCid()?.split(",".toRegex())?.getOrNull(0)
        }
        videoInfo.setVid(vid)
        videoInfo.setPlayType(2)
        videoInfo.setCid(cid)
        val userInfo = KttvUserInfo()
        // Cookies are added only when AiTVConfig reports a logged-in user. Otherwise the SDK
        // receives a KttvUserInfo with nothing set.
        if (AiTVConfig.instant.isLogin()) {
            setPlayerCookies(userInfo)
            LogUtils.i(TAG, "startTencentPlay: setPlayerCookies true")
        } else {
            LogUtils.i(TAG, "startTencentPlay: setPlayerCookies false")
        }
        // isResume is cleared when media is opened and set by startVideo, so it is true only after
        // startVideo has run for this video.
        mVideoDataStruct?.isResume = false
        // Playback starts at the stored history position, or 0 when there is none. The value is
        // converted with toLong for openMediaPlayer, which also receives "auto" and 0L.
        val startPosition = mVideoDataStruct?.getHistoryPosition() ?: 0

        mTencentVodPlayer?.openMediaPlayer(userInfo, videoInfo, "auto", startPosition.toLong(), 0L)
        setXYaxis(0)
    }

    /**停止播放视频
     *
     * @return 是否停止成功
     */
    override fun stopVideo(): Boolean {
        LogUtils.i(TAG, "stopVideo: ")
        // stop is called only while the SDK reports playing, so a paused or idle player is left
        // alone and the method returns false. An exception from the SDK is printed and also yields
        // false.
        try {
            if (mTencentVodPlayer?.isPlaying == true) {
                mTencentVodPlayer?.stop()
                return true
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return false
    }

    override fun pauseVideo(): Boolean {
        // Like stopVideo, pause acts only while playing, and the result tells whether it did.
        if (mTencentVodPlayer?.isPlaying == true) {
            mTencentVodPlayer?.pause()
            return true
        }
        return false
    }

    override fun startVideo(): Boolean {
        LogUtils.i(TAG, "start: ")
        // The resumed mark is set even when the method returns false.
        mVideoDataStruct?.isResume = true
        // The method returns false if the player is already playing. Otherwise it calls start and
        // returns true, including when no player exists and the start call is skipped.
        if (mTencentVodPlayer?.isPlaying == true) {
            return false
        }
        mTencentVodPlayer?.start()
        return true
    }

    override fun isPlaying(): Boolean {
        LogUtils.i(TAG, "isPlaying: ")
        return mTencentVodPlayer?.isPlaying == true
    }

    override fun isPlayingAD(): Boolean {
        return mTencentVodPlayer?.isADRunning == true
    }

    override fun getDuration(): Long {
        // Duration and position come straight from the SDK player and are 0 when no player exists.
        return mTencentVodPlayer?.duration ?: 0L
    }

    override fun getCurrentPosition(): Long {
        return mTencentVodPlayer?.currentPosition ?: 0L
    }

    override fun seekTo(position: Long) {
        LogUtils.i(TAG, "seekTo------------->seekTo:$position")
        // The SDK's seekTo takes an Int, so the Long is converted with toInt. startVideo then
        // resumes playback, so seeking from a paused state also starts playing.
        mTencentVodPlayer?.seekTo(position.toInt())
        startVideo()
    }

    /**清除播放器上的所有监听器
     */
    private fun releasePlayerListener() {
        // All fifteen listeners set by initPlayerListener and initPlayerAdListener are cleared
        // here. That works only while mTencentVodPlayer is still non-null, which is why
        // releaseVideo calls this before nulling it.
        LogUtils.i(TAG, "releasePlayerListener: ")
        mTencentVodPlayer?.setOnPostRollAdListener(null)
        mTencentVodPlayer?.setOnMidAdListener(null)
        mTencentVodPlayer?.setOnPreAdListener(null)
        mTencentVodPlayer?.setOnAdClickedListener(null)
        mTencentVodPlayer?.setPlayerVipChargeListener(null)
        mTencentVodPlayer?.setOnVideoPreparingListener(null)
        mTencentVodPlayer?.setOnVideoPreparedListener(null)
        mTencentVodPlayer?.setOnCompletionListener(null)
        mTencentVodPlayer?.setOnSeekCompleteListener(null)
        mTencentVodPlayer?.setOnErrorListener(null)
        mTencentVodPlayer?.setOnInfoListener(null)
        mTencentVodPlayer?.setOnNetVideoInfoListener(null)
        mTencentVodPlayer?.setOnVideoSizeChangedListener(null)
        mTencentVodPlayer?.setOnCaptureImageListener(null)
        mTencentVodPlayer?.setOnLogoPositionListener(null)
    }

    fun setXYaxis(type: Int) {
        // Public passthrough to the SDK. startTencentPlay calls it with 0 after opening the media.
        mTencentVodPlayer?.setXYaxis(type)
    }

    /**初始化相关监听器
     */
    private fun initPlayerListener() {
        // VIP charge events are only logged and never reach the caller.
        mTencentVodPlayer?.setPlayerVipChargeListener(KttvIMediaPlayer.OnPlayerVipChargeListener { p ->
            LogUtils.i(TAG, "onPlayerVipCharge")
        })
        mTencentVodPlayer?.setOnVideoPreparingListener(KttvIMediaPlayer.OnVideoPreparingListener { p ->
            mFrameLayout?.post(Runnable {


                mIPlayCallBackEvent?.onVideoBufferStart("VideoStartBuffer")
                buffering = true
            })
        })
        mTencentVodPlayer?.setOnVideoPreparedListener(KttvIMediaPlayer.OnVideoPreparedListener { player ->
            LogUtils.i(TAG, "onVideoPrepared")
            // The prepared flag is set at once and start is called right away, but onPrepared
            // reaches the caller only 1500 ms later. Playback can therefore begin before the
            // caller hears of it.
            prepared = true
            mFrameLayout?.postDelayed(
                    Runnable { mIPlayCallBackEvent?.onPrepared(null) }, 1500)
            mTencentVodPlayer?.start()
        })
        mTencentVodPlayer?.setOnCompletionListener(KttvIMediaPlayer.OnCompletionListener {
            // Completion is forwarded with the argument 1 on the container's thread.
            mFrameLayout?.post(Runnable { mIPlayCallBackEvent?.onCompletion(1) })
        })
        mTencentVodPlayer
                ?.setOnSeekCompleteListener(KttvIMediaPlayer.OnSeekCompleteListener {

                    // A finished seek ends buffering: onVideoBufferEnd("onSeekComplete") runs and
                    // buffering turns false.
                    mFrameLayout?.post(Runnable {
                        mIPlayCallBackEvent?.onVideoBufferEnd("onSeekComplete")
                        buffering = false
                    })
                    LogUtils.i(TAG, "onSeekComplete")

                })
        mTencentVodPlayer?.setOnErrorListener(KttvIMediaPlayer.OnErrorListener{ M, WH, W, D, PDATA, EXTRA ->
            mFrameLayout?.post(Runnable { mIPlayCallBackEvent?.onError(W, D, PDATA) })
            false
        })
        mTencentVodPlayer?.setOnInfoListener(KttvIMediaPlayer.OnInfoListener { player, what, extra ->
            when (what) {
                21 -> {
                    LogUtils.d(TAG, "onInfo, what: " + what
                            + "  is KttvPlayerMsg.PLAYER_INFO_START_BUFFERING")
                    LogUtils.i(TAG, "onInfo: 开始缓冲=======================")
                    mFrameLayout?.post(Runnable {
                        mIPlayCallBackEvent?.onVideoBufferStart("VideoStartBuffer")
                        buffering = true
                    })

                }
                22 -> {
                    LogUtils.d(TAG, "onInfo, what: " + what
                            + "  is KttvPlayerMsg.PLAYER_INFO_ENDOF_BUFFERING")

                    mFrameLayout?.postDelayed(Runnable {
                        // End of buffering and start of rendering both send onVideoBufferEnd with
                        // the same "702" label, so the caller cannot tell them apart by argument.
                        mIPlayCallBackEvent?.onVideoBufferEnd("702")
                        buffering = false
                    }, 800)
                    LogUtils.i(TAG, "onInfo: 缓冲结束=======================")
                }
                26 -> {
                    LogUtils.d(TAG, "onInfo, what: " + what + "  is KttvPlayerMsg.PLAYER_INFO_RETURN_VIDEO_DURATION "
                            + extra)
                }
                29 -> {
                    LogUtils.d(TAG, "onInfo, what: " + what + "  is KttvPlayerMsg.PLAYER_INFO_RETRY_PLAYER")
                }
                31 -> {
                    LogUtils.d(TAG, "onInfo, what: " + what + "  is KttvPlayerMsg.PLAYER_INFO_PLAYER_TYPE")
                }
                32 -> {
                    LogUtils.d(TAG, "onInfo, what: " + what + "  is KttvPlayerMsg.PLAYER_INFO_PRE_AD_PLAYER_TYPE")
                }
                33 -> {
                    LogUtils.d(TAG, "onInfo, what: " + what + "  is KttvPlayerMsg.PLAYER_INFO_START_GET_VINFO")
                }
                34 -> {
                    LogUtils.d(TAG, "onInfo, what: " + what + "  is KttvPlayerMsg.PLAYER_INFO_END_GET_VINFO")
                }
                23 -> {
                    LogUtils.d(TAG, "onInfo, what: " + what + "  is KttvPlayerMsg.PLAYER_INFO_START_RENDERING")
                    // While an ad runs, rendering start leaves buffering as it is; the pre-ad
                    // prepared handler clears it instead.
                    if (!isPlayingAD()) {
                        mFrameLayout?.postDelayed(Runnable {
                            mIPlayCallBackEvent?.onVideoBufferEnd("702")
                            buffering = false
                        }, 800)
                    }
                }
                else -> {
                    LogUtils.d(TAG, "onInfo, what: " + what + ", extra: " + extra
                            + "")
                }
            }
            false
        })
        mTencentVodPlayer?.setOnNetVideoInfoListener(KttvIMediaPlayer.OnNetVideoInfoListener { player, videoInfo ->
            if (videoInfo == null) {
                return@OnNetVideoInfoListener
            }
            LogUtils.i(TAG, "onNetVideoInfo, videoInfo: "
                    + videoInfo.st)
            val definitionList = videoInfo.definitionList
            val curDef = videoInfo.curDefinition

            for (videoDefinition in definitionList) {
                LogUtils.d(TAG, "onNetVideoInfo: videoDefinition=" + videoDefinition.getDefn() + " " +
                        videoDefinition.getDefnName() + " " +
                        videoDefinition.getDefnRate() + " " +
                        videoDefinition.getFnName() + " " +
                        videoDefinition.getFileSize() + " " +
                        videoDefinition.getDefnId() + " " +
                        videoDefinition.isVip
                )
            }
            if (curDef?.getDefn() != null) {
                definition = curDef.getDefn()
            }
            LogUtils.d(
                    TAG, "onNetVideoInfo, curDef.getmDefn(): "
                    + (curDef?.getDefn() ?: "") + ", title: "
                    + videoInfo.title + ", chargeState: "
                    + videoInfo.getPayCh() + ", isPay: "
                    + videoInfo.getPay() + ", isNeedPay: "
                    + videoInfo.getNeedPay())
        })
        // Size-change, image-capture and logo-position events are only logged.
        mTencentVodPlayer?.setOnVideoSizeChangedListener(KttvIMediaPlayer.OnVideoSizeChangedListener { p, w, h ->
            LogUtils.i(TAG, "onVideoSizeChanged, width: " +
                    w + ", heigth: " + h)
        })
        mTencentVodPlayer?.setOnCaptureImageListener(object : KttvIMediaPlayer.OnCaptureImageListener {
            override fun onCaptureImageSucceed(mpImpl: KttvIMediaPlayer?, id: Int, width: Int, height: Int, bitmap: Bitmap?) {
                LogUtils.i(TAG, "onCaptureImageSucceed")
            }

            override fun onCaptureImageFailed(player: KttvIMediaPlayer?, id: Int, errorCode: Int) {
                LogUtils.w(TAG, "onCaptureImageFailed")
            }
        })
        mTencentVodPlayer?.setOnLogoPositionListener(KttvIMediaPlayer.OnLogoPositionListener{p,x,y,h,w,isShow->
            LogUtils.i(TAG, "onOriginalLogoPosition isShow: " +
                    isShow + ",x: " + x + ",y: " + y
                    + " ,h: " + h + " ,w: " + w)
        })
    }

    private fun initPlayerAdListener() {
        // Post-roll preparing and prepared both dismiss the manager's child views on the
        // container's thread. Mid-roll countdown end dismisses them and restarts the player, and
        // pre-roll events drive the buffering callbacks.
        mTencentVodPlayer?.setOnPostRollAdListener(object : KttvIMediaPlayer.OnPostRollAdListener {
            override fun onPostRollAdPreparing(mpImpl: KttvIMediaPlayer?) {
                LogUtils.i(TAG, "onPostrollAdPreparing")
                mFrameLayout?.post(Runnable { AiTV2PlayerManager.get().dismissChildren() })
            }

            override fun onPostRollAdPrepared(player: KttvIMediaPlayer, adDuration: Long) {
                LogUtils.i(TAG, "onPostrollAdPreparing")
                mFrameLayout?.post(Runnable { AiTV2PlayerManager.get().dismissChildren() })
            }
        })
        // The !! holds because initPlayerAdListener is called only after playVideo has checked
        // that the player is non-null.
        mTencentVodPlayer!!
                .setOnMidAdListener(object : KttvIMediaPlayer.OnMidAdListener {
                    override fun onMidAdPlayCompleted(p0: KttvIMediaPlayer?) {
                        LogUtils.i(TAG, "onMidAdPlayCompleted")
                    }

                    override fun onMidAdStartCountdown(p0: KttvIMediaPlayer?, p1: Long, p2: Long) {
                        LogUtils.i(TAG, "onMidAdStartCountdown")
                    }

                    override fun onMidAdEndCountdown(player: KttvIMediaPlayer, currentRemaingTime: Long) {
                        LogUtils.i(TAG, "onMidAdEndCountdown")
                        // Dismissal and restart run together in one posted Runnable. If the
                        // container has been cleared, neither happens, and player.start is not
                        // called.
                        mFrameLayout?.post(Runnable {
                            AiTV2PlayerManager.get().dismissChildren()
                            player.start()
                        })

                    }

                    override fun onMidAdCountdown(p0: KttvIMediaPlayer?, p1: Long) {
                        LogUtils.i(TAG, "onMidAdCountdown")
                    }

                    override fun onMidAdRequest(p0: KttvIMediaPlayer?): Boolean {
                        LogUtils.i(TAG, "onMidAdRequest")
                        return false
                    }

                })
        mTencentVodPlayer?.setOnPreAdListener(object : KttvIMediaPlayer.OnPreAdListener {
            override fun onPreAdPreparing(mpImpl: KttvIMediaPlayer?) {
                // A pre-roll that is preparing counts as buffering and is labelled
                // "ADStartBuffer".
                mFrameLayout?.post(Runnable {
                    mIPlayCallBackEvent
                            ?.onVideoBufferStart("ADStartBuffer")
                    buffering = true
                })
                LogUtils.i(TAG, "onPreAdPreparing")
            }

            override fun onPreAdCompletion(p0: KttvIMediaPlayer?) {

            }

            override fun onPreAdPrepared(player: KttvIMediaPlayer, adDuration: Long) {
                // After a pre-roll is prepared, the player starts at once. 1000 ms later the
                // buffer end, the flag reset and onAdStartPlaying reach the caller, in that order.
                mFrameLayout?.postDelayed(Runnable {
                    mIPlayCallBackEvent
                            ?.onVideoBufferEnd("ad_onPrepared")
                    buffering = false
                    mIPlayCallBackEvent?.onAdStartPlaying()
                }, 1000)
                LogUtils.i(TAG, "onPreAdPrepared, adDuration: " + adDuration)
                mTencentVodPlayer?.start()
            }

            override fun onPreAdEmpty(p0: KttvIMediaPlayer?) {

            }

        })
        mTencentVodPlayer
                ?.setOnAdClickedListener(object : KttvIMediaPlayer.OnAdClickedListener {
                    override fun onLandingViewClosed(p0: KttvIMediaPlayer?) {
                        LogUtils.i(TAG, "onLandingViewClosed")
                    }

                    override fun onAdWarnerTipClick(p0: KttvIMediaPlayer?) {
                        LogUtils.i(TAG, "onAdWarnerTipClick")
                    }

                    override fun onAdSkipClick(mpImpl: KttvIMediaPlayer?,
                                               isCopyRightForWarner: Boolean,
                                               index: Int) {
                        LogUtils.i(TAG, "### onAdSkipClick")
                    }

                    override fun onAdReturnClick(p0: KttvIMediaPlayer?) {
                        LogUtils.i(TAG, "onAdReturnClick")
                    }

                    override fun onAdFullScreenClick(p0: KttvIMediaPlayer?) {
                        LogUtils.i(TAG, "onAdFullScreenClick")
                    }

                    override fun onAdExitFullScreenClick(p0: KttvIMediaPlayer?) {
                        LogUtils.i(TAG, "onAdExitFullScreenClick")
                    }
                })
    }

    private fun setPlayerCookies(userInfo: KttvUserInfo) {
        val cookie = StringBuilder()
        // userInfo is filled from the SDK account according to its login type. If the VIP charge
        // object or account info is missing, userInfo is left unchanged.
        val vipChargeObj = TvTencentSdk.getInstance().getVipChargeObj() ?: return
        val accountInfo = vipChargeObj.getAccountInfo()
        if (accountInfo != null) {

            // wx sets a semicolon-joined cookie of vuserid, vusession, main_login=wx, openid, the
            // configured wxAppId and access_token. qq sets open API credentials plus a cookie with
            // only vuserid and vusession. ph and vu share a cookie ending in main_login=vu, and
            // any other value sets nothing.
            when (accountInfo.ktLogin) {
                "wx" -> {
                    userInfo.setLoginType(KttvUserInfo.LOGINTYPE.LOGIN_WX)
                    cookie.append("vuserid=")
                    cookie.append(accountInfo.vuserid)
                    cookie.append(";vusession=")
                    cookie.append(accountInfo.vusession)
                    cookie.append(";main_login=wx")
                    cookie.append(";openid=")
                    cookie.append(accountInfo.openId)
                    cookie.append(";appid=")
                    cookie.append(UniSDKShell.getInitConfig().wxAppId)
                    cookie.append(";access_token=")
                    cookie.append(accountInfo.accessToken)
                    // Only a fixed label is logged here; the cookie text is passed only to
                    // setLoginCookie.
                    LogUtils.d(TAG, "### openMediaPlayer wx cookie:")
                    LogUtils.i(TAG, "### openMediaPlayer wx cookie:")
                    userInfo.setLoginCookie(cookie.toString())
                }

                "qq" -> {
                    userInfo.setLoginType(KttvUserInfo.LOGINTYPE.LOGIN_QQ)
                    userInfo.setOpenApi(accountInfo.openId,
                            accountInfo.accessToken,
                            UniSDKShell.getInitConfig().getQQAppId(), "qzone")
                    userInfo.setLoginCookie("vuserid=" +
                            accountInfo.vuserid + ";vusession=" +
                            accountInfo.vusession)
                    LogUtils.i(TAG, "setPlayerCookies: qq")
                }

                "ph", "vu" -> {
                    userInfo.setLoginType(KttvUserInfo.LOGINTYPE.OTHERS)
                    cookie.append("vuserid=")
                    cookie.append(accountInfo.vuserid)
                    cookie.append(";vusession=")
                    cookie.append(accountInfo.vusession)
                    cookie.append(";main_login=vu")
                    LogUtils.d(TAG, "### openMediaPlayer cookie:")
                    LogUtils.i(TAG, "### openMediaPlayer cookie:")
                    userInfo.setLoginCookie(cookie.toString())
                }

                else -> {
                    LogUtils.i(TAG, "### openMediaPlayer cookie null")
                    LogUtils.i(TAG, "### openMediaPlayer cookie null")
                }
            }
        }
    }
}
