/*
 * Receives the ad page list once a detail-page request succeeds.
 */
package com.renrofen.cms.contract

import com.renrofen.cms.bean.Page

interface OperationPositionView{
    fun onPageDataResult(data: List<Page>?)
}
