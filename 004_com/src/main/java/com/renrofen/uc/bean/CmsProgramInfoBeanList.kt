/*
 * Pairs a nullable list of program info beans with a separately stored nullable total.
 */
package com.renrofen.uc.bean

class CmsProgramInfoBeanList : BaseBean() {
    var list: List<CmsProgramInfoBean>? = null

    var total: Int? = null
}
