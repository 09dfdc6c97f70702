/*
 * Holds the reservation screen's tab list, a per-tab map of reservation entries, and loading,
 * empty and error flags as LiveData that the UI observes. loadTabData runs the tab request in
 * viewModelScope through the repository, while the suspend loadOrderData fetches one tab's entries
 * and merges them into the shared map on the main thread. loadReservationData passes that merged
 * map into a StateFlow, and collectViewModelState forwards it to a callback. A caller must keep
 * collectViewModelState running to receive results, and a collector that starts late still gets
 * the latest map.
 */
package com.renrofen.reservation.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.renrofen.cms.CmsRequests
import com.renrofen.cms.bean.ReservationData
import com.renrofen.cms.bean.TabData
import com.renrofen.log.Logger2.TvLogHelper
import com.renrofen.reservation.repository.ContentRepository
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow

class ReservationViewModel : ViewModel() {

    companion object {
        const val TAG = "ReservationViewModel"
    }

    /**
     * Holds the running tab request, so a new loadTabData can cancel the previous one before it
     * writes _tabList.
     */
    private var tabJob: Job? = null
    private var contentJob: Job? = null

    // Tab列表
    private val _tabList = MutableLiveData<List<TabData>?>()
    val tabList: LiveData<List<TabData>?> = _tabList

    // 预约数据
    private val _reservationData = MutableLiveData<Map<String, List<ReservationData>>>()
    val reservationData: LiveData<Map<String, List<ReservationData>>> = _reservationData

    // 加载状态
    private val _isLoading = MutableLiveData<Boolean>()
    val isLoading: LiveData<Boolean> = _isLoading

    // 空数据状态
    private val _isEmpty = MutableLiveData<Boolean>()
    val isEmpty: LiveData<Boolean> = _isEmpty

    // 标识当前选中的tab的ID
    var currentTabId: MutableLiveData<String> = MutableLiveData<String>()

    val repository = ContentRepository()

    val currentTab = MutableLiveData<String>()

    // 错误信息
    private val _error = MutableLiveData<String?>()
    val error: LiveData<String?> = _error

    /**
     * Starts at 0, so a new collector receives 0 first; as a StateFlow it drops an index equal to
     * the current one, so notifyIndex(2) twice delivers 2 once.
     */
    private val _indexDispatcher = MutableStateFlow<Int>(0)
    val index: Flow<Int> = _indexDispatcher

    /**
     * Used only by launches that pass it, here loadTabData; viewModelScope runs on the main
     * dispatcher, so setting LiveData values here is allowed.
     */
    private val exceptionHandler = CoroutineExceptionHandler { _, exception ->
        TvLogHelper.error(TAG, "exceptionHandler() | uncaught exception | error=${exception.message} | cause=${exception.cause?.message}")
        _isLoading.value = false
        _isEmpty.value = true
        _error.value = "CoroutineExceptionHandler error: ${exception.message}"
    }

    /**
     * Posts an empty list rather than null, so observers get an empty tab list together with
     * isEmpty=true.
     */
    private fun failedTabData(e: Exception) {
        TvLogHelper.error(TAG, "failedTabData() | error=${e.message} | isLoading=${_isLoading.value}")
        _tabList.value = arrayListOf()
        _isEmpty.value = true
        _isLoading.value = false
    }

    fun cancel() {
        tabJob?.cancel()
        contentJob?.cancel()
    }

    // typeName 可能为 null，仍作为 key 写入结果
    @Suppress("UNCHECKED_CAST")
    suspend fun loadOrderData(typeName: String?): Map<String, List<ReservationData>>? {
        TvLogHelper.debug(TAG, "loadOrderData() | typeName=$typeName | thread=${Thread.currentThread().name}")

        // LiveData.setValue must run on the main thread, and this suspend function may be called
        // from any dispatcher.
        withContext(Dispatchers.Main) {
            currentTabId.value = typeName
            _isLoading.value = true
        }

        try {
            TvLogHelper.debug(TAG, "loadOrderData() | start network request | typeName=$typeName")
            val response = CmsRequests.getReservationSuspend(typeName)
            val data = response?.data ?: arrayListOf()
            TvLogHelper.debug(TAG, "loadOrderData() | network success | typeName=$typeName | dataSize=${data.size} | responseCode=${response?.errorCode}")

            // Copies the current map so the instance already held by LiveData is not changed, and
            // keeps other tabs' entries, e.g. {"A":[2 items]} plus typeName "B" with 3 items gives
            // {"A":[2 items],"B":[3 items]}; the unchecked cast only widens the static key type.
            val currentMap = _reservationData.value?.toMutableMap() ?: mutableMapOf()
            (currentMap as MutableMap<String?, List<ReservationData>>)[typeName] = data

            withContext(Dispatchers.Main) {
                _reservationData.value = currentMap
                _isEmpty.value = data.isEmpty()
            }
            TvLogHelper.debug(TAG, "loadOrderData() | returning | typeName=$typeName | mapKeys=${currentMap.keys} | dataSize=${data.size}")

            return currentMap
        } catch (e: Exception) {
            TvLogHelper.error(TAG, "loadOrderData() | FAILED | typeName=$typeName | error=${e.message} | cause=${e.cause?.message}")
            val currentMap = _reservationData.value?.toMutableMap() ?: mutableMapOf()
            (currentMap as MutableMap<String?, List<ReservationData>>)[typeName] = emptyList()

            withContext(Dispatchers.Main) {
                _reservationData.value = currentMap
                _isEmpty.value = true
            }
            return currentMap
        } finally {
            TvLogHelper.debug(TAG, "loadOrderData() | finally | typeName=$typeName | isLoading=false")
            // NonCancellable lets isLoading reset even when the calling coroutine was cancelled,
            // where a plain withContext would throw before running the block.
            withContext(NonCancellable + Dispatchers.Main) {
                _isLoading.value = false
            }
        }
    }

    fun loadTabData(id: String?) {
        TvLogHelper.debug(TAG, "loadTabData() | id=$id | isLoading=${_isLoading.value}")
        // Set directly on the caller's thread, so loadTabData must be called from the main thread.
        _isLoading.value = true
        // Cancelling first means only the latest id's response reaches _tabList.
        tabJob?.cancel()
        tabJob = viewModelScope.launch(exceptionHandler) {
            try {
                TvLogHelper.debug(TAG, "loadTabData() | start request | id=$id")
                val data = repository.getReservationTabResult(id)
                TvLogHelper.debug(TAG, "loadTabData() | success | tabSize=${data?.size} | tabs=$data")
                // Can post null if the repository returns null; observers must accept a null list.
                _tabList.value = data
            } catch (e: Exception) {
                // Rethrows cancellation so a job cancelled by cancel() or a newer load ends
                // quietly instead of showing the failed empty state.
                if (e is CancellationException) throw e
                TvLogHelper.error(TAG, "loadTabData() | catch exception | error=${e.message}")
                failedTabData(e)
            }
        }
    }

    /***
     * 通知当前索引
     *
     * @param index Int
     */
    fun notifyIndex(index: Int) {
        TvLogHelper.debug(TAG, "notifyIndex() | index=$index")
        // emit is a suspend function, so it needs a coroutine even though a StateFlow emit does
        // not wait for collectors.
        viewModelScope.launch {
            _indexDispatcher.emit(index)
            TvLogHelper.debug(TAG, "notifyIndex() | emitted index=$index")
        }
    }

    // Latest result map of loadReservationData, re-delivered to each collector when it (re)starts.
    private val _pageState = MutableStateFlow<Map<String, List<ReservationData>>?>(null)

    /**
     * Loads typeName's entry; the merged map reaches the callbacks through collectViewModelState.
     */
    suspend fun loadReservationData(typeName: String?, callback: ViewModelCallback<*>) {
        val result = loadOrderData(typeName)
        if (result == null) {
            callback.onError(null, "loadReservationData() | no result | typeName=$typeName")
            return
        }
        // A StateFlow skips a value equal to the current one, so reloading a tab that yields an
        // equal map does not call onPageResult again.
        _pageState.value = result
    }

    /**
     * Suspends while collecting, handing each result map to the callback until the caller's scope
     * is cancelled.
     */
    suspend fun collectViewModelState(callback: ViewModelCallback<*>) {
        // collect on a StateFlow never completes; the initial null is skipped, so the callback
        // fires only after the first load.
        _pageState.collect { result ->
            if (result != null) {
                callback.onPageResult(result)
            }
        }
    }

    interface ViewModelCallback<T> {

        // 当有页面数据返回
        fun onPageResult(result: Map<String, List<ReservationData>>)

        /**
         * The default does nothing, so implementers override it only if they handle errors.
         */
        fun onError(code: String?, desc: String?) {}
    }

    override fun onCleared() {
        super.onCleared()
        TvLogHelper.debug(TAG, "onCleared() | cancelling jobs | tabJob=${tabJob?.isActive} | contentJob=${contentJob?.isActive}")
        // Cancels the tracked jobs explicitly as well as when viewModelScope itself is cancelled
        // on clear.
        cancel()
    }
}
