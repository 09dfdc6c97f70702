/*
 * Holds one process-wide authorization state, loaded from stored config, and notifies registered
 * observers through java.util.Observable on each call that sets it to granted or denied. Observers
 * are either AccreditObserver subclasses overriding the two callbacks, or instances built by the
 * lambda attach, whose granted and denied blocks are stored and run from update.
 */
package com.renrofen.cms

import com.renrofen.n1.storage.StorageManager
import com.renrofen.log.TvLogHelper
import java.util.Observable
import java.util.Observer

class AccreditObservable private constructor() : Observable() {

    companion object {

        const val TAG = "AccreditObserver"
        const val STATE_DENIED = 0
        const val STATE_GRANTED = 1

        @JvmStatic
        fun get(): AccreditObservable {
            return instance
        }

        /**
         * Created once, on the first get(), with creation synchronized across threads.
         */
        private val instance: AccreditObservable by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            AccreditObservable()
        }
    }

    class AccreditGranted
    class AccreditDenied

    /**
     * Read once at construction; the state is denied when the key is absent.
     */
    private var mAccreditState = StorageManager.getConfig().getInt("set_unaccredit_2", STATE_DENIED)

    fun attach(observer: AccreditObserver) = super.addObserver(observer)

    fun detach(observer: AccreditObserver) = super.deleteObserver(observer)

    fun isAccess() = mAccreditState == STATE_GRANTED

    /**
     * Any value other than the two constants is still stored, so isAccess returns false, but no
     * observer is notified. setChanged must come before notifyObservers, which otherwise does
     * nothing.
     */
    fun setAccreditState(state: Int) {
        mAccreditState = state
        when (state) {
            STATE_GRANTED -> {
                TvLogHelper.debug(TAG, "accredit state is access")
                setChanged()
                notifyObservers(AccreditGranted())
            }
            STATE_DENIED -> {
                TvLogHelper.debug(TAG, "accredit state is refuse")
                setChanged()
                notifyObservers(AccreditDenied())
            }
            else -> {
                TvLogHelper.debug(TAG, "accredit state is normal")
            }
        }
    }

    fun attach(block: AccreditObserver.() -> Unit) {
        val observer = AccreditObserver()
        observer.block()
        super.addObserver(observer)
    }

    open class AccreditObserver : Observer {

        private var mGranted: (() -> Unit)? = null
        private var mDenied: (() -> Unit)? = null

        /**
         * 解除管控
         */
        fun granted(block: () -> Unit) {
            // A later call replaces the earlier block.
            mGranted = block
        }

        /**
         * 添加管控
         */
        fun denied(block: () -> Unit) {
            mDenied = block
        }

        /**
         * Arguments other than the two marker objects are ignored.
         */
        override fun update(o: Observable?, arg: Any?) {
            when (arg) {
                is AccreditGranted -> onGrantedAccredit()
                is AccreditDenied -> onDeniedAccredit()
            }
        }

        open fun onGrantedAccredit() {
            mGranted?.invoke()
        }

        open fun onDeniedAccredit() {
            mDenied?.invoke()
        }
    }

}
