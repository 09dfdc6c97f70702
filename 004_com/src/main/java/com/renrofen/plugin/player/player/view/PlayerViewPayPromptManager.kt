/*
 * Picks and loads a background image for a player's prompt layout when the content being played
 * needs payment. It can also put the layout's default background back. The public entry takes the
 * player config and up to three presenters, picks one content object by play type and play index,
 * and hands it to the one-argument overload. That overload checks vipFlag, payStatus, cInjectId or
 * drm, depending on the content class. Image URLs come from BootGuide, keyed by product package
 * id, by a Tencent key, or by a global fallback. The chosen URL is returned in a PayPromptConfig
 * and loaded onto the layout without blocking.
 */
package com.renrofen.plugin.player.player.view

import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.View

import com.renrofen.cms.BootGuide
import com.renrofen.cms.R
import com.renrofen.cms.bean.Content
import com.renrofen.cms.bean.DyTipBean
import com.renrofen.cms.bean.MatchBean
import com.renrofen.cms.bean.RaceContent
import com.renrofen.cms.bean.RaceSubContent
import com.renrofen.cms.bean.SubContent
import com.renrofen.cms.bean.TencentContent
import com.renrofen.cms.bean.TencentSubContent
import com.renrofen.cms.bean.TxProgramCollectionContent
import com.renrofen.cms.bean.TxProgramCollectionSubContent
import com.renrofen.libs.callback.LoadCallback
import com.renrofen.n1.storage.StorageManager
import com.renrofen.log.TvLogHelper
import com.renrofen.plugin.player.player.fast.VideoPresenter
import com.renrofen.plugin.player.player.race.MultiVodPresenter
import com.renrofen.plugin.player.player.tencent.TencentVodPresenter
import com.renrofen.pub.imageloader.IImageLoader
import com.renrofen.pub.imageloader.ImageLoader

/**
 * Serves exactly one prompt layout and keeps the drawable treated as that layout's default
 * background.
 */
class PlayerViewPayPromptManager(private val promptLayout: View) {

    /**
     * Set to false at the start of every one-argument setPlayerBgForPayPrompt call, and set to
     * true only for DyTipBean content. checkClearPlayerBgForPromptLayout reads it so that a
     * reservation tip image is not cleared.
     */
    private var isDyl: Boolean? = false

    /**
     * When true, loadImageUrl returns early. A PayPromptConfig is still built and returned, but
     * the layout background is left unchanged.
     */
    private var isDetailSmallPlayer: Boolean? = false // 是否是详情页面的小播放器

    /**
     * Starts as the normalplayer_bg resource. savePlayerBgForPromptLayout can replace it and
     * onDestroy sets it to null. It is also handed out as PayPromptConfig.normalDrawable.
     */
    private var promptLayoutBgDrawable: Drawable? = promptLayout.context.getResources().getDrawable(R.drawable.normalplayer_bg)

    fun savePlayerBgForPromptLayout(view: View, drawable: Drawable) {
        // Identity comparison, so only the exact promptLayout instance updates the default. Calls
        // for any other view are ignored.
        if (view === promptLayout) {
            this.promptLayoutBgDrawable = drawable
        }
    }

    //检查，如果不是预约提醒的内容，就恢复为默认背景，否则不处理
    fun checkClearPlayerBgForPromptLayout(){
        // isDyl only ever holds false or true, so this restores the default unless the last
        // content handled was a DyTipBean.
        if (isDyl == false) {
            clearPlayerBgForPromptLayout()
        }
    }

    fun clearPlayerBgForPromptLayout(){
        // Skips the assignment when the layout already holds this same drawable.
        if (promptLayout.background != promptLayoutBgDrawable) {
            promptLayout.background = promptLayoutBgDrawable
        }
    }

    fun onDestroy() {
        // Once this runs, later clears and new PayPromptConfig objects carry null as the default
        // drawable.
        promptLayoutBgDrawable = null;
    }

    //详情页面的小播放器单独处理
    fun setIsDetailSmallPlayer(isSmallPlayer: Boolean) {
        this.isDetailSmallPlayer = isSmallPlayer
    }

    /**
     * 检测播放器背景设置,根据情况选择用正常背景和订阅背景
     * [config] 播放器配置
     * 优先级：直播>直点>多集>其他
     */
    fun setPlayerBgForPayPrompt(
        config: PlayerViewConfig?,
        mVideoPresenter: VideoPresenter?,
        mTencentVodPresenter: TencentVodPresenter?,
        mMultiVodPresenter: MultiVodPresenter?
    ): PayPromptConfig? {
        val token = StorageManager.getEditor().getToken()
        // Without a login token nothing is looked up or loaded. The method returns null, which
        // callers get as "no prompt".
        if (token.length == 0) {
            TvLogHelper.error(TAG, "setPlayerPromptViewBg not login")
            return null
        }
        var payPromptConfig: PayPromptConfig? = null
        // Play type 2 (live) hands the whole decision to VideoPresenter and returns its result
        // unchanged.
        if (config != null && config.playType == 2 && mVideoPresenter != null) { //直播使用VideoPresenter
            TvLogHelper.error(TAG, "setPlayerBgForPayPrompt type = PLAY_TYPE_LIVE")
            payPromptConfig = mVideoPresenter.setPlayerBgForPayPrompt()
        } else if (config != null && config.playType == 4 && mTencentVodPresenter?.getContent() != null) {
            //腾讯内容
            TvLogHelper.error(TAG, "setPlayerBgForPayPrompt type = PLAY_TYPE_TENCENT")
            // For TX-CG, TX-TV and TX-CT the episode at config.playIndex decides the prompt. Other
            // Tencent content types are judged as a whole. Example: subData of size 3 with
            // playIndex 3 leaves the result null.
            val content : TencentContent?  = mTencentVodPresenter.getContent()
            if (TextUtils.equals(content!!.contentType, "TX-CG")
                || TextUtils.equals(content.contentType, "TX-TV")
                || TextUtils.equals(content.contentType, "TX-CT")){
                if (content.subData != null && !content.subData.isEmpty() && config.playIndex < content.subData.size) {
                    payPromptConfig = setPlayerBgForPayPrompt(content.subData.get(config.playIndex) as TencentSubContent)
                }
            } else {
                payPromptConfig = setPlayerBgForPayPrompt(mTencentVodPresenter.getContent())
            }
        } else if (config != null && config.playType == 7 && mMultiVodPresenter?.getContent() != null) { //多集内容单独处理逻辑
            TvLogHelper.error(TAG, "setPlayerBgForPayPrompt type = PLAY_TYPE_MUL")

            // Multi-episode content uses the presenter's own playIndex, not config.playIndex. If
            // there are sub-items, an index out of range gives null; if there are none, the parent
            // content is judged. Content of any other class gives null.
            val content = mMultiVodPresenter.getContent()
            if (content is RaceContent) { //赛事内容
                if (content.subData != null && content.subData.size > 0) {
                    if (mMultiVodPresenter.playIndex < content.subData.size) {
                        payPromptConfig = setPlayerBgForPayPrompt(content.subData.get(mMultiVodPresenter.playIndex))
                    }

                } else {
                    payPromptConfig = setPlayerBgForPayPrompt(mMultiVodPresenter.getContent())
                }
            }
            if (content is TxProgramCollectionContent) { //节目合集内容
                // Same rule as race content, applied to the data list.
                if (content.data.size > 0) {
                    if (mMultiVodPresenter.playIndex < content.data.size) {
                        payPromptConfig = setPlayerBgForPayPrompt(content.data.get(mMultiVodPresenter.playIndex))
                    }
                } else {
                    payPromptConfig = setPlayerBgForPayPrompt(mMultiVodPresenter.getContent())
                }
            }
        } else if (config != null && config.programSeriesInfo != null) { //普通节目内容
            // For CG and TV series the episode at config.playIndex decides, and an empty list or
            // an index out of range gives null. Any other contentType, including null, passes the
            // whole series object.
            if (TextUtils.equals(config.programSeriesInfo?.contentType, "CG")
                || TextUtils.equals(config.programSeriesInfo?.contentType, "TV")
            ) {
                val data = config.programSeriesInfo?.data
                if (data != null && !data.isEmpty() && config.playIndex < data.size) {
                    payPromptConfig = setPlayerBgForPayPrompt(data.get(config.playIndex))
                }
            } else {
                payPromptConfig = setPlayerBgForPayPrompt(config.programSeriesInfo)
            }
        }
        // Stays null when no branch matched, for example with a null config or when the presenter
        // for the play type is missing.
        return payPromptConfig
    }

    /**
     * Decides by the runtime class of contentInfo. For most classes, vipFlag "3" selects the
     * product package image. The early returns give the same value as the final return would.
     */
    fun setPlayerBgForPayPrompt(contentInfo: Any?): PayPromptConfig? {
        var payPromptConfig: PayPromptConfig? = null
        // Reset first so an earlier DyTipBean no longer blocks checkClearPlayerBgForPromptLayout.
        isDyl = false

        if (contentInfo is Content) {
            TvLogHelper.error(TAG, "setPlayerBgForPayPrompt vipFlag=${contentInfo!!.vipFlag}")
            if (TextUtils.equals("3", contentInfo.vipFlag)) {
                payPromptConfig = setPlayerBgForBasePkgId(contentInfo.vipProductId)
                return payPromptConfig
            }
        } else if (contentInfo is SubContent) {
            TvLogHelper.error(TAG, "setPlayerBgForPayPrompt vipFlag=${contentInfo!!.vipFlag}")
            if (TextUtils.equals("3", contentInfo.vipFlag)) {
                payPromptConfig = setPlayerBgForBasePkgId(contentInfo.vipProductId)
                return payPromptConfig
            }
        } else if (contentInfo is RaceContent) {
            TvLogHelper.error(TAG, "setPlayerBgForPayPrompt vipFlag=${contentInfo!!.vipFlag}")
            if (TextUtils.equals("3", contentInfo.vipFlag)) {
                payPromptConfig = setPlayerBgForBasePkgId(contentInfo.vipProductId)
                return payPromptConfig
            }
        } else if (contentInfo is RaceSubContent) {
            TvLogHelper.error(TAG, "setPlayerBgForPayPrompt vipFlag=${contentInfo!!.vipFlag}")
            if (TextUtils.equals("3", contentInfo.vipFlag)) {
                payPromptConfig = setPlayerBgForBasePkgId(contentInfo.vipProductId)
                return payPromptConfig
            }
        } else if (contentInfo is TxProgramCollectionContent) {
            TvLogHelper.error(TAG, "setPlayerBgForPayPrompt TxProgramCollectionContent vipFlag=${contentInfo!!.vipFlag}")
            if (TextUtils.equals("3", contentInfo.vipFlag)) {
                payPromptConfig = setPlayerBgForBasePkgId(contentInfo.vipProductId)
                return payPromptConfig
            }
        } else if (contentInfo is TxProgramCollectionSubContent) {
            TvLogHelper.error(TAG, "setPlayerBgForPayPrompt TxProgramCollectionSubContent vipFlag=${contentInfo!!.vipFlag}")
            // For collection episodes, payStatus 5 or 6 is checked first and wins even when
            // vipFlag is 3. Here vipFlag "1" also selects the package image, unlike the other
            // classes.
            if (TextUtils.equals("5", contentInfo.payStatus) || TextUtils.equals("6", contentInfo.payStatus)) {
                payPromptConfig = setPlayerBgForTencent()
            } else if (TextUtils.equals("3", contentInfo.vipFlag) || TextUtils.equals("1", contentInfo.vipFlag)) {
                payPromptConfig = setPlayerBgForBasePkgId(contentInfo.vipProductId)
            }
        } else if (contentInfo is MatchBean.TxMatchContent) {
            TvLogHelper.error(TAG, "setPlayerBgForPayPrompt vipFlag=${contentInfo!!.vipFlag}")
            if (TextUtils.equals("3", contentInfo.vipFlag)) {
                payPromptConfig = setPlayerBgForBasePkgId(contentInfo.vipProductId)
                return payPromptConfig
            }
        } else if (contentInfo is TencentContent) {
            TvLogHelper.error(TAG, "setPlayerBgForPayPrompt cInjectId=${contentInfo!!.cInjectId};vipFlag=${contentInfo!!.vipFlag}")
            // With cInjectId "1", vipFlag 3 is checked before payStatus. Example: vipFlag "3" with
            // payStatus "5" gives the package image. With any other cInjectId, only payStatus 5 or
            // 6 counts and gives the Tencent image.
            if (TextUtils.equals("1", contentInfo.cInjectId)) {
                if (TextUtils.equals("3", contentInfo.vipFlag)) {
                    payPromptConfig = setPlayerBgForBasePkgId(contentInfo.vipProductId)
                    return payPromptConfig
                }
                if (TextUtils.equals("5", contentInfo.payStatus) || TextUtils.equals("6", contentInfo.payStatus)) {
                    payPromptConfig = setPlayerBgForTencent()
                    return payPromptConfig
                }
            } else {
                if (TextUtils.equals("5", contentInfo.payStatus) || TextUtils.equals("6", contentInfo.payStatus)) {
                    payPromptConfig = setPlayerBgForTencent()
                    return payPromptConfig
                }
            }

        } else if (contentInfo is TencentSubContent) {
            TvLogHelper.error(TAG, "setPlayerBgForPayPrompt cInjectId=${contentInfo!!.cInjectId};vipFlag=${contentInfo!!.vipFlag};drm=${contentInfo!!.drm}")
            // Same order as TencentContent, but drm "1" takes the place of the payStatus check.
            if (TextUtils.equals("1", contentInfo.cInjectId)) {
                if (TextUtils.equals("3", contentInfo.vipFlag)) {
                    payPromptConfig = setPlayerBgForBasePkgId(contentInfo.vipProductId)
                    return payPromptConfig
                }
                if (TextUtils.equals(contentInfo.drm, "1")) {
                    payPromptConfig = setPlayerBgForTencent()
                    return payPromptConfig
                }
            } else {
                if (TextUtils.equals(contentInfo.drm, "1")) {
                    payPromptConfig = setPlayerBgForTencent()
                    return payPromptConfig
                }
            }
        } else if (contentInfo is DyTipBean) { //直播画面预约和提醒使用自定义的图片
            // The load starts but its config is discarded, so this case still returns null.
            isDyl = true

            setPlayerPromptViewBg(contentInfo.image)
        }

        // Null also for null input, an unhandled class, or flags that match no rule. In those
        // cases the background is not touched here.
        return payPromptConfig
    }

    /**
     * 通过vipProductId设置背景
     * 如果vipProductId为空或没有对应图片，则使用：PRODUCT_PLAYER_TIP_ALL
     */
    private fun setPlayerBgForBasePkgId(vipProductId: String?): PayPromptConfig? {
        var imgUrl = ""
        // The key is the prefix plus the id: id "12" gives PRODUCT_PLAYER_TIP_12. An empty id or
        // an empty URL falls back to the global key.
        if (!TextUtils.isEmpty(vipProductId)) {
            imgUrl = BootGuide.getBaseUrl(PLAYER_TIP_BASE_PKG_ID + vipProductId, "image1")
        }
        if (imgUrl.length > 0) {
            return setPlayerPromptViewBg(imgUrl)
        } else {
            return setPlayerPromptViewBg(BootGuide.getBaseUrl(PLAYER_TIP_ALL, "image1"))
        }
    }

    //腾讯的播放设置
    private fun setPlayerBgForTencent(): PayPromptConfig? {
        // Uses the Tencent key and falls back to the global key when its URL is empty.
        val imgUrl = BootGuide.getBaseUrl(PLAYER_TIP_TXCONTENT, "image1")
        if (imgUrl.length > 0) {
            return setPlayerPromptViewBg(imgUrl)
        } else {
            return setPlayerPromptViewBg(BootGuide.getBaseUrl(PLAYER_TIP_ALL, "image1"))
        }
    }

    private fun setPlayerPromptViewBg(url: String?): PayPromptConfig? {
        // Reached with an empty URL only when the fallback key is empty too. Then nothing is
        // loaded and no config is built.
        if (url == null || url.length == 0) {
            TvLogHelper.error(TAG, "setPlayerPromptViewBg url is empty")
            return null
        }
        val payPromptConfig = PayPromptConfig()
        payPromptConfig.imgUrl = url

        // Passes on the current default so the caller can restore it later.
        payPromptConfig.normalDrawable = promptLayoutBgDrawable
        loadImageUrl(url)

        return payPromptConfig
    }

    private fun loadImageUrl(url: String) {
        //如果是在详情页面的小播放器，不需要再设置背景图片
        if (isDetailSmallPlayer==true){
            return
        }
        val imgUrl = url
        val params =
            IImageLoader.Builder(null, promptLayout.context, imgUrl)
                .setCallback(object : LoadCallback<Drawable> {
                    override fun onFailed(result: Drawable?) {
                        TvLogHelper.error(TAG, "setPlayerPromptViewBg onFailed")
                    }

                    override fun onSuccess(result: Drawable?) {
                        TvLogHelper.error(TAG, "setPlayerPromptViewBg onSuccess")
                        // Replaces the background with the loaded drawable. It stays until
                        // clearPlayerBgForPromptLayout or another successful load changes it.
                        // onFailed leaves the current background as it is.
                        promptLayout.setBackground(result)
                    }
                })
        ImageLoader.loadImage(params)
    }


    /**
     * BootGuide keys; the per-package key is PLAYER_TIP_BASE_PKG_ID followed by the vipProductId.
     */
    companion object {
        const val TAG = "PlayerViewPayPromptManager"

        //播放器内蒙层内容的背景图-全局
        const val PLAYER_TIP_ALL = "PRODUCT_PLAYER_TIP_ALL"
        //播放器内蒙层内容的背景图-按产品包
        const val PLAYER_TIP_BASE_PKG_ID = "PRODUCT_PLAYER_TIP_"
        //播放器内蒙层内容的背景图-腾讯专用
        const val PLAYER_TIP_TXCONTENT = "PRODUCT_PLAYER_TIP_TXCONTENT"
    }
}
