package com.renrofen.extend.dml

import android.content.Context
import android.os.Build
import com.renrofen.ObserverManager
import com.renrofen.extensions.signal.fireSignal
import com.renrofen.libary.dml.DML
import com.renrofen.libary.dml.DmlConfig
import com.renrofen.libary.dml.DmlDelegate
import com.renrofen.libs.Libs
import com.renrofen.log.TvLogHelper
import com.renrofen.n1.storage.StorageManager
import java.util.Observable

/**
 * Process-wide holder of the DmlCenter and KeyMapper. DML is initialised only once board, device
 * and model are all stored. Until then it waits for the DeviceKey observable and retries.
 */
class SystemConfig private constructor() {
    private var redoPending = false
    private var deviceKeyReady = false
    private var board: String? = null
    /** the device key ("DV"), sent as collectionId */
    var device: String? = null
        private set

    /** Callers sending it as collectionId name it so. */
    fun getDeviceCode(): String? = device
    private var model: String? = null

    private val dmlCenter = DmlCenter()

    /** True once the DML config has loaded; data that depends on it waits until then. */
    var isReady: Boolean = false
        private set
    private val keyMapper = KeyMapper()

    /** Callers ask the instance for these DML switches. */
    fun isAnimationEnabled(): Boolean = dmlCenter.isAnimationEnabled()
    fun isTypefaceDisabled(): Boolean = dmlCenter.isTypefaceDisabled
    fun isNewPlayerEnabled(): Boolean = dmlCenter.isNewPlayerEnabled

    /** The key code of event after the configured key mapping. */
    fun getKeyCode(event: android.view.KeyEvent?): Int = keyMapper.getKeyCode(event)
    fun isSwitchCallbackEnabled(): Boolean = dmlCenter.isSwitchCallbackEnabled
    /** The key code of event after the key mapping, under the names the views ask for it. */
    fun mapKey(event: android.view.KeyEvent?): Int = getKeyCode(event)
    fun transform(event: android.view.KeyEvent?): Int = getKeyCode(event)
    fun propagationProcess(event: android.view.KeyEvent?): Int = getKeyCode(event)
    fun remote(): KeyMapper = keyMapper
    /** Whether a full-screen player handles event (see KeyMapper.isPlayerControlKey). */
    fun isPlayerControlKey(event: android.view.KeyEvent?): Boolean = keyMapper.isPlayerControlKey(event)
    fun isMenuKeyEnabled(): Boolean = !dmlCenter.isMenuKeyDisabled

    /** The global focus-frame switch of the top bar: "0" off, anything else on. */
    fun focusSwitch(): String = readString("FOCUS_SWITCH", "1")
    /** Accounts are deleted with the menu key when it is enabled (else by long click). */
    val isDeleteMenuEnabled: Boolean
        get() = isMenuKeyEnabled()
    fun isGifEnabled(): Boolean = dmlCenter.isGifSupported
    fun isOpenDolby(): Boolean = !dmlCenter.isDolbyDisabled
    fun isSkipPlayerRefresh(): Boolean = dmlCenter.isSkipPlayerRefresh()
    val isBigScreen: Boolean
        get() = dmlCenter.isBigScreen()
    /** Whether the player releases itself rather than the screen hosting it (a DML device switch). */
    val isCabbagePhp: Boolean
        get() = dmlCenter.isCabbagePhp
    fun isDoubleColumnEnabled(): Boolean = dmlCenter.isDoubleColumnEnabled()
    fun isLoadMoreEnabled(): Boolean = dmlCenter.isLoadMoreEnabled()
    fun isFullScreenEnabled(): Boolean = dmlCenter.isFullScreenEnabled()
    /** The key code of event after the key mapping, for screens that hand every key they see. */
    fun onKeyEvent(event: android.view.KeyEvent?): Int = getKeyCode(event)
    /** The match center's H5 tabs are off in DML: the not-supported view replaces them. */
    fun isDisableMatchCenterH5(): Boolean = dmlCenter.isMatchCenterH5Disabled
    /** The schedule's play list mode plays the selected match in the small-window player, so it follows that DML switch. */
    fun isListModeEnabled(): Boolean = dmlCenter.isWindowPlayerEnabled
    fun isPlayModeEnabled(): Boolean = isListModeEnabled()
    /** Whether a focused list item starts playing: low-memory control restricts playing to clicks. */
    fun isPlayOnFocus(): Boolean = !dmlCenter.isRestrictedPlayMode()

    private fun readString(key: String, def: String): String {
        return StorageManager.getConfig().getString(key, def)
    }

    private fun initialize(
        creator: ObjectCreator,
        isRedo: Boolean,
        callback: ReadyCallback
    ) {
        this.board = readString("BD", "")
        this.device = readString("DV", "")
        this.model = readString("MD", "")
        // All three values must be non-empty. A single empty value defers initialisation.
        this.deviceKeyReady =
            !this.board.isNullOrEmpty() && !this.device.isNullOrEmpty() && !this.model.isNullOrEmpty()

        // Only the first call registers this listener, so retries do not add more of them.
        if (!isRedo && !deviceKeyReady) {
            redoPending = true
            ObserverManager.getLazyInstance().getOrCreate("DeviceKey")
                    ?.addObserver { o, arg ->
                        onDeviceKeyReady(creator, callback, o, arg)
                    }
        }

        if (!deviceKeyReady) {
            TvLogHelper.debug("DmlManager", "device key is not ready, initialize later...")
            // redoPending is never cleared in this class. Once it is set, every later DeviceKey
            // notification runs initialize again.
            if (!redoPending) {
                TvLogHelper.debug("DmlManager", "add device info callback listener...")
                redoPending = true
                ObserverManager.getLazyInstance().getOrCreate("DeviceKey")
                        ?.addObserver { o, arg ->
                            onDeviceInfoReady(creator, callback, o, arg)
                        }
            }
            // onReady is not called here. The callback fires only after a later load succeeds.
            return
        } else {
            TvLogHelper.debug("DmlManager", "start initialize dmlCenter()")
            val context = Libs.get().context
            val params = DmlConfig.Builder(context)
                    .setAppKey(Libs.get().appKey)
                    .setChannelCode(Libs.get().channelId)
                    .setBoard(board)
                    .setDevice(device)
                    .setModel(model)
                    .setManufacturer(Build.MANUFACTURER)
                    .setFinalKey(FINAL_KEY)
                    .build()
            DML.init(params, DmlLoadDelegate(creator, this, callback))
        }
    }

    /**
     * Reads the values into locals. initialize then re-reads storage into the fields itself.
     */
    private fun onDeviceKeyReady(creator: ObjectCreator, callback: ReadyCallback, o: Observable?, arg: Any?) {
        deviceKeyReady = true
        if (redoPending) {
            TvLogHelper.debug("DmlManager", "redo request dml config...")
            val board = readString("BD", "")
            val device = readString("DV", "")
            val model = readString("MD", "")
            // These updates are skipped when DML has no config yet.
            DML.getDmlConfig()?.updateProperty(3, board)
            DML.getDmlConfig()?.updateProperty(4, device)
            DML.getDmlConfig()?.updateProperty(5, model)

            initialize(creator, true, callback)
        }
    }

    private fun onDeviceInfoReady(creator: ObjectCreator, callback: ReadyCallback, o: Observable?, arg: Any?) {
        deviceKeyReady = true
        if (redoPending) {
            TvLogHelper.debug("DmlManager", "redo request dml config...")
            board = readString("BD", "")
            device = readString("DV", "")
            model = readString("MD", "")
            DML.getDmlConfig()?.updateProperty(3, board)
            DML.getDmlConfig()?.updateProperty(4, device)
            DML.getDmlConfig()?.updateProperty(5, model)

            initialize(creator, true, callback)
        }
    }

    class BlockCallback : ReadyCallback {
        private var block: (() -> Unit)? = null
        /**
         * Runs whatever block is set at this moment. A call that arrives before setBlock is not
         * replayed.
         */
        override fun onReady() {
            block?.invoke()
        }

        fun setBlock(block: () -> Unit) {
            this.block = block
        }
    }

    interface ObjectCreator {
        fun <T> create(clazz: Class<T>): T
    }

    interface ReadyCallback {
        fun onReady()
    }

    private class DmlLoadDelegate(private val creator: ObjectCreator, private val config: SystemConfig,
                                  private val callback: ReadyCallback) : DmlDelegate {
        override fun <T> create(clazz: Class<T>): T {
            return creator.create(clazz)
        }

        override fun onLoadDmlFailed(errorBean: DML.ErrorBean) {
            TvLogHelper.error("DmlManager", "onLoadDmlFailed(bean=$errorBean)")

            val need2Redo: Boolean
            val message: String
            // Only these codes lead to a retry. Any other code is logged as Other and dropped.
            if (288598 == errorBean.code) {
                need2Redo = true
                message = "FinalKey Empty"
            } else if (288593 == errorBean.code) {
                need2Redo = true
                message = "MF Empty"
            } else if (288594 == errorBean.code) {
                need2Redo = true
                message = "BD Empty"
            } else if (288595 == errorBean.code) {
                need2Redo = true
                message = "DV Empty"
            } else if (288596 == errorBean.code) {
                need2Redo = true
                message = "MD Empty"
            } else if (288597 == errorBean.code) {
                need2Redo = true
                message = "Memory Empty"
            } else {
                need2Redo = false
                message = "Other"
            }

            TvLogHelper.error("DmlManager", message)
            if (need2Redo) {
                // Retries at once if device info is already stored. Otherwise the retry waits for
                // the next DeviceKey notification.
                if (config.deviceKeyReady) {
                    config.initialize(creator, true, callback)
                } else {
                    config.redoPending = true
                }
            }
        }

        override fun onLoadDmlSuccess() {
            TvLogHelper.debug("DmlManager", "onLoadDmlSuccess()")
            // syncComplete comes first, so the signal's and onReady's readers get the DML values.
            config.dmlCenter.syncComplete()
            config.isReady = true
            fireSignal(1005)
            callback.onReady()
        }
    }

    companion object {
        /**
         * A single instance, created once even when first accessed concurrently.
         */
        @get:JvmName("lazyInstanceValue")
        val lazyInstance: SystemConfig by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            SystemConfig()
        }

        @JvmStatic
        fun getLazyInstance(): SystemConfig = lazyInstance
        val instance: SystemConfig
            @JvmName("instanceValue") get() = lazyInstance

        @JvmStatic
        fun getInstance(): SystemConfig = instance


        @JvmStatic
        fun getCenter(): DmlCenter {
            return instance.dmlCenter
        }

        @JvmStatic
        fun getDmlCenter(): DmlCenter = getCenter()

        /** The DML config values (same as getCenter). */
        @JvmStatic
        fun getConfig(): DmlCenter = getCenter()

        @JvmStatic
        fun getKeyMapper(): KeyMapper {
            return instance.keyMapper
        }

        @JvmStatic
        fun getKeyMapperInstance(): KeyMapper = getKeyMapper()

        @JvmStatic
        fun prepare(context: Context?) {
            // Fills local defaults. This is independent of initWith and usable before DML has
            // loaded.
            getCenter().prepare2(context)
        }

        @JvmStatic
        fun initWith(creator: SystemConfig.ObjectCreator): BlockCallback {
            // The caller sets the block after this returns. onReady only comes from a successful
            // load.
            val blockCallback = BlockCallback()
            instance.initialize(creator, false, blockCallback)
            return blockCallback
        }

        private const val FINAL_KEY = "FINAL_KEY_PLACEHOLDER"

        private const val DEVELOPER_TAG = "DEVELOPER"
    }
}
