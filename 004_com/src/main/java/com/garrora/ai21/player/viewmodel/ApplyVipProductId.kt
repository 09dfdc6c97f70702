/*
 * Copies the VIP product id from the detail wrapper onto each item in the NewTVPsLong's data,
 * changing the items in place and returning the same object.
 */
package com.garrora.ai21.player.viewmodel

import com.garrora.ai21.bean.NewTVPsDetailWrapper
import com.garrora.ai21.bean.NewTVPsLong

internal class ApplyVipProductId {

    suspend operator fun invoke(
        ntvpl: NewTVPsLong,
        wrapper: NewTVPsDetailWrapper
    ): NewTVPsLong {
        wrapper.data?.let {
            val vipProductId = it.vipProductId
            // If the id is null or empty, the items keep whatever ids they already had.
            if (vipProductId != null && vipProductId.isNotEmpty()) {
                // Copy the package's VIP product id onto every sub content
                ntvpl.data?.forEach { item -> item.vipProductId = vipProductId }
            }
        }
        return ntvpl
    }

}
