/*
 * Contract for reading stored CMS content ids and updating program info from CmsProgramInfoBean
 * lists.
 */
package com.renrofen.uc.sqlite

import com.renrofen.uc.bean.CmsProgramInfoBean

interface CmsInfoDao {

    fun queryCMSContentIds(): List<String>

    fun updateCmcInfo(list: List<CmsProgramInfoBean>?): Boolean
}
