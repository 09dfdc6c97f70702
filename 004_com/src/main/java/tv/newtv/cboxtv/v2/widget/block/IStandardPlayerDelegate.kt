/*
 * A pluggable handler for a block's player, generic over a PosterClass subtype T. Most callbacks
 * get the same three arguments, the transfer class, the data transfer target and the poster, so an
 * implementation can act on the block's data without keeping it. Some hooks follow the view's
 * attach, detach, window-focus and focus changes. Others follow playback: start, completion,
 * episode and program changes, release and live errors. attachObservable links the handler to a
 * BlockObservable, which may be null here. destroy ends its use.
 */
package tv.newtv.cboxtv.v2.widget.block

import android.content.Context
import android.view.View
import com.renrofen.ProgramPlayer
import tv.newtv.cboxtv.v2.widget.block.dataClass.IDataTransferTarget
import tv.newtv.cboxtv.v2.widget.block.dataClass.ITransferClass
import tv.newtv.cboxtv.v2.widget.block.dataClass.PosterClass

interface IStandardPlayerDelegate<T : PosterClass> {
    fun attachObservable(observable: BlockObservable?)
    fun initialize(context: Context?)
    fun isUseBlockVideo(): Boolean
    fun onFocusChange(transferClass: ITransferClass?, iDataTransferTarget: IDataTransferTarget?, poster: T?, hasFocus: Boolean)
    fun onAttachToWindow(hasWindowFocus: Boolean, block: T?,  iDataTransferTarget: IDataTransferTarget?)
    fun onDetachFromWindow(hasWindowFocus: Boolean, transferClass: ITransferClass?, block: T?, iDataTransferTarget: IDataTransferTarget?)
    fun onWindowFocusChange(hasWindowFocus: Boolean, blockView: View, poster: T?, iDataTransferTarget: IDataTransferTarget?,transferClass: ITransferClass?)
    /**
     * The default returns false, so only implementations that override this report that they take
     * over the player click.
     */
    fun isOverridePlayerClick(transferClass: ITransferClass?, transferTarget: IDataTransferTarget?, poster: T?): Boolean = false
    /**
     * isAllowNotifyOther and itemUUid are passed through with the player that finished, next to
     * the usual transfer arguments.
     */
    fun allPlayComplete(isAllowNotifyOther: Boolean, itemUUid: String?, player: ProgramPlayer?, transferClass: ITransferClass?, iDataTransferTarget: IDataTransferTarget?, poster: T?)
    fun onComplete(transferClass: ITransferClass?, iDataTransferTarget: IDataTransferTarget?, poster: T?)
    /**
     * Unlike the other playback hooks, this one returns a Boolean to its caller.
     */
    fun onEpisodeChangeToEnd(transferClass: ITransferClass?, iDataTransferTarget: IDataTransferTarget?, poster: T?): Boolean
    fun programChange(transferClass: ITransferClass?, iDataTransferTarget: IDataTransferTarget?, poster: T?)
    fun getPlayIndex(): Int
    fun onPlayerRelease(transferClass: ITransferClass?, iDataTransferTarget: IDataTransferTarget?, poster: T?)
    fun onStart(transferClass: ITransferClass?, iDataTransferTarget: IDataTransferTarget?, poster: T? )
    fun onLordMaticChange(position: Int, transferClass: ITransferClass?, iDataTransferTarget: IDataTransferTarget?, poster: T?)
    /**
     * Takes both the new position and chargePos, so the implementation gets the two indices
     * separately.
     */
    fun onEpisodeChange(position: Int, chargePos: Int, transferClass: ITransferClass?, iDataTransferTarget: IDataTransferTarget?, poster: T?)
    fun onLiveError(code: String?, message: String?, transferClass: ITransferClass?, iDataTransferTarget: IDataTransferTarget?, poster: T?)

    fun destroy()
}
