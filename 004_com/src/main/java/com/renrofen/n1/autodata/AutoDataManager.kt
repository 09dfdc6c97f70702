/*
 * Registry that turns an auto-data Page into a loader: the built-in factories are registered when
 * the object is first used, and createFor asks every factory whether it accepts the page, then
 * builds the AutoData2 from the chosen one. A null page, a page whose isAutoData() is false and a
 * page that no factory accepts all yield null. The constants are shared failure codes, request
 * codes, prefixes, parameter keys and the default page size for the loaders.
 */
package com.renrofen.n1.autodata

import com.renrofen.cms.bean.Page
import com.renrofen.extend.autodata.sub.impl.AutoBlockImpl
import com.renrofen.extend.autodata.sub.impl.AutoSuggestImpl
import com.renrofen.extend.autodata.sub.impl.AutoThemeSuggestImpl
import com.renrofen.extend.autodata.sub.impl.SensorAutoDataImpl
import com.renrofen.extend.autodata.sub.impl.SensorAutoShortDataImpl
import com.renrofen.extend.autodata.sub.impl.SensorAutoTvDataImpl

object AutoDataManager {

    const val FAIL_CODE = "-2"
    const val NOT_FOUND_CODE = "-1"

    const val BLOCK_CODE = 39312
    const val SUGGEST_CODE = 39313
    const val THEME_SUGGEST_CODE = 39314

    const val SENSOR_CODE = 39315

    const val SENSOR_SHORT_CODE = 39316
    const val SENSOR_TV_CODE = 39317


    const val SEARCH_PREFIX = "search_"
    const val NO_PREFIX = ""
    const val MINE_PREFIX = "mine_"
    const val CONTENT_PREFIX ="content_"
    const val EXIT_PREFIX ="exit_"
    const val RETENTION_PREFIX = "retention_"
    const val PAY_PREFIX ="pay_"

    const val SCENE_TYPE_KEY = "sceneType"
    const val SECTION_ID_KEY = "section_id"
    const val PAGE_TYPE_KEY = "page_type"

    const val DEFAULT_PAGE_SIZE = 20

    private val creators = ArrayList<AutoDataCreator<out Any, out Any>>()

    init {
        register(AutoBlockImpl.AutoBlockFactory())
        register(AutoSuggestImpl.AutoSuggestFactory())
        register(AutoThemeSuggestImpl.AutoThemeSuggestFactory())
        register(SensorAutoDataImpl.SensorAutoDataFactory())
        register(SensorAutoShortDataImpl.SensorAutoShortDataFactory())
        register(SensorAutoTvDataImpl.SensorAutoTvDataFactory())
    }

    /**
     * Appends after the built-in factories, so a factory registered later overrides earlier ones
     * of the same kind for any page both accept.
     */
    fun register(creator: AutoDataCreator<out Any, out Any>) {
        creators.add(creator)
    }

    fun release() {

    }

    fun createFor(page: Page?, params: AutoDataParams?): AutoData2<out Any, out Any>? {
        if (page == null || !page.isAutoData()) {
            return null
        }
        return findCreator(page, params)

    }

    /**
     * 最后一个匹配的非兜底创建类优先，否则使用最后一个匹配的兜底创建类
     */
    private fun findCreator(page: Page?, params: AutoDataParams?): AutoData2<out Any, out Any>? {
        if (null == page) {
            return null
        }
        var creator: AutoDataCreator<out Any, out Any>? = null
        var fallback: AutoDataCreator<out Any, out Any>? = null
        // The scan never stops early, so each match overwrites the last one. With accepting
        // factories A (fallback), B and C, the loop ends with creator = C and fallback = A, so C
        // builds. With only A accepting, A builds.
        creators.forEach {
            if (it.accepts(page)) {
                if (it.isFallback()) {
                    fallback = it
                } else {
                    creator = it
                }
            }
        }

        if (creator == null) {
            creator = fallback
        }
        return creator?.create(page, params)

    }


}
