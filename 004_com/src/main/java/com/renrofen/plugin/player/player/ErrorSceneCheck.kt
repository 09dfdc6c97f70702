/*
 * Chooses which error-code scene applies to a playback error and shows the matching hint and toast
 * on the player view. findErrorScene takes the source type from the error content's own type, or
 * else from the live config and then the current play content. It combines that source with the
 * configured play type to pick a template key. showErrorHint looks up that key and the error code
 * in the APP_ERRORCODE_CONFIG scene pack, falling back to the raw message when the pack or its
 * entry is missing. Every toast then passes through showErrorToast, which checks the loading
 * switch.
 */
package com.renrofen.plugin.player.player

import android.content.Context
import android.text.TextUtils
import android.widget.Toast
import com.renrofen.cms.bean.Content
import com.renrofen.cms.bean.MaiduiduiContent
import com.renrofen.cms.bean.Program
import com.renrofen.cms.bean.RaceContent
import com.renrofen.cms.bean.ShortData
import com.renrofen.cms.bean.TencentContent
import com.renrofen.cms.bean.TencentSubContent
import com.renrofen.cms.bean.TxProgramCollectionContent
import com.renrofen.log.TvLogHelper
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerView
import com.renrofen.plugin.player.player.view.PlayerViewConfig
import com.renrofen.scene.SceneCenter
import com.renrofen.scene.impl.ErrorScenePack
import com.renrofen.user.R
import com.renrofen.utils.LoadingSwitch
import com.renrofen.utils.ToastUtil

/**
 * 播放错误码展示相关类
 * 根据播放内容类型或播放器类型初始化对应的错误码场景
 */
class ErrorSceneCheck(player: NewTVLauncherPlayerView) {

    private val playerView: NewTVLauncherPlayerView = player

    /**
     * Read once when this object is built, so a later change to player.defaultConfig is not seen
     * here; a null config makes the play type -1.
     */
    private val playerConfig: PlayerViewConfig? = player.defaultConfig

    // -1: 无类型, 1: 腾讯(tx), 5: mdd, 0: 其他
    private fun classifySource(contentType: String?): Int {
        // Returns -1 for null or empty input, otherwise matches a case-insensitive prefix: "TXvod"
        // gives 1, "MDD_x" gives 5 and "abc" gives 0.
        if (contentType.isNullOrEmpty()) return -1
        val type = contentType.lowercase()
        return when {
            type.startsWith("tx") -> 1
            type.startsWith("mdd") -> 5
            else -> 0
        }
    }

    private fun getSourceTypeFromConfig(): Int {
        // Only a live stream with liveInfo is classified from the config; anything else returns
        // -1, so the caller falls back to the content.
        if (playerView.isLiving()) {
            playerConfig?.liveInfo?.let { liveInfo ->
                return classifySource(liveInfo.contentType)
            }
        }
        return -1
    }

    private fun getSourceTypeFromContent(): Int {
        // Branches are tested in order, so the first matching type wins; no current content, or a
        // type not listed, gives -1.
        when (val content = playerView.getCurrentPlayContent() ?: return -1) {
            is TencentContent -> return classifySource(content.contentType)
            is TencentSubContent -> return classifySource(content.contentType)
            is MaiduiduiContent -> return classifySource(content.contentType)
            is ShortData -> return classifySource(content.contentType)
            is Program -> return classifySource(content.contentType)
            is RaceContent -> return classifySource(content.contentType)
            is TxProgramCollectionContent -> return classifySource(content.contentType)
            is Content -> return classifySource(content.contentType)
            else -> return -1
        }
    }

    private fun resolveSourceType(): Int {
        // A -1 from the config means undecided rather than an error, so the content is consulted
        // next.
        val fromConfig = getSourceTypeFromConfig()
        if (fromConfig != -1) {
            return fromConfig
        }
        return getSourceTypeFromContent()
    }

    private fun getPlayType(): Int {
        return playerConfig?.playType ?: -1
    }

    /**
     * 显示错误信息
     */
    private fun showErrorHint(
        type: String, errorCode: String, errorMsg: String?,
        isPlayError: Boolean
    ) {
        val errorCodePack =
            SceneCenter.getScene("APP_ERRORCODE_CONFIG") as ErrorScenePack?
        if (errorCodePack != null) {
            // The result arrives in a callback, so the hint and toast are set only there, not
            // before this call returns.
            errorCodePack
                .fetchErrorCodeDes(
                    type,
                    errorCode
                ) { data ->
                    if (data != null) {
                        // An empty HTML rendering falls back to the caller's message.
                        val contentHtml = data.translateToHtml()
                        if (!TextUtils.isEmpty(contentHtml)) {
                            playerView.setHintText(contentHtml)
                        } else {
                            playerView.setHintText(errorMsg)
                        }

                        // The configured toast is shown whenever it is present, even when
                        // isPlayError is false.
                        var toastInfo = data.toast
                        if (!TextUtils.isEmpty(toastInfo)) {
                            showErrorToast(
                                playerView.context, errorCode,
                                toastInfo
                            )
                        }
                    } else {
                        playerView.setHintText(errorMsg)
                        // Without a configured entry, only a play error with a non-empty message
                        // raises a toast.
                        if (isPlayError) {
                            if (!TextUtils.isEmpty(errorMsg)) {
                                showErrorToast(
                                    playerView.context, errorCode,
                                    errorMsg
                                )
                            }
                        }
                    }
                }
        } else {
            // With no scene pack, the raw message is shown and a play error toasts it at once;
            // showErrorToast still drops an empty message unless the switch is off.
            playerView.setHintText(errorMsg)
            if (isPlayError) {
                showErrorToast(playerView.context, errorCode, errorMsg)
            }
        }
    }

    /**
     * 根据服务返回错误码来匹配播放器内部错误
     * @return true 找到对应的错误场景，false 未对应的错误的错误码
     */
    fun findErrorScene(
        playContent: ErrorScenePack.ErrorContent?, errorCode: String?,
        errorMsg: String?, isPlayError: Boolean
    ): Boolean {
        // A non-empty type on the error content overrides both the live config and the current
        // play content.
        val rawContentType = playContent?.contentType
        val sourceFromContent =
            if (rawContentType.isNullOrEmpty()) resolveSourceType() else classifySource(
                rawContentType
            )
        val playType = getPlayType()
        TvLogHelper.debug(TAG, "findErrorScene dataSource: $sourceFromContent, playType: $playType")
        // Branches are checked top to bottom, so source 5 with play type 4 still uses the TX
        // template; source -1 with play type 2 matches none and returns false without showing
        // anything.
        when {
            sourceFromContent == 1 || playType == 4 -> {
                showErrorHint(
                    "TX_PLAYER_ERRORCODE_%s",
                    errorCode ?: "",
                    errorMsg ?: "",
                    isPlayError
                )
            }
            sourceFromContent == 5 || playType == 9 -> {
                showErrorHint(
                    "MDD_PLAYER_ERRORCODE_%s",
                    errorCode ?: "",
                    errorMsg ?: "",
                    isPlayError
                )
            }
            sourceFromContent == 0 || playType == 0 || playType == 1 -> {
                showErrorHint(
                    "NEW_TV_PLAYER_ERRORCODE_%s",
                    errorCode ?: "",
                    errorMsg ?: "",
                    isPlayError
                )
            }
            else -> {
                return false
            }
        }
        return true
    }

    fun showErrorToast(context: Context?, code: String, error: String?) {
        if (context != null) {
            // With the switch off, a fixed resource string is shown for every code and the error
            // text is ignored.
            if (!LoadingSwitch.getInstance().isEnabled()) {
                ToastUtil.createToast(
                    context,
                    context.resources.getString(R.string.search_fail_agin),
                    Toast.LENGTH_SHORT
                ).show()
            } else {
                // Code 994003 and empty messages produce no toast.
                if (!TextUtils.equals("994003", code)) {
                    if (!TextUtils.isEmpty(error)) {
                        ToastUtil.createToast(context, error, Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }
    }

    companion object {
        private const val TAG = "PlayVideoData"
    }
}
