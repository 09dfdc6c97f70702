/*
 * Runs the player's bottom menu popup. It takes the play list and recommendation list pushed
 * through PlayerObservable and builds a TencentBottomMenuPopup from them in show2. It then turns
 * the popup's choices into definition changes, speed and screen-ratio changes, or new play
 * requests sent back through PlayerObservable. How a definition choice is handled depends on
 * sourceType, which setTencentVodSource or setDefinitionSource must set before show2; with neither
 * set, definition picks do nothing. While the popup is hidden, up and down keys step through the
 * play list and the menu key opens the popup.
 */
package com.renrofen.plugin.player.player.tencent

import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import com.renrofen.AppContext
import com.renrofen.AppHolder
import com.renrofen.cms.BootGuide
import com.renrofen.cms.CmsRequests
import com.renrofen.cms.CmsResultCallback
import com.renrofen.cms.bean.ShortData
import com.renrofen.cms.bean.TxVipDetail
import com.renrofen.log.TvLogHelper
import com.renrofen.n1.storage.StorageManager
import com.renrofen.extend.dml.SystemConfig
import com.renrofen.gson.reflect.TypeToken
import com.renrofen.plugin.player.player.KeyListener
import com.renrofen.libs.widget.LeanHorizontalGridView
import com.renrofen.player.PlayerObservable
import com.renrofen.plugin.player.player.DefinitionData
import com.renrofen.plugin.player.player.ShortVideoController
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerView
import com.renrofen.plugin.usercenter.LoginInterceptor
import com.renrofen.plugin.usercenter.view.LoginUtil
import com.renrofen.utils.DensityUtils2
import com.renrofen.utils.JsonUtil
import com.renrofen.utils.ToastUtil
import com.renrofen.utils.VideoDefinitionUtils
import java.util.Locale
import java.util.Observable
import java.util.Observer
import tv.newtv.cboxtv.focus.EventReporter

/**
 * Implements Observer so that playList and recommendList are filled only by update; until a
 * PlayList has arrived, show2 returns at once and the up/down keys have no list to step through.
 */
class InfoVideoBottomPopupWindow(val playerView: NewTVLauncherPlayerView?) : KeyListener, Observer {
    companion object {
        const val TYPE_TENCENT_VOD = 1
        const val TYPE_DEFINITION = 2

        const val TAG = "InfoVideoBottomPopupWindow"
    }

    init {
        // The observer is added as soon as the object is built, and release is the only place that
        // removes it, so an instance that is never released keeps receiving PlayerObservable
        // updates.
        PlayerObservable.getInstance().addObserver(this)
    }

    /**
     * Created on the first show2 and reused after that; its listeners are installed only when it
     * is created, and release sets it to null so a later show2 would build it again.
     */
    private var popup: TencentBottomMenuPopup? = null

    /**
     * Index of the current item, copied from the play list in show2 only when it is inside the
     * list bounds. It drives checkIsCurrentPlay, getCurrentTypeName, hasMatchingContentType and
     * the item the popup first selects.
     */
    private var playIndex: Int = 0
    private var definitionData: DefinitionData? = null

    private var tencentVod: TencentVodPresenter? = null

    /**
     * 1 表示腾讯点播，2 表示普通视频源，(可用于切换清晰度)
     */
    private var sourceType: Int? = null
    /**
     * Set asynchronously by requestVipStatus, and only for TYPE_DEFINITION sources; until a reply
     * arrives, playDefinition treats the user as non-VIP.
     */
    private var isVip: Boolean = false
    /**
     * Kept so that each new check and release can cancel the previous toast before another one is
     * built.
     */
    private var toast: ToastUtil.ToastDelegate? = null

    private var callback: ShortVideoController? = null

    private var playList: PlayerObservable.PlayList? = null
    private var recommendList: PlayerObservable.RecommendList? = null
    /**
     * Block id taken from each PlayList update and sent with every play, append and recommendation
     * dispatch.
     */
    private var playListId: String? = ""
    /**
     * For layout_243, every scroll sends an append request for the block. Otherwise a request is
     * sent only when the list has more than 10 items and the focused position is within the last
     * 10. Example: with 30 items, focus 20 passes 20 >= 20 and requests more, while focus 19 does
     * nothing.
     */
    private fun requestNextPage(focusPosition: Int) {
        val totalData = playList?.totalDataList
        totalData ?: return
        TvLogHelper.error(
            TAG,
            "showBottomPopUpWindow requestNextPageData totalData=" + totalData.size +
                "focusPosition=" + focusPosition
        )
        if (isLayout243()) {
            PlayerObservable.getInstance().dispatchAppendPlayListForShortVideoBlock(focusPosition, playListId)
        } else {
            if (totalData.size > focusPosition && totalData.size > 10 && focusPosition >= totalData.size - 10) {
                PlayerObservable.getInstance().dispatchAppendPlayList(playList?.playTypeValue, playListId)
            }
        }
    }

    private fun setShowingView(view: Int) {
        playerView?.setShowingView(view)
    }

    private fun setVip(vip: Boolean) {
        this.isVip = vip
    }

    /**
     * Has three outcomes. Unpaid content whose current definition code is not above the chosen one
     * opens the login/pay flow. A VIP-only definition picked by a non-VIP user opens the cashier.
     * Anything else switches the source at once. In both blocked paths the wanted definition is
     * saved under tempDefinition and reported.
     */
    private fun playDefinition(definition: String) {
        val playVideoDataStruct = playerView?.mCurrentVideoDataStruct
        // Example: if the current definitionNewTV maps to code 2 and the chosen definition to 3,
        // then 2 <= 3 holds and the user goes to LoginInterceptor instead of switching. Choosing a
        // lower code skips this branch.
        if (playVideoDataStruct != null && !playVideoDataStruct.isPaidState &&
            !TextUtils.isEmpty(playVideoDataStruct.definitionNewTV) &&
            VideoDefinitionUtils.getDefinitionCode(playVideoDataStruct.definitionNewTV) <= VideoDefinitionUtils.getDefinitionCode(definition)
        ) {
            LoginInterceptor.openPage(
                AppContext.getContext(),
                playerView,
                playerView?.inH5,
                playVideoDataStruct,
                false,
                null,
                false,
                null,
                0
            )
            StorageManager.getConfig().put("tempDefinition", definition)
            EventReporter.reportEvent(AppContext.getContext(), "", definition)
        } else {
            // The VIP check needs both a non-VIP user and definitionData marking the definition as
            // VIP; if definitionData is null, the comparison with true fails and the switch
            // happens directly.
            if (!isVip && definitionData?.isVip(definition) == true) {
                val bundle = Bundle()
                bundle.putString(
                    "JUMP_MEMBER_CENTER_AD_TYPE_KEY",
                    "JUMP_MEMBER_CENTER_AD_TYPE_TX"
                )
                // The half-screen cashier is used when LoginUtil allows it for this player view;
                // otherwise the full member center page opens with the same bundle.
                if (LoginUtil.shouldShowHalfScreenCashier(playerView, false, playerView?.inH5)) {
                    LoginUtil.showHalfScreenCashier(playerView, bundle)
                } else {
                    LoginInterceptor.openTarget("com.renrofen.user.v2.MemberCenterActivity", bundle)
                }
                StorageManager.getConfig().put("tempDefinition", definition)
                EventReporter.reportEvent(AppContext.getContext(), "", definition)
            } else {
                playerView?.let {
                    it.setDataSource(definition)
                    ToastUtil.createToast(AppHolder.getContext3(), "清晰度切换完成", Toast.LENGTH_SHORT).show()
                }
            }
        }

    }

    /**
     * Cancels any earlier toast first so that repeated clicks do not stack them. Returns true,
     * after building a centred toast, only when the clicked position is the one playing and the
     * list holds an item there. Any other position returns false, so the caller starts playback.
     */
    private fun checkIsCurrentPlay(position: Int): Boolean {
        toast?.cancel()
        toast = null
        if (position == playIndex) {
            playList?.totalDataList?.getOrNull(position) ?: return false
            toast = ToastUtil.createToastWith(AppHolder.getContext3(), "正在为您播放该视频", Toast.LENGTH_SHORT) {
                onShow {
                    it?.setGravity(
                        Gravity.CENTER,
                        0,
                        DensityUtils2.px2h(AppHolder.getContext3(), -80).toInt()
                    )
                }
            }
            return true
        }
        return false
    }

    /**
     * Both setters overwrite sourceType, so whichever was called last decides how definition picks
     * are routed.
     */
    fun setTencentVodSource(tencentVod: TencentVodPresenter) {
        this.tencentVod = tencentVod
        this.definitionData = tencentVod.definitionData
        this.sourceType = TYPE_TENCENT_VOD
    }

    /**
     * Definition choices from the popup then go through playDefinition rather than the Tencent
     * presenter.
     */
    fun setDefinitionSource(videoInfo: DefinitionData, controller: ShortVideoController?) {
        this.definitionData = videoInfo
        this.callback = controller
        this.sourceType = TYPE_DEFINITION
    }

    /**
     * Does nothing while the popup is showing or before a PlayList has arrived. Otherwise it
     * copies the play and recommendation lists, starts the VIP lookup that suits sourceType,
     * creates the popup on first use, and then configures it for live or on-demand mode.
     */
    fun show2(isLive: Boolean) {
        if (popup?.isShowing() == true) {
            return
        }

        val data = playList ?: return
        val playListDataList = mutableListOf<ShortData>()
        val totalDataList = data.totalDataList
        if (!totalDataList.isNullOrEmpty()) {
            playListDataList.addAll(totalDataList)
            // The bounds check keeps playIndex valid. Example: a playIndexValue of 5 with only 3
            // items leaves the old playIndex in place.
            if (data.playIndexValue >= 0 && data.playIndexValue < totalDataList.size) playIndex = data.playIndexValue
        }

        val isTencentSource = isTencentSource(playListDataList)
        val recommendToShow = mutableListOf<ShortData>()
        val recommendDataList = recommendList?.recommendDataList
        if (!recommendDataList.isNullOrEmpty()) recommendToShow.addAll(recommendDataList)

        if (sourceType == TYPE_TENCENT_VOD) {
            tencentVod?.setLiveMode(isLive)
            tencentVod?.requestVipDetails()
        } else if (sourceType == TYPE_DEFINITION && hasMatchingContentType(playListDataList)) {
            requestVipStatus()
        }

        if (popup == null) {
            popup = TencentBottomMenuPopup().also { popup ->
                popup.showPanel(playerView, definitionData, playListDataList, playIndex, playList?.totalDataList?.getOrNull(playIndex))
                popup.setDefinitionListener { definition ->
                    if (sourceType == TYPE_DEFINITION) {
                        playDefinition(definition)
                    } else if (sourceType == TYPE_TENCENT_VOD) {
                        tencentVod?.changeDefinition2(definition)
                    }
                }
                popup.setSpeedRatioSelectListener { item ->
                    playerView?.setSpeedRatio(item.speedRatio)
                }
                popup.setScreenRatioListener {
                    playerView?.setXYaxis(it)
                }
                // A click on the item already playing only triggers the toast. Any other click
                // hides the popup, dispatches playback of that position with the whole list, and
                // resets the showing view to 0.
                popup.setPlayListCallback { _, position ->
                    TvLogHelper.error(
                        TAG,
                        "showBottomPopUpWindow setListener recommendData=" + this@InfoVideoBottomPopupWindow.playList?.totalDataList
                            + "position=" + position
                    )
                    if (!checkIsCurrentPlay(position)) {
                        gone()
                        PlayerObservable.getInstance().dispatchPlayVideo(
                            this@InfoVideoBottomPopupWindow.playList?.totalDataList,
                            position,
                            this@InfoVideoBottomPopupWindow.playList?.playTypeValue,
                            this@InfoVideoBottomPopupWindow.playListId
                        )
                        setShowingView(0)
                    }
                }
                // A recommendation click always hides the popup and leaves PlayerObservable to
                // resolve the position against its recommendation data.
                popup.setLordMaticCallback { view, position ->
                    gone()
                    TvLogHelper.error(
                        TAG,
                        "showBottomPopUpWindow setLordMaticClickListener position=$position"
                    )
                    PlayerObservable.getInstance()
                        .dispatchClickRecommendItem(position, this@InfoVideoBottomPopupWindow.playList?.playTypeValue, this@InfoVideoBottomPopupWindow.playListId)
                    setShowingView(0)
                }
                // Each scroll of the play-list grid passes the focused position to
                // requestNextPage, which decides whether to load more items.
                popup.addPlayListScrollListener(object : RecyclerView.OnScrollListener() {
                    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                        super.onScrolled(recyclerView, dx, dy)
                        if (recyclerView is LeanHorizontalGridView) {
                            val selectedPosition = recyclerView.getSelectedPosition()
                            requestNextPage(selectedPosition)
                        }
                    }
                })
                // On dismissal, the player view refreshes its hint view.
                popup.setOnDismissListener {
                    playerView?.setYgHintView()
                }
                popup.setSkipListener {
                }
                popup.setSpeedRatioSelectListener { item ->
                    playerView?.setSpeedRatio(item.speedRatio)
                }
            }
        }

        // Live mode always shows the play list and gives the popup the live info. Definitions are
        // offered only for Tencent sources.
        if (isLive) {
            popup?.setPlayListItems(playListDataList)

            val liveInfo = playerView?.defaultConfig?.liveInfo
            val multiViewSize = liveInfo?.multiplePerspectivesList?.size ?: 0
            // With more than one perspective, the popup offers multi-view switching, which writes
            // the chosen index into the live info and restarts paid live playback. With one or
            // none, the recommendation row is shown instead.
            if (multiViewSize > 1) {
                popup?.setMultiViewCallback { view, index ->
                    val info = playerView?.defaultConfig?.liveInfo
                    if (playerView != null && info != null) {
                        info.multiplePerspectivesIndex = index
                        playerView.playPayLive(info, playerView.mLiveListener)
                    }
                }
            } else {
                popup?.selectLordMatic(0, false)
                popup?.setLordMaticListAndFocus(recommendToShow, "", true)
            }
            popup?.selectPlayItem(playIndex, !isTencentSource)
            popup?.updateLiveState(
                playerView?.defaultConfig?.liveInfo,
                true,
                recommendToShow.isNotEmpty()
            )
            popup?.setLiveMode(true)
            popup?.setDefinitionVisible(isTencentSource)
            popup?.showAndFocus(isTencentSource)
        } else {
            // Speed selection is shown only for items that pass the content-type check while
            // SystemConfig enables speed play. It is hidden when the current item's typeName is
            // found inside the SWITCH_NSPEED_PLAY_ENTER_FILTER string, which is a substring match
            // on that string.
            val speedNavigation = if (hasMatchingContentType(playListDataList)) {
                val enable = SystemConfig.getLazyInstance().isSpeedPlayEnabled()
                val disabledCategories = BootGuide.getBaseUrl("SWITCH_NSPEED_PLAY_ENTER_FILTER")
                val currentTypeName = getCurrentTypeName(playListDataList)
                if (disabledCategories.isNotEmpty() && currentTypeName.isNotEmpty() && disabledCategories.contains(currentTypeName)) {
                    false
                } else {
                    enable
                }
            } else {
                false
            }
            popup?.setLiveMode(false)
            popup?.setPlayListItems(playListDataList)
            popup?.setLordMaticListAndFocus(recommendToShow, "", true)
            popup?.selectLordMatic(0, false)
            popup?.setVideoData(playerView?.mCurrentVideoDataStruct)
            popup?.setDefinitionVisible(hasMatchingContentType(playListDataList))
            popup?.selectPlayItem(playIndex, !isTencentSource)
            // On-demand mode turns off play-list looping and passes the current video data so that
            // the popup can reflect it.
            popup?.setPlayListLoop(false)
            popup?.setSpeedRatioVisible(speedNavigation)
            popup?.showAndFocus(isTencentSource)
        }

        // Marks the player's showing view as 10 once the popup is configured; the click handlers
        // set it back to 0 when they close the popup.
        setShowingView(10)
    }

    /**
     * While the popup is showing, it receives every key. Otherwise up and down act only on key
     * release but are consumed on both press and release, so the player never handles them itself.
     */
    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        TvLogHelper.error(TAG, "showBottomPopUpWindow dispatchKeyEvent event=$event")
        popup?.let {
            if (it.isShowing()) {
                return it.dispatchKeyEvent(event)
            }
        }

        return when (event?.keyCode) {
            KeyEvent.KEYCODE_DPAD_UP -> {
                if (event?.action == KeyEvent.ACTION_UP) {
                    if (playList?.playIndexValue == 0) {
                        ToastUtil.createToast(AppContext.getContext(), "", Toast.LENGTH_SHORT).show()
                    }
                    playPrevious()
                }
                true
            }
            KeyEvent.KEYCODE_DPAD_DOWN -> {
                if (event?.action == KeyEvent.ACTION_UP) {
                    playNext()
                }
                true
            }
            KeyEvent.KEYCODE_MENU -> {
                // During an ad that is not a flow ad, the menu key is returned as unhandled.
                if (playerView != null && playerView.isADPlaying && !playerView.isPlayingFlowAd) return false
                // When SystemConfig disables the menu key, the event falls through as unhandled.
                // Otherwise both actions are consumed and the popup opens on release, in live mode
                // exactly when the source is TYPE_TENCENT_VOD.
                if (!SystemConfig.getLazyInstance().isMenuKeyDisabled()) {
                    if (event?.action == KeyEvent.ACTION_UP) {
                        if (popup?.isShowing() != true) {
                            show2(sourceType == TYPE_TENCENT_VOD)
                        }
                    }
                    return true
                }
                false
            }
            else -> false
        }
    }

    /**
     * Returns an empty string when playIndex is outside the list or the item has no typeName.
     */
    private fun getCurrentTypeName(data: List<ShortData>): String {
        return data?.getOrNull(playIndex)?.typeName.orEmpty()
    }

    /**
     * Only hides the popup and keeps it with its listeners, so show2 can show it again without
     * rebuilding.
     */
    fun gone() {
        TvLogHelper.error(
            TAG,
            "showBottomPopUpWindow gone"
        )
        popup?.gone()
    }

    /**
     * Compares the list's playTypeValue with 10; returns false while no play list has arrived.
     */
    fun isSourceTypeTen(): Boolean {
        return playList?.playTypeValue == 10
    }

    /**
     * Steps from the PlayList's own playIndexValue rather than the playIndex field. It writes the
     * new index back into the PlayList and dispatches playback. Example: at index 4 of 5 items the
     * target becomes 5, fails the bounds check, and nothing happens.
     */
    private fun playNext() {
        val list = playList?.totalDataList ?: return
        if (list.isEmpty()) return
        TvLogHelper.error(
            TAG,
            "showBottomPopUpWindow playNext playIndex=" + playList?.playIndexValue
        )
        var targetId = playList?.playIndexValue?:0
        targetId++
        if (targetId < 0 || targetId >= (list.size)) return
        playList?.playIndex = targetId
        PlayerObservable.getInstance()
            .dispatchPlayVideo(
            playList?.totalDataList,
            targetId,playList?.playTypeValue,
                playListId
        )
    }

    /**
     * Mirrors playNext. At index 0 the target becomes -1, so nothing is dispatched, and the up-key
     * handler has already shown its toast for that case.
     */
    private fun playPrevious() {
        val list = playList?.totalDataList ?: return
        if (list.isEmpty()) return
        TvLogHelper.error(
            TAG,
            "showBottomPopUpWindow playPre playIndex=" + playList?.playIndexValue
        )
        var targetId = playList?.playIndexValue?:0
        targetId--
        if (targetId < 0 || targetId >= (list.size)) return
        playList?.playIndex = targetId
        PlayerObservable.getInstance()
            .dispatchPlayVideo(
                playList?.totalDataList,
                targetId,playList?.playTypeValue,
                playListId
            )
    }


    /**
     * Sends the saved token with a Bearer prefix, or an empty token when none is saved. Any error,
     * a null body or a body containing errorCode gives non-VIP; otherwise the vip flag of the
     * first entry decides, and an empty list counts as non-VIP.
     */
    private fun requestVipStatus() {
        val accessToken = StorageManager.getEditor().getToken()
        val token = if (accessToken.isNullOrEmpty()) "" else "Bearer $accessToken"
        CmsRequests.getTxVipDetails(token, object : CmsResultCallback {
            override fun onCmsError(code: Long, msg: String?, path: String?) {
                this@InfoVideoBottomPopupWindow.setVip(false)
            }

            override fun onCmsResult(data: String?, code: Long) {
                val details: List<TxVipDetail>? = if (data != null && !data.contains("errorCode")) {
                    JsonUtil.fromJsonType<List<TxVipDetail>>(data, object : TypeToken<List<TxVipDetail>>() {}.type)
                } else null
                this@InfoVideoBottomPopupWindow.setVip(details?.getOrNull(0)?.vip ?: false)
            }
        })
    }

    /**
     * For Tencent VOD, the live info decides. For the definition source, the content-type check on
     * the current item decides. Without a sourceType, the result is false.
     */
    private fun isTencentSource(data: List<ShortData>): Boolean {
        return when (sourceType) {
            TYPE_TENCENT_VOD -> playerView?.defaultConfig?.liveInfo?.tencentSource() == true
            TYPE_DEFINITION -> hasMatchingContentType(data)
            else -> false
        }
    }


    /**
     * Returns false when no item exists at playIndex or the item's content type is null;
     * lowercasing uses the default locale.
     */
    private fun hasMatchingContentType(data: List<ShortData>): Boolean {
        val shortData = data?.getOrNull(playIndex)
        val contentType: String? = shortData?.getContentType() ?: null
        val target = contentType?.lowercase(Locale.getDefault())
        return target?.contains("") ?: false
    }


    private fun isLayout243(): Boolean =
        playList?.layoutCodeValue == "layout_243"

    /**
     * A PlayList replaces the stored list and block id; if the popup is visible, a non-empty
     * appendDataList is pushed into it at once. A RecommendList is only stored and appears at the
     * next show2.
     */
    override fun update(
        observable: Observable?,
        arg: Any?
    ) {
        if (arg is PlayerObservable.PlayList) {
            TvLogHelper.error(
                TAG, "showBottomPopUpWindow update PlayerObservable.PlayList"
            )
            playList = arg
            playListId = arg.blockIdValue
            if (popup?.isShowing() == true) {
                val data: List<ShortData>? = playList?.appendDataList
                if (data != null && data.isNotEmpty()) {
                    popup?.setPlayList(data)
                }
            }
        } else if (arg is PlayerObservable.RecommendList) {
            TvLogHelper.error(
                TAG, "showBottomPopUpWindow update PlayerObservable.RecommendList"
            )
            recommendList = arg
        }
    }

    fun isShowing(): Boolean {
        return popup?.isShowing() == true
    }

    /**
     * Removes the observer first so that no update arrives midway. It then dismisses and drops the
     * popup, clears both lists, and cancels any pending toast.
     */
    fun release() {
        PlayerObservable.getInstance().deleteObserver(this)
        popup?.dismiss()
        popup = null
        playList = null
        recommendList = null
        toast?.cancel()
        toast = null
    }

}
