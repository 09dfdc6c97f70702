package com.renrofen.n1.autodata

import com.renrofen.cms.bean.Page

/**
 * 创建类
 * @param T
 * @param D
 */
interface AutoDataCreator<T, D> {

    /**
     * A fallback creator is used only when no non-fallback creator accepts the page.
     */
    fun isFallback(): Boolean

    fun accepts(target: Page?):Boolean

    /**
     * 创建实现
     *
     * @param params AutoDataParams
     * @return AutoData2<T, D>
     */
    fun create(target: Page?, params: AutoDataParams?): AutoData2<T, D>
}
