/*
 * Groups the parameters of a VIP point request; every field is nullable, so this type requires
 * none of them.
 */
package com.renrofen.plugin.usercenter.v2.Pay

import androidx.annotation.Keep

@Keep
data class VipPointRequest(
        //appKey
        val appKey: String?,

        //该节点的意义为渠道编码
        val channelCode: String?,

        val prdIds: List<String>?,

        //该节点的意义为用户ID
        val userId: String?,

        //该节点的意义为用户省份信息
        val provinceCode: String?,

        //该节点的意义为用户城市信息
        val cityCode: String?,

        //该节点的意义为版本编号
        val version: String?,

        val versionNo: String?,

        //设备的唯一标识码
        val uuid: String?
)
