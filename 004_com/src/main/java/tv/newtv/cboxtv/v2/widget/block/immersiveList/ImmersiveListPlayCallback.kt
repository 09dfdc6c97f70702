package tv.newtv.cboxtv.v2.widget.block.immersiveList

import com.renrofen.ProgramPlayer

/**
 * Every method has an empty default, so an implementation overrides only the events it handles.
 */
interface ImmersiveListPlayCallback {
    /*
    * 广告即将播放
    * */
    fun onAdStart() {

    }

    /*
    * 正片即将播放
    * */
    fun onStart() {
    }

    /**
     * 选集切换回调
     * @param index Int
     */
    fun onEpisodeChange(index: Int, position: Int){}

    /**
     * 全部播放结束
     * @param isError Boolean
     * @param info String?
     * @param player ProgramPlayer?
     */
    fun allPlayComplete(isError: Boolean, info: String?, player: ProgramPlayer?){}

    /**
     * 直播错误
     * @param code String?
     * @param desc String?
     */
    fun onLiveError(code: String?, desc: String?){}

    /**
     * 试看结束回调
     */
    fun playTrySeeEnd( isLive: Boolean, ticketCheck: Boolean) {
    }

    /**
     * 释放资源回调
     */
    fun onRelease(){
    }

    /**
     * 播放器控制面板显示回调
     */
    fun onControlViewVisible(visible: Boolean) {
    }

    /**
     * 播放器失去焦点回调
     */
    fun onPlayerLoseFocus() {
    }

    /**
     * 开始播放
     */
    fun onPlayerStart(isLive: Boolean) {
    }

    /**
     * 暂停播放
     */
    fun onPlayerPause(isLive: Boolean) {
    }

    /**
     * 结束播放
     */
    fun onPlayerEnd(isLive: Boolean) {
    }

    /**
     * The player asks for the black mask, the full-screen mask or the floating mask over it.
     */
    fun onPlaySetBlackMask() {
    }

    fun onPlaySetFullMask() {
    }

    fun onPlaySetFloatMask() {
    }

    /**
     * 收起控制栏
     * @param delay Long milliseconds before the control view hides
     */
    fun onHideControlView(delay: Long) {
    }

    /**
     * 点播播放加载中
     */
    fun onShortVideoPlayLoading() {
    }

    /**
     * 点播播放异常
     */
    fun onShortVideoPlayException(errorCode: String?, message: String?) {
    }

    /**
     * Whether the short video may be played in UHD; by default it may not.
     */
    fun onCheckShortVideoUHD(): Boolean {
        return false
    }
}
