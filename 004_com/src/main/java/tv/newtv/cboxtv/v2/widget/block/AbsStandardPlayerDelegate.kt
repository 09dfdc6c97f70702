/*
 * Supplies do-nothing defaults for the player callbacks and links the delegate to a
 * BlockObservable so that notifications reach subclasses through onReceiveNotify. A subclass
 * implements only onReceiveNotify and onDestroy and overrides the callbacks it needs. The expected
 * order is initialize to keep the context, then attachObservable to register as an observer, then
 * dispatchNotify to send data through that observable. destroy runs the subclass cleanup first and
 * only afterwards unregisters and drops the observable and context.
 */
package tv.newtv.cboxtv.v2.widget.block

import android.content.Context
import android.view.View

import com.renrofen.ProgramPlayer

import java.util.Observable
import java.util.Observer

import tv.newtv.cboxtv.v2.widget.block.dataClass.IDataTransferTarget
import tv.newtv.cboxtv.v2.widget.block.dataClass.ITransferClass
import tv.newtv.cboxtv.v2.widget.block.dataClass.PosterClass

abstract class AbsStandardPlayerDelegate<T : PosterClass> : IStandardPlayerDelegate<T>, Observer {

    /**
     * Set by attachObservable and cleared by destroy; while it is null, dispatchNotify sends
     * nothing.
     */
    private var mObservable: BlockObservable? = null
    private var context: Context? = null

    /**
     * 返回 true 表示接管
     */
    override fun isOverridePlayerClick(itc: ITransferClass?, target: IDataTransferTarget?, pc: T?): Boolean =
        super.isOverridePlayerClick(itc, target, pc)

    override fun allPlayComplete(
        autoPlay: Boolean,
        error: String?,
        player: ProgramPlayer?,
        itc: ITransferClass?,
        target: IDataTransferTarget?,
        pc: T?
    ) {

    }

    override fun onAttachToWindow(
        parentHasFocus: Boolean,
        pc: T?,
        target: IDataTransferTarget?
    ) {
    }

    override fun onDetachFromWindow(
        parentHasFocus: Boolean,
        itc: ITransferClass?,
        pc: T?,
        target: IDataTransferTarget?
    ) {
    }

    override fun programChange(itc: ITransferClass?, target: IDataTransferTarget?, pc: T?) {
    }

    override fun onEpisodeChange(
        index: Int,
        position: Int,
        itc: ITransferClass?,
        target: IDataTransferTarget?,
        pc: T?
    ) {
    }

    override fun onWindowFocusChange(
        haFocus: Boolean,
        view: View,
        pc: T?,
        target: IDataTransferTarget?,
        itc: ITransferClass?
    ) {
    }

    override fun onComplete(itc: ITransferClass?, target: IDataTransferTarget?, pc: T?) {}

    /**
     * Returns false unless a subclass overrides it.
     */
    override fun onEpisodeChangeToEnd(
        itc: ITransferClass?,
        target: IDataTransferTarget?,
        pc: T?
    ): Boolean = false

    override fun onLordMaticChange(
        cid: Int,
        itc: ITransferClass?,
        target: IDataTransferTarget?,
        pc: T?
    ) {

    }

    /**
     * The play index is 0 unless a subclass overrides this.
     */
    override fun getPlayIndex(): Int {
        return 0
    }

    /**
     * Passing null leaves the field null and registers nothing, so later notifications are not
     * delivered to this delegate.
     */
    override fun attachObservable(observable: BlockObservable?) {
        mObservable = observable
        mObservable?.addObserver(this)
    }

    /**
     * Called when the observable notifies its observers; the Observable argument is dropped and
     * only the payload reaches the subclass.
     */
    override fun update(o: Observable?, arg: Any?) {
        this.onReceiveNotify(arg)
    }

    abstract fun onReceiveNotify(data: Any?)

    fun dispatchNotify(data: Any?) {
        mObservable?.notify(data)
    }


    override fun initialize(context: Context?) {
        this.context = context
    }


    abstract fun onDestroy()

    /**
     * onDestroy runs before the observer is removed and the context is cleared, so subclass
     * cleanup can still use getContext and dispatchNotify.
     */
    override fun destroy() {
        onDestroy()
        mObservable?.deleteObserver(this)
        mObservable = null
        context = null
    }

    fun getContext() = context
}
