/*
 * Applies each response from the view model to DZPayActivity and skips null values. It sets
 * productConfig, binds the list and head, loads the background and sets up the exit popup.
 */
package com.renrofen.user

import com.renrofen.plugin.usercenter.v2.Pay.DZResponse

import kotlinx.coroutines.flow.FlowCollector

class ResponseCollector(val activity: DZPayActivity) : FlowCollector<DZResponse?> {
    override suspend fun emit(value: DZResponse?) {
      value?.run {
          activity.handleStatusCode(statusCode, message)
          // productConfig is assigned before the layouts are bound, so the activity's tracking and
          // broadcast code can read the current products.
          activity.productConfig = response.productConfig
          activity.findViewById<DZListLayout>(R.id.list).bindProductConfig(response.productConfig,response.styleConfig,activity.findViewById<DZHeadLayout>(R.id.head))
          activity.findViewById<DZHeadLayout>(R.id.head).applyTopConfig(response.styleConfig.top,activity.intent,response.productConfig)

          activity.findViewById<DZHeadLayout>(R.id.head).getVipInfo()
          activity.loadBackground(response.styleConfig.backgroup.bgImage)
          activity.applyExitRetain(response.styleConfig)
      }


    }

}
