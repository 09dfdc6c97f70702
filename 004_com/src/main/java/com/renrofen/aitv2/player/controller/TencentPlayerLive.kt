/*
 * Adapts the SDK media player to the app's live-player interface. playVideo builds the SDK video
 * view inside a caller-supplied FrameLayout, registers the player and ad listeners, and opens the
 * stream with optional login cookies; releaseVideo undoes all of this. Positions shown to the UI
 * are milliseconds counted from videoData.liveStartTime, while seekForLive is given absolute
 * seconds. Most SDK callbacks are posted onto the FrameLayout's UI thread before they reach
 * eventCallBack or change the buffering flag. playVideo must run before the control methods do
 * anything; before it and after releaseVideo they fall back to null-safe defaults.
 */
package com.renrofen.aitv2.player.controller

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.view.KeyEvent
import android.widget.FrameLayout
import com.renrofen.aitv2.AiTVConfig
import com.renrofen.aitv2.bean.VideoDataStruct
import com.renrofen.aitv2.globel.LogUtils
import com.renrofen.aitv2.player.AiTV2PlayerManager
import com.renrofen.aitv2.player.utils.AiTvTimeUtils
import com.tencent.ktsdk.main.TvTencentSdk
import com.tencent.ktsdk.main.UniSDKShell
import com.tencent.ktsdk.main.sdkinterface.player.KttvIMediaPlayer
import com.tencent.ktsdk.main.sdkinterface.player.KttvIVideoViewBase
import com.tencent.ktsdk.main.sdkinterface.player.KttvPlayerVideoInfo
import com.tencent.ktsdk.main.sdkinterface.player.KttvUserInfo

/**
 * canSeek goes to BaseLivePlayer and picks between a seekable stream and one pinned to the live
 * edge. uuid is only handed back by getUuid.
 */
class TencentPlayerLive(canSeek: Boolean, private val uuid: String) : BaseLivePlayer(canSeek),
    IPlayerControlInterface {
    val TAG = "TencentPlayerLive"

    /**
     * Holds the SDK video view and its black or transparent background. It is set in playVideo and
     * cleared in releaseVideo.
     */
    private var mFrameLayout: FrameLayout? = null
    /**
     * Null before playVideo, after a failed creation and after releaseVideo, so every call on it
     * is null-safe and falls back to false or no-op.
     */
    private var mTencentVodPlayer: KttvIMediaPlayer? = null
    /**
     * vid and cid are copied from videoData on each startTencentPlay and sent as vid and pid.
     */
    private var vid: String? = null
    private var cid: String? = null
    /**
     * Starts as "0" and is overwritten only when net video info reports a non-null current
     * definition.
     */
    private var definition = "0"
    private var vipCharge: Boolean = false
    override fun getUuid(): String {
        return uuid
    }

    /**
     * Reports true whether or not a player currently exists.
     */
    override fun isAlive(): Boolean {
        return true
    }

    /** Set while the player reports buffering (between its buffer start and end events). */
    private var buffering = false

    override fun isPlayerPrepared(): Boolean = isPrepared

    override fun isBuffering(): Boolean = buffering

    /**
     * Returns false when there is no player.
     */
    override fun isPaused(): Boolean = mTencentVodPlayer?.isPausing ?: false


    /**
     * Teardown order matters. Listeners are detached before stop and release, so events raised
     * while stopping are not routed back into this object. The position job is cancelled, and
     * context and videoData are nulled. Afterwards getDuration returns 0 and seekTo does nothing
     * until the next playVideo.
     */
    override fun releaseVideo() {
        LogUtils.i(TAG, "releaseVideo------------->start!")

        vipCharge = false
        // Counterpart of notifyAppToFront in playVideo.
        TvTencentSdk.getInstance()?.playerObj?.notifyAppToBack()
        releasePlayerListener()
        mTencentVodPlayer?.stop()
        mTencentVodPlayer?.release()
        playCallBack = null
        positionJob?.cancel()
        positionJob = null
        mTencentVodPlayer = null
        mFrameLayout?.background = null
        mFrameLayout?.keepScreenOn = false
        mFrameLayout?.removeAllViews()
        context = null
        mFrameLayout = null
        videoData = null
    }

    /**
     * 释放播放器监听
     */
    private fun releasePlayerListener() {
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

    override fun isADRunning(): Boolean {
        return mTencentVodPlayer?.isADRunning ?: false
    }

    /**
     * Stores the callback, context, container and data first, so these stay set even when a later
     * step fails. It returns false with onError(-1, -1, ...) when the SDK has no player object. It
     * returns false without any callback when the media player cannot be created. On success the
     * view is added, listeners are attached and playback is opened.
     */
    override fun playVideo(context: Context, frameLayout: FrameLayout, videoDataStruct: VideoDataStruct, callBack: IPlayCallBackEvent): Boolean {
        LogUtils.i(TAG, "playVideo: 开始执行")
        playCallBack = callBack
        this.context = context
        mFrameLayout = frameLayout
        mFrameLayout?.background = null
        videoData = videoDataStruct
        // Called on every playVideo, before playerObj is read.
        TvTencentSdk.getInstance().initPlayerSdk()
        val playerObj = TvTencentSdk.getInstance().playerObj
        if (playerObj == null) {
            callBack.onError(-1, -1, "播放器未初始化")
            return false
        }
        playerObj.notifyAppToFront()

        val config = playerObj.adConfig
        // adConfig may be null, in which case the VIP countdown setting is skipped.
        config?.setEnableVipCountdown(true)

        val factory = playerObj.proxyFactory
        val videoBase = factory.createVideoView()
        // The container is painted black while a surface exists and transparent once it is
        // destroyed, so no stale frame colour remains behind the view.
        videoBase.addViewCallBack(object : KttvIVideoViewBase.IVideoViewCallBack {
            override fun onSurfaceCreated(surface: Any) {
                LogUtils.d(TAG, "onSurfaceCreated -$surface")
                mFrameLayout?.setBackgroundColor(Color.BLACK)
            }

            override fun onSurfaceDestroy(surface: Any) {
                LogUtils.d(TAG, "onSurfaceDestroy -$surface")
                //surface销毁，清空画面
                mFrameLayout?.setBackgroundColor(Color.TRANSPARENT)
            }

            override fun onSurfaceChanged(surface: Any) {
                LogUtils.d(TAG, "onSurfaceChanged -$surface")
            }
        })
        mTencentVodPlayer = factory.createMediaPlayer(videoBase)
        if (mTencentVodPlayer == null) {
            LogUtils.w(TAG, "create media player failed.")
            return false
        }
        // Set only after the player exists. releaseVideo turns it off again.
        mFrameLayout?.keepScreenOn = true
        frameLayout.addView(videoBase.translateView())
        // Listeners are attached before openMediaPlayer, so early preparing, pre-ad and info
        // events are not missed.
        initPlayerListener()
        initPlayerAdListener()
        // Stops any previous session on this player before startTencentPlay opens the new one.
        mTencentVodPlayer?.stop()
        startTencentPlay()

        LogUtils.i(TAG, "playVideo: 执行结束 ")
        return true
    }

    /**
     * Gives the SDK player first refusal of key events; false when there is no player.
     */
    override fun onKeyEvent(event: KeyEvent): Boolean {
        return mTencentVodPlayer?.onKeyEvent(event)?:false
    }


    /**
     * 腾讯播放器播放
     */
    private fun startTencentPlay() {
        if (videoData == null) {
            LogUtils.w(TAG, "startTencentPlay: videoData==null")
            return
        }

        val playerVideoInfo = KttvPlayerVideoInfo()
        vid = videoData?.tencentVid
        cid = videoData?.tencentCid
        playerVideoInfo.playType = 1
        playerVideoInfo.vid = vid
        playerVideoInfo.pid = cid

        val willPlayVideo = playerVideoInfo

        val userInfo = KttvUserInfo()
        if (AiTVConfig.instant.isLogin.invoke()) {
            setPlayerCookies(userInfo)
            LogUtils.i(TAG, "startTencentPlay: setPlayerCookies true")
        } else {
            LogUtils.i(TAG, "startTencentPlay: setPlayerCookies false")
        }

        videoData?.isResume = false

        // "auto", 0 and 0 are passed to the SDK unchanged.
        mTencentVodPlayer?.openMediaPlayer(userInfo, willPlayVideo, "auto", 0, 0)
        // 0 selects landscape, per setXYaxis's own doc.
        setXYaxis(0)
    }

    /**
     * 设置腾讯播放器登录信息
     *
     * @param userInfo
     */
    private fun setPlayerCookies(userInfo: KttvUserInfo) {
        val cookie = StringBuilder()
        val vipChargeInterface = TvTencentSdk.getInstance().vipChargeObj
        if (vipChargeInterface == null) {
            return
        }

        val accountInfo = vipChargeInterface.accountInfo
        if (accountInfo == null) {
            return
        }

        when (accountInfo.ktLogin) {
            "qq" -> {
                userInfo.loginType = KttvUserInfo.LOGINTYPE.LOGIN_QQ
                // For "qq", the open API credentials are set in addition to the vuserid/vusession
                // cookie.
                userInfo.setOpenApi(accountInfo.openId, accountInfo.accessToken, UniSDKShell.getInitConfig().qqAppId, "qzone")
                cookie.append("vuserid=").append(accountInfo.vuserid).append(";vusession=").append(accountInfo.vusession)
                userInfo.loginCookie = cookie.toString()

                LogUtils.i(TAG, "setPlayerCookies: qq")
            }
            "wx" -> {
                userInfo.loginType = KttvUserInfo.LOGINTYPE.LOGIN_WX
                // For "wx", openid, appid and access_token are carried inside the cookie string
                // itself; setOpenApi is not called.
                cookie.append("vuserid=").append(accountInfo.vuserid).append(";vusession=").append(accountInfo.vusession).append(";main_login=wx").append(";openid=").append(accountInfo.openId).append(";appid=").append(UniSDKShell.getInitConfig().wxAppId).append(";access_token=").append(accountInfo.accessToken)
                LogUtils.d(TAG, "### openMediaPlayer wx cookie:")
                LogUtils.i(TAG, "### openMediaPlayer wx cookie:")
                userInfo.loginCookie = cookie.toString()
            }
            "vu", "ph" -> {
                userInfo.loginType = KttvUserInfo.LOGINTYPE.OTHERS
                cookie.append("vuserid=").append(accountInfo.vuserid).append(";vusession=").append(accountInfo.vusession).append(";main_login=vu")
                LogUtils.d(TAG, "### openMediaPlayer cookie:")
                LogUtils.i(TAG, "### openMediaPlayer cookie:")
                userInfo.loginCookie = cookie.toString()
            }
            else -> {
                LogUtils.i(TAG, "### openMediaPlayer cookie null")
                LogUtils.i(TAG, "### openMediaPlayer cookie null")
            }
        }
    }

    /**
     * Stops only a player that is currently playing. It returns false when the player is paused,
     * missing, or throws. Unlike pauseVideo, it leaves the position process running.
     */
    override fun stopVideo(): Boolean {
        LogUtils.i(TAG, "stopVideo: ")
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

    /**
     * Pauses only while playing, and stops the position process so the reported position holds
     * still while paused.
     */
    override fun pauseVideo(): Boolean {
        if (mTencentVodPlayer?.isPlaying == true) {
            mTencentVodPlayer?.pause()
            stopPositionProcess()
            return true
        } else {
            return false
        }
    }

    /**
     * isResume is set to true even when the call returns false because playback is already
     * running. The position process starts before the player resumes.
     */
    override fun startVideo(): Boolean {
        LogUtils.i(TAG, "start: ")
        videoData?.isResume = true
        return if (mTencentVodPlayer?.isPlaying == true) {
            false
        } else {
            startPositionProcess()
            mTencentVodPlayer?.start()
            true
        }
    }

    /**
     * Elapsed live time in milliseconds: the current time from AiTvTimeUtils minus liveStartTime.
     * With now = 1,600,000 and liveStartTime = 1,000,000 this gives 600,000 ms (10 minutes). When
     * videoData is null, nothing is subtracted.
     */
    override fun getMaxProcess(): Long {
        LogUtils.i(TAG, "PlayerSeekBarView ${AiTvTimeUtils.getInstance().currentTimeMillis()} ${videoData?.liveStartTime?:0L} ${AiTvTimeUtils.getInstance().currentTimeMillis()-(videoData?.liveStartTime?:0L)}")
        return AiTvTimeUtils.getInstance().currentTimeMillis()-(videoData?.liveStartTime?:0L)
    }

    override fun isPlaying(): Boolean {
        LogUtils.i(TAG,"isPlaying: ${mTencentVodPlayer?.isPlaying}")
        return mTencentVodPlayer?.isPlaying?:false
    }

    /**
     * Returns the constructor flag; it never changes during the player's life.
     */
    override fun canSeek(): Boolean {
        return canSeek
    }

    override fun isPlayingAD(): Boolean {
        return mTencentVodPlayer?.isADRunning ?: false
    }

    /**
     * Planned live length from the start and end times in videoData; 0 when there is no videoData.
     */
    override fun getDuration(): Long {
        return videoData?.let {
            it.liveEndTime - it.liveStartTime
        } ?: 0L
    }

    /**
     * Returns the stored position. It is set by seekTo and on the first prepare of a non-seekable
     * stream, and maintained by the base class's position process.
     */
    override fun getCurrentPosition(): Long {
        return position
    }

    /**
     * Converts a relative millisecond position into absolute seconds for seekForLive. Example:
     * position 90,000 with liveStartTime 1,700,000,000,000 gives 1,700,000,090,000 / 1000 =
     * 1,700,000,090. Integer division drops any leftover milliseconds. Nothing happens when
     * videoData is null.
     */
    override fun seekTo(position: Long) {
        LogUtils.i(TAG,"---->seekTo:$position -->seekForLive:${position+(videoData?.liveStartTime?:0L)}")
        if(videoData!=null) {
            this.position = position
            mTencentVodPlayer?.seekForLive((position + videoData!!.liveStartTime) / 1000)
        }
    }


    /**
     * 设置横竖屏显示
     *
     * @param type 0 横屏   1 竖屏
     */
    private fun setXYaxis(type: Int) {
        mTencentVodPlayer?.setXYaxis(type)
    }

    /**
     * Registers the playback listeners. Each one that touches eventCallBack or buffering posts to
     * mFrameLayout, so if the container is already null the event is dropped.
     */
    private fun initPlayerListener() {



        mTencentVodPlayer?.setPlayerVipChargeListener(object : KttvIMediaPlayer.OnPlayerVipChargeListener {
            override fun onPlayerVipCharge(mpImpl: KttvIMediaPlayer?) {
                LogUtils.i(TAG, "onPlayerVipCharge")
            }

        })

        // Preparing is reported to the UI as the start of buffering.
        mTencentVodPlayer?.setOnVideoPreparingListener(object : KttvIMediaPlayer.OnVideoPreparingListener {
            override fun onVideoPreparing(mpImpl: KttvIMediaPlayer?) {
                mFrameLayout?.post {
                    eventCallBack.onVideoBufferStart("VideoStartBuffer")
                    buffering = true
                }
            }

        })

        // On the first prepare, a seekable stream seeks to historyPosition, while a live-only
        // stream sets the position to now minus liveStartTime, starts tracking and reports
        // onPrepared after 1000 ms. isPrepared is then set, so later prepares of a seekable stream
        // restart tracking and report onPrepared again. Non-seekable streams get no further
        // onPrepared. The player is started in every case.
        mTencentVodPlayer?.setOnVideoPreparedListener(object : KttvIMediaPlayer.OnVideoPreparedListener {
            override fun onVideoPrepared(iMediaPlayer: KttvIMediaPlayer?) {
                LogUtils.i(TAG, "onVideoPrepared")
                if (!isPrepared) {
                    if (canSeek) {
                        seekTo((videoData?.historyPosition?:0).toLong())
                    } else {
                        position = AiTvTimeUtils.getInstance().currentTimeMillis() - (videoData?.liveStartTime?:0L)
                        startPositionProcess()
                        mFrameLayout?.postDelayed({
                            eventCallBack.onPrepared(null)
                        },1000)
                    }
                    isPrepared = true
                } else if(canSeek) {
                    startPositionProcess()
                    mFrameLayout?.postDelayed({
                        eventCallBack.onPrepared(null)
                    },1000)
                }
                mTencentVodPlayer?.start()
            }
        })

        // Completion is always reported with code 1.
        mTencentVodPlayer?.setOnCompletionListener(object : KttvIMediaPlayer.OnCompletionListener {
            override fun onCompletion(iMediaPlayer: KttvIMediaPlayer?) {
                mFrameLayout?.post {
                    eventCallBack.onCompletion(1)
                }
            }
        })

        // A finished seek ends buffering without delay.
        mTencentVodPlayer?.setOnSeekCompleteListener(object : KttvIMediaPlayer.OnSeekCompleteListener {
            override fun onSeekComplete(iMediaPlayer: KttvIMediaPlayer?) {


                mFrameLayout?.post {
                    eventCallBack.onVideoBufferEnd("onSeekComplete")
                    buffering = false
                }
                LogUtils.i(TAG, "onSeekComplete")
            }
        })

        // Errors are only forwarded to eventCallBack; returning false leaves the SDK's own error
        // handling in place.
        mTencentVodPlayer?.setOnErrorListener(object : KttvIMediaPlayer.OnErrorListener {
            override fun onError(iMediaPlayer: KttvIMediaPlayer?, type: Int, what: Int, extra: Int, errTip: String?, obj: Any?): Boolean {
                mFrameLayout?.post {
                    eventCallBack.onError(what, extra, errTip)
                }
                return false
            }

        })

        // Only three codes affect state. Code 21 starts buffering right away. Codes 22 and 23 end
        // buffering after an 800 ms delay, and 23 only when no ad is running, so an ad frame does
        // not hide the buffering indicator. All other codes are just logged. Returning false does
        // not consume the event.
        mTencentVodPlayer?.setOnInfoListener(object : KttvIMediaPlayer.OnInfoListener {
            override fun onInfo(iMediaPlayer: KttvIMediaPlayer?, what: Int, extra: Any?): Boolean {
                when (what) {
                    33 -> {
                        LogUtils.d(TAG, "onInfo, what: $what is KttvPlayerMsg.PLAYER_INFO_START_GET_VINFO")
                    }
                    34 -> {
                        LogUtils.d(TAG, "onInfo, what: $what  is KttvPlayerMsg.PLAYER_INFO_END_GET_VINFO")
                    }
                    21 -> {
                        LogUtils.d(TAG, "onInfo, what: $what  is KttvPlayerMsg.PLAYER_INFO_START_BUFFERING")
                        LogUtils.i(TAG, "onInfo: 开始缓冲=======================")
                        mFrameLayout?.post {
                            eventCallBack.onVideoBufferStart("VideoStartBuffer")
                            buffering = true
                        }
                    }
                    22 -> {
                        LogUtils.d(TAG, "onInfo, what: $what  is KttvPlayerMsg.PLAYER_INFO_ENDOF_BUFFERING")
                        mFrameLayout?.postDelayed({
                            eventCallBack.onVideoBufferEnd("702")
                            buffering = false
                        }, 800)
                        LogUtils.i(TAG, "onInfo: 缓冲结束=======================")
                    }
                    23 -> {
                        LogUtils.d(TAG, "onInfo, what: $what  is KttvPlayerMsg.PLAYER_INFO_START_RENDERING")

                        if (!isPlayingAD()) {
                            mFrameLayout?.postDelayed({
                                eventCallBack.onVideoBufferEnd("702")
                                buffering = false
                            }, 800)
                        }
                    }
                    26 -> {
                        LogUtils.d(TAG, "onInfo, what: $what" + " is KttvPlayerMsg.PLAYER_INFO_RETURN_VIDEO_DURATION " + extra)
                    }
                    31 -> LogUtils.d(TAG, "onInfo, what: $what  is KttvPlayerMsg.PLAYER_INFO_PLAYER_TYPE")
                    32 -> LogUtils.d(TAG, "onInfo, what: $what  is KttvPlayerMsg.PLAYER_INFO_PRE_AD_PLAYER_TYPE")
                    29 -> LogUtils.d(TAG, "onInfo, what: $what  is KttvPlayerMsg.PLAYER_INFO_RETRY_PLAYER")

                    else -> LogUtils.d(TAG, "onInfo, what: $what, extra: $extra")
                }
                return false
            }
        })

        // Passes the server tick to AiTvTimeUtils.adjustSystemTime. getMaxProcess and the first
        // live position both read time from that utility. A missing or non-numeric svrTick is
        // passed as 0. Null videoInfo is ignored.
        mTencentVodPlayer?.setOnNetVideoInfoListener { iMediaPlayer, videoInfo ->
            if (videoInfo == null) return@setOnNetVideoInfoListener
            LogUtils.i(TAG, "onNetVideoInfo, videoInfo: " + videoInfo.st)

            val definitionList = videoInfo.definitionList
            val curDef = videoInfo.curDefinition
            AiTvTimeUtils.getInstance().adjustSystemTime(videoInfo.svrTick?.toLongOrNull() ?: 0L)
            for (videoDefinition in definitionList) {
                LogUtils.d(TAG, "onNetVideoInfo: videoDefinition=" + videoDefinition.defn + " "
                        + videoDefinition.defnName + " " + videoDefinition.defnRate + " "
                        + videoDefinition.fnName + " " + videoDefinition.fileSize + " " + videoDefinition.defnId
                        + " " + videoDefinition.isVip)
            }
            // Keeps the previous definition when the SDK reports none.
            if (curDef?.defn != null) {
                definition = curDef.defn

            }

            LogUtils.d(TAG, "onNetVideoInfo, curDef.getmDefn(): "
                    + (if (curDef != null) curDef.defn else "")
                    + ", title: " + videoInfo.title
                    + ", chargeState: " + videoInfo.payCh
                    + ", isPay: " + videoInfo.pay
                    + ", isNeedPay: " + videoInfo.needPay)
        }

        // The size, capture and logo listeners below only log; they change no state.
        mTencentVodPlayer?.setOnVideoSizeChangedListener(object : KttvIMediaPlayer.OnVideoSizeChangedListener {
            override fun onVideoSizeChanged(iMediaPlayer: KttvIMediaPlayer?, width: Int, height: Int) {
                LogUtils.i(TAG, "onVideoSizeChanged, width: $width, heigth: $height")

            }
        })

        mTencentVodPlayer?.setOnCaptureImageListener(object : KttvIMediaPlayer.OnCaptureImageListener {
            override fun onCaptureImageSucceed(mpImpl: KttvIMediaPlayer, sessionId: Int, width: Int, height: Int, bmp: Bitmap) {
                LogUtils.i(TAG, "onCaptureImageSucceed")
            }

            override fun onCaptureImageFailed(mpImpl: KttvIMediaPlayer, sessionId: Int, state: Int) {
                LogUtils.w(TAG, "onCaptureImageFailed")
            }
        })


        mTencentVodPlayer?.setOnLogoPositionListener(object : KttvIMediaPlayer.OnLogoPositionListener {
            override fun onOriginalLogoPosition(mpImpl: KttvIMediaPlayer?, x: Int, y: Int, h: Int, w: Int, show: Boolean) {
                LogUtils.i(TAG, "onOriginalLogoPosition isShow: $show,x: $x,y: $y ,h: $h ,w: $w")
            }

        })
    }

    /**
     * Registers the ad listeners. Post-roll preparation and the end of a mid-roll countdown
     * dismiss the manager's child views on the UI thread. The mid-roll path also restarts the
     * player passed into the callback.
     */
    private fun initPlayerAdListener() {

        mTencentVodPlayer?.setOnPostRollAdListener(object : KttvIMediaPlayer.OnPostRollAdListener {
            override fun onPostRollAdPreparing(mpImpl: KttvIMediaPlayer?) {
                LogUtils.i(TAG, "onPostrollAdPreparing")
                mFrameLayout?.post {
                    AiTV2PlayerManager.get().dismissChildren()
                }
            }

            override fun onPostRollAdPrepared(mpImpl: KttvIMediaPlayer?, duration: Long) {
                LogUtils.i(TAG, "onPostrollAdPrepared, adDuration: $duration")
                mFrameLayout?.post {
                    AiTV2PlayerManager.get().dismissChildren()
                }
            }
        })

        mTencentVodPlayer?.setOnMidAdListener(object : KttvIMediaPlayer.OnMidAdListener {
            override fun onMidAdStartCountdown(mpImpl: KttvIMediaPlayer, duration: Long, type: Long) {
                LogUtils.i(TAG, "onMidAdStartCountdown")
            }

            override fun onMidAdPlayCompleted(mpImpl: KttvIMediaPlayer) {
                LogUtils.i(TAG, "onMidAdPlayCompleted")
            }

            override fun onMidAdEndCountdown(mpImpl: KttvIMediaPlayer, duration: Long) {
                LogUtils.i(TAG, "onMidAdEndCountdown")
                mFrameLayout?.post {
                    AiTV2PlayerManager.get().dismissChildren()
                    mpImpl.start()
                }
            }

            override fun onMidAdCountdown(mpImpl: KttvIMediaPlayer, duration: Long) {
                LogUtils.i(TAG, "onMidAdCountdown")
            }

            // Returning false leaves the mid-roll request to the SDK's default handling.
            override fun onMidAdRequest(mpImpl: KttvIMediaPlayer): Boolean {
                LogUtils.i(TAG, "onMidAdRequest")
                return false
            }
        })


        // The pre-roll ad drives the same buffering flag as the main video: preparing starts it,
        // and prepared ends it and reports onAdStartPlaying. The player is started right away,
        // while the UI updates are posted.
        mTencentVodPlayer?.setOnPreAdListener(object : KttvIMediaPlayer.OnPreAdListener {
            override fun onPreAdCompletion(mpImpl: KttvIMediaPlayer?) {
            }

            override fun onPreAdPreparing(mpImpl: KttvIMediaPlayer) {
                mFrameLayout?.post {
                    eventCallBack.onVideoBufferStart("ADStartBuffer")
                    buffering = true
                }
                LogUtils.i(TAG, "onPreAdPreparing")
            }

            override fun onPreAdPrepared(mpImpl: KttvIMediaPlayer, duration: Long) {
                mFrameLayout?.post {
                    eventCallBack.onVideoBufferEnd("ad_onPrepared")
                    buffering = false
                    eventCallBack.onAdStartPlaying()
                }
                LogUtils.i(TAG, "onPreAdPrepared, adDuration: $duration")
                mTencentVodPlayer?.start()
            }

            override fun onPreAdEmpty(mpImpl: KttvIMediaPlayer?) {
            }
        })

        // Ad click events are logged only; none changes playback or UI state.
        mTencentVodPlayer?.setOnAdClickedListener(object : KttvIMediaPlayer.OnAdClickedListener {
            override fun onLandingViewClosed(mpImpl: KttvIMediaPlayer) {
                LogUtils.i(TAG, "onLandingViewClosed")
            }

            override fun onAdWarnerTipClick(mpImpl: KttvIMediaPlayer) {
                LogUtils.i(TAG, "onAdWarnerTipClick")
            }

            override fun onAdSkipClick(mpImpl: KttvIMediaPlayer, isPaused: Boolean, type: Int) {
                LogUtils.i(TAG, "### onAdSkipClick")
            }

            override fun onAdReturnClick(mpImpl: KttvIMediaPlayer) {
                LogUtils.i(TAG, "onAdReturnClick")
            }

            override fun onAdFullScreenClick(mpImpl: KttvIMediaPlayer) {
                LogUtils.i(TAG, "onAdFullScreenClick")
            }

            override fun onAdExitFullScreenClick(mpImpl: KttvIMediaPlayer) {
                LogUtils.i(TAG, "onAdExitFullScreenClick")
            }
        })

    }
}
