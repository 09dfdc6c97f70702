/*
 * Loads a terminal configuration for a scene, first from a local repository and then from a remote
 * one, on the main-thread scope. Each fetched result is published through configFlow, and a
 * non-null result replaces the stored configuration. The pack becomes ready and notifies its
 * observers once a usable configuration arrives, once both sources have answered, or once
 * preparation fails. get runs its callback at once when the pack is ready; otherwise it queues a
 * one-shot observer and starts preparation.
 */
package com.renrofen.scene

import com.renrofen.cms.TerminalConfig
import com.renrofen.cms.TerminalItem
import com.renrofen.log.TvLogHelper
import com.renrofen.scene.repository.LocalConfigRepository
import com.renrofen.scene.repository.RemoteRepository
import java.util.Observable
import java.util.Observer
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collectIndexed
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map

abstract class ScenePack<T>(config: SceneConfig) : Observable(), CoroutineScope {
    companion object {
        private const val TAG = "ScenePack"
        private const val STATE_IDLE = 0
        private const val STATE_PREPARING = 1
        private const val STATE_READY = 2

    }

    class SceneConfig {
        var directory: String = ""
        var name: String = "pack"
    }

    /**
     * 场景块状态
     * 当前准备状态，有【初始，准备中，准备就绪】三种
     */
    @Retention(AnnotationRetention.RUNTIME)
    internal annotation class SceneState

    @SceneState
    private var state: Int = STATE_IDLE

    /**
     * Keeps the latest non-null fetch result; a later null result never clears it.
     */
    private var terminalConfig: TerminalConfig? = null
    private val scope: CoroutineScope = MainScope()
    /**
     * Coroutines launched by this pack run in MainScope, so they run on the main dispatcher.
     */
    override val coroutineContext: CoroutineContext get() = scope.coroutineContext
    private val localRepository = LocalConfigRepository(config)
    private val remoteRepository = RemoteRepository(config)
    private var prepareJob: Job? = null

    private val configState = MutableStateFlow<TerminalConfig?>(null)
    val configFlow: Flow<TerminalConfig?> = configState

    /**
     * 准备就绪后，使用键列表获取元数据
     * @param key 键列表
     */
    abstract fun loadItems(vararg key: String): T?

    /**
     * 准备就绪后，使用键列表获取元数据
     */
    open fun get(key: Array<String>, block: (T?) -> Unit) {
        if (state == STATE_READY) {
            block(loadItems(*key))
        } else {
            TvLogHelper.debug(TAG, "ScenePack get $key,add to observers")
            // The observer is added before prepare is called. If preparation is already running,
            // prepare returns at once and this observer is notified when preparation finishes.
            addObserver(SceneObserver {
                block(loadItems(*key))
            })
            prepare()
        }
    }

    fun getItem(key: String): TerminalItem? {
        return terminalConfig?.data?.get(key)
    }

    open fun isRemoteEnabled(): Boolean = false

    inner class SceneObserver(val block: () -> Unit) : Observer {
        override fun update(o: Observable?, arg: Any?) {
            TvLogHelper.debug(TAG, "SceneObserver update $o $arg")
            if (arg is ScenePack<*>) {
                // Removing itself makes each callback run at most once.
                o?.deleteObserver(this)
                block.invoke()
            }
        }

    }

    /**
     * 准备当前场景块
     *
     * 依次从本地和远端拉取元数据，后返回的数据会覆盖之前的数据
     * 取得有效数据或两者均已返回后，状态变为已准备就绪
     */
    fun prepare() {
        if (state == STATE_PREPARING || state == STATE_READY) return
        TvLogHelper.debug(TAG, "ScenePack prepare")
        state = STATE_PREPARING
        // On failure the pack is still marked ready and observers are notified, so waiting
        // callbacks run, possibly with no configuration.
        prepareJob = launch(CoroutineExceptionHandler { _, exception ->
            state = STATE_READY
            setChanged()
            notifyObservers(this@ScenePack)
            TvLogHelper.error(TAG, "ScenePack prepare error", exception)
        }) {
            flowOf<ConfigSource>(localRepository, remoteRepository)
                .map {
                    it.fetchData()
                }
                .flowOn(Dispatchers.Main)
                .catch {
                    it.printStackTrace()
                    TvLogHelper.error(TAG, "ScenePack prepare error", it)
                    // Rethrowing hands the error to the exception handler above.
                    throw it
                }
                .collectIndexed { index, value ->
                    TvLogHelper.debug(TAG, "ScenePack prepare collect $index $value")
                    if (value != null) terminalConfig = value
                    configState.value = terminalConfig
                    // 已取得有效数据，或第二个来源也已返回
                    if (state != STATE_READY && (index == 1 || terminalConfig != null)) {
                        state = STATE_READY
                        TvLogHelper.debug(TAG, "ScenePack notifyObservers")
                        setChanged()
                        notifyObservers(this@ScenePack)
                    }
                }
        }
    }
}
