/*
 * The view model runs a three-stage search: a tab list, paged results for the chosen tab, and an
 * optional recommend block. Each stage has its own StateFlow of UiState, which starts as Loading.
 * requestSearchTab stores the suggestion and fetches the tabs, then requestSearchResult(tabData)
 * stores the chosen tab and fetches page 1. Paging needs both of those values to be set first.
 * When a result response holds a group with an external URL, that group is put into a private
 * flow, and the recommend request is built from that flow. reset cancels all three jobs and clears
 * the paging and recommend state.
 */
package com.renrofen.cboxtv.plugin.search.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.renrofen.cms.CmsRequests
import com.renrofen.cms.bean.SearchRecommend
import com.renrofen.cms.bean.SearchResult
import com.renrofen.cms.bean.SearchResultDataGroup
import com.renrofen.cms.bean.SearchTab
import com.renrofen.cms.bean.SearchTabDataItem
import com.renrofen.cms.bean.SuggestionBean
import com.renrofen.libs.Constant
import com.renrofen.libs.Libs
import com.renrofen.log.TvLogHelper
import com.renrofen.model.CityCodeManager
import com.renrofen.n1.storage.StorageManager
import com.renrofen.utils.SystemUtils
import tv.newtv.cboxtv.focus.SearchProvinceHelper

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart

class SearchViewModel : ViewModel() {

    private val _searchTabStateFlow: MutableStateFlow<UiState<SearchTab>> = MutableStateFlow(UiState.Loading)
    var searchTabStateFlow: StateFlow<UiState<SearchTab>> = _searchTabStateFlow
    private var searchTabJob: Job? = null

    private val _searchResultStateFlow: MutableStateFlow<UiState<SearchResult>> = MutableStateFlow(UiState.Loading)
    var searchResultStateFlow: StateFlow<UiState<SearchResult>> = _searchResultStateFlow
    private var searchResultJob: Job? = null

    private val _searchRecommendStateFlow: MutableStateFlow<UiState<SearchRecommend>> = MutableStateFlow(UiState.Loading)
    var searchRecommendStateFlow: StateFlow<UiState<SearchRecommend>> = _searchRecommendStateFlow
    private var searchRecommendJob: Job? = null

    /**
     * Page number of the last group that already triggered a next-page request. It stops duplicate
     * paging calls, and reset sets it back to 0.
     */
    private var requestingPage: Int = 0

    /**
     * Holds the result group whose externalUrl feeds the recommend request. It is null after
     * reset, so the recommend flow then finds no URL.
     */
    private val _recommendUrlStateFlow: MutableStateFlow<SearchResultDataGroup?> = MutableStateFlow(null)

    private var suggestData: SuggestionBean.DataBean? = null
    private var tabData: SearchTabDataItem? = null

    companion object {
        /**
         * Sent as "size" when no other size is given.
         */
        const val SEARCH_PAGE_SIZE = 24
        private const val TAG = "SearchViewModel"
    }

    fun requestSearchTab(suggestData: SuggestionBean.DataBean?) {
        TvLogHelper.info(TAG, "requestSearchTab: ${suggestData?.title}")
        this.suggestData = suggestData
        // searchType is always "1". Each of the other keys is added only when the suggestion
        // carries it, and provinceCode only when the disabled-province value is non-empty.
        val params = mutableMapOf<String, String>().apply {
            set("searchType", "1")

            this@SearchViewModel.suggestData?.queryType?.let {
                set("queryType", it)
            }
            this@SearchViewModel.suggestData?.contentId?.let {
                set("contentId", it)
            }
            this@SearchViewModel.suggestData?.conditions?.let {
                set("conditions", it)
            }

            val provinceCodes = SearchProvinceHelper.getDisabledProvince()
            if (!provinceCodes.isNullOrEmpty()){
                set("provinceCode", provinceCodes)
            }
        }
        // Cancels any earlier tab, result or recommend job, so an older response cannot overwrite
        // state that belongs to the new suggestion.
        reset()
        searchTabJob = flow {
            emit(CmsRequests.searchTab(params))
        }.flowOn(Dispatchers.IO)
            .onStart {
                _searchTabStateFlow.value = UiState.Loading
            }
            .onEach {
                _searchTabStateFlow.value = UiState.Success(it)
            }
            .catch {
                TvLogHelper.error(TAG, "requestSearchTab error", it)
                _searchTabStateFlow.value = UiState.Error(it)
            }
            .launchIn(viewModelScope)
    }

    fun reset() {
        searchTabJob?.cancel()
        searchResultJob?.cancel()
        searchRecommendJob?.cancel()
        requestingPage = 0
        _recommendUrlStateFlow.value = null
    }

    fun requestSearchResult(tabData: SearchTabDataItem?) {
        TvLogHelper.info(TAG, "requestSearchResult: ${tabData?.name}")
        this.tabData = tabData
        reset()
        requestSearchResult()
    }

    /**
     * With the defaults, a call with no arguments sends page=1 and size=24, and it takes groupType
     * from the suggestion.
     */
    fun requestSearchResult(page: Int = 1, size: Int = SEARCH_PAGE_SIZE, groupType: String? = null) {
        TvLogHelper.info(TAG, "requestSearchResult: $page, $size, $groupType")
        // Returns without a request or a state change when the suggestion or the tab is missing,
        // for example after clearData.
        if (suggestData == null || tabData == null) {
            return
        }

        val params = mutableMapOf<String, String>().apply {
            set("searchType", "1")
            set("page", page.toString())
            set("size", size.toString())

            suggestData?.queryType?.let {
                set("queryType", it)
            }
            // An explicit groupType takes priority over the suggestion's groupType. Paging passes
            // the group's own type here.
            if (groupType != null) {
                set("groupType", groupType)
            } else {
                suggestData?.groupType?.let {
                    set("groupType", it)
                }
            }
            tabData?.let {
                // statsField gives the key name itself. For example, field "a" with value "b" adds
                // "a"="b", and only when both are non-null.
                it.statsField?.let { field ->
                    it.statsValue?.let { value ->
                        set(field, value)
                    }
                }
                it.statsType?.let { type ->
                    set("statsType", type)
                }
            }
            suggestData?.contentId?.let {
                set("contentId", it)
            }
            suggestData?.conditions?.let {
                set("conditions", it)
            }
            val provinceCodes = SearchProvinceHelper.getDisabledProvince()
            if (!provinceCodes.isNullOrEmpty()){
                set("provinceCode", provinceCodes)
            }
        }

        // Only the latest page request may update the result state, so the one in flight is
        // cancelled first.
        searchResultJob?.cancel()
        searchResultJob = flow {
            emit(CmsRequests.search(params))
        }.flowOn(Dispatchers.IO)
            .onStart {
                _searchResultStateFlow.value = UiState.Loading
            }
            .onEach {
                // The first group with a non-empty externalUrl becomes the recommend source. It is
                // stored before requestSearchRecommend runs, because that method reads it from the
                // flow.
                val recommendUrlGroup = it.data?.firstOrNull {
                    !it.externalUrl.isNullOrEmpty()
                }
                if (recommendUrlGroup != null) {
                    _recommendUrlStateFlow.value = recommendUrlGroup
                    requestSearchRecommend()
                }
                _searchResultStateFlow.value = UiState.Success(it)
            }.catch {
                TvLogHelper.error(TAG, "requestSearchResult error", it)
                _searchResultStateFlow.value = UiState.Error(it)
            }
            .launchIn(viewModelScope)
    }

    fun requestSearchRecommend() {
        TvLogHelper.info(TAG, "requestSearchRecommend:")

        searchRecommendJob?.cancel()
        // flatMapLatest switches to a new inner flow on each value of the recommend-group flow.
        // The job keeps collecting until it is cancelled, so a later group also triggers a new
        // request.
        searchRecommendJob = _recommendUrlStateFlow.flatMapLatest {
                if (!it?.externalUrl.isNullOrEmpty()){
                    flow {
                        // The user id, version code, province and city codes and the UUID are each
                        // appended with "&" after the stored externalUrl.
                        val url = StringBuilder(it!!.externalUrl!!)
                            .append("&userid=${StorageManager.getEditor().getUserId()}")
                            .append("&versionCode=${SystemUtils.getVersionCode(Libs.get().context)}")
                            .append("&provinceCode=${CityCodeManager.getProvinceCode2()}")
                            .append("&cityCode=${CityCodeManager.getCityCode2()}")
                            .append("&uuid=${Constant.UUID}")
                            .toString()
                        emit(CmsRequests.searchRecommend(url))
                    }
                }else{
                    // Without a recommend URL nothing is emitted
                    flow<SearchRecommend> {
                        SearchRecommend()
                    }
                }

            }.flowOn(Dispatchers.IO)
            .onStart {
                _searchRecommendStateFlow.value = UiState.Loading
            }.onEach {

                // The response takes its title from the current recommend group, and every item in
                // it is marked isRecommend.
                it.title = _recommendUrlStateFlow.value?.title
                it.data?.forEach {
                    it.isRecommend = true
                }

                _searchRecommendStateFlow.value = UiState.Success(it)
                // An error code or message in the body still publishes Success, and then the
                // collecting job stops. After that, changes to the recommend group are no longer
                // followed.
                if (!it.errorCode.isNullOrEmpty() || !it.errorMessage.isNullOrEmpty()){
                    searchRecommendJob?.cancel()
                }
            }.catch {
                TvLogHelper.error(TAG, "requestSearchRecommend error", it)
                _searchRecommendStateFlow.value = UiState.Error(it)
                // A thrown error is published as Error and also ends the collection.
                searchRecommendJob?.cancel()
            }
            .launchIn(viewModelScope)

    }

    /**
     * Only the suggestion is cleared. The tab and the flows keep their values, but paging and
     * result calls return early until requestSearchTab runs again.
     */
    fun clearData() {
        TvLogHelper.info(TAG, "clearData:")
        suggestData = null
    }

    fun requestNextSearchResultPage(lastSearchResultGroup: SearchResultDataGroup?) {
        if (lastSearchResultGroup == null) {
            return
        }
        // A missing page counts as 0.
        val page = lastSearchResultGroup.page ?: 0
        // A group on page 2 requests page 3 once. A second call with the same page-2 group returns
        // here.
        if (requestingPage == page) {
            return
        }
        // Elvis binds tighter than "<", so this compares page with totalPage and treats a null as
        // 0. Page 2 of 3 requests page 3, while page 3 of 3 requests nothing.
        if (lastSearchResultGroup.page ?: 0 < lastSearchResultGroup.totalPage ?: 0) {
            TvLogHelper.info(TAG, "requestNextSearchResultPage: ${lastSearchResultGroup.page}, ${lastSearchResultGroup.groupType}")
            requestingPage = lastSearchResultGroup.page ?: 0
            requestSearchResult(page = (lastSearchResultGroup.page?: 0) + 1, groupType = lastSearchResultGroup.groupType)
        }
    }

}
