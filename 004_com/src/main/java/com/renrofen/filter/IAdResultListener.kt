/*
 * Callback that receives ad data as a possibly null list of Page objects.
 */
package com.renrofen.filter

import com.renrofen.cms.bean.Page

import java.util.ArrayList

interface IAdResultListener {
    fun onAdDataResult(data: ArrayList<Page>?)
}
