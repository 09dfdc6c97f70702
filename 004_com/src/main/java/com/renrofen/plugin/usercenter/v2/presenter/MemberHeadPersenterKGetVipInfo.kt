/*
 * Loads the signed-in user's VIP details and passes them to the view, choosing between a query for
 * one product and a full query. The intent extras are checked in priority order (vipProductId,
 * then PRODUCT_SHOW_LIST, then productId with prdKey, then productId alone) to derive at most one
 * product id. Ids found in basePros and the listed package keys are excluded, so those cases fall
 * through to the full query. With an id, loadVipInfo hands the result to processSingleVipDetails,
 * which also stores per-product and package VIP flags in StorageManager. Otherwise two detail
 * requests run concurrently in the given scope, and their results are merged and shown, or the
 * code logs out or refreshes the token depending on the error code.
 */
package com.renrofen.plugin.usercenter.v2.presenter

import android.content.Intent
import com.google.gson.reflect.TypeToken
import com.renrofen.cms.BootGuide
import com.renrofen.cms.bean.NewTvVipDetail
import com.renrofen.cms.bean.NewTvVipDetails
import com.renrofen.cms.bean.TxVipDetails
import com.renrofen.log.TvLogHelper
import com.renrofen.n1.storage.StorageManager
import com.renrofen.plugin.usercenter.bean.ProductShowEntity
import com.renrofen.plugin.usercenter.util.UserCenterRequest
import com.renrofen.utils.JsonUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

/**
 * 获取VIP详情 - 单个/多个/全量
 */
internal suspend fun MemberHeadPersenterK.loadVipInfo(scope: CoroutineScope, intent: Intent?) {
    // Without a stored user token nothing is requested and the view is left unchanged.
    val userToken = StorageManager.getEditor().getUserToken()
    if (userToken.isNullOrEmpty()) {
        return
    }
    // 基本产品包列表
    val basePros = BootGuide.getBaseUrl("XST_OLD_BASE_PRODID")
    // 参数1：会员包ID
    val vipProductId = intent?.getStringExtra("vipProductId")
    // 参数2：会员状态
    val vipFlag = intent?.getStringExtra("vipFlag")
    // 参数3：单包productId
    val productId =  intent?.getStringExtra("productId")
    // 参数4：单包prdKey
    val prdKey = intent?.getStringExtra("prdKey")
    // 参数5：多包列表
    val productShowList = intent?.getStringExtra("PRODUCT_SHOW_LIST")

    TvLogHelper.debug("MemberHeadPersenterK", "getVipInfo: vipFlag=$vipFlag basePros=$basePros vipProductId=$vipProductId productId=$productId  prdKey=$prdKey  productShowList=$productShowList")

    // 优先显示指定单个会员产品包
    var singleProdId: String = ""
    // When vipProductId and basePros are both non-empty, this branch wins and the other extras are
    // ignored, even if it yields no id.
    if (!vipProductId.isNullOrEmpty() && basePros.isNotEmpty()) {
        var baseVipProductId: String? = vipProductId
        // For a comma list the second entry is used, so "a,b" gives "b". A plain "a" is used
        // whole, while "a," gives an empty id and so no single query.
        if (vipProductId!!.contains(",")) {
            val split: List<String> = vipProductId!!.split(",".toRegex())
            baseVipProductId = split.getOrNull(1)
        }
        TvLogHelper.debug("MemberHeadPersenterK", "getVipInfo: !vipProductId.isNullOrEmpty() baseVipProductId=$baseVipProductId  vipFlag=$vipFlag")
        if (!baseVipProductId.isNullOrEmpty() && !basePros.contains(baseVipProductId!!)) {
            // A vipFlag of "4" suppresses the single query, and the full query runs instead.
            singleProdId = if (vipFlag == "4") "" else baseVipProductId!!
        }
    } else if (!productShowList.isNullOrEmpty()) {
        // 处理多个会员包, 如果数组中只有一个元素, 走单个查询接口
        val parsed: Any? = try {
            // A parse failure is logged and treated like a missing list, so the full query runs.
            JsonUtil.fromJsonType(productShowList, object : TypeToken<ArrayList<ProductShowEntity>>() {}.type)
        } catch (e: Exception) {
            e.printStackTrace()
            TvLogHelper.error("MemberHeadPersenterK", "getVipInfo: productShowList is not null Exception=$e")
            null
        }
        @Suppress("UNCHECKED_CAST")
        val productInfoEntityList = parsed as ArrayList<ProductShowEntity>?
        if (productInfoEntityList != null) {
            // Only a one-element list can produce a single id; a list of any other size, including
            // an empty one, uses the full query.
            if (productInfoEntityList.size == 1) {
                productInfoEntityList.getOrNull(0)?.let { product ->
                    val baseId = product.productId
                    val baseKey = product.prdKey
                    if (!baseId.isNullOrEmpty() && basePros.contains(baseId)) {
                        singleProdId = ""
                    } else if (baseKey.isNullOrEmpty() || baseKey == "CMGM_UNITE_PKG" || baseKey == "COMBINED_PKG" || baseKey == "TX_SINGLE_VIP" || baseKey == "LIVE_MOVIE_VIP") {
                        singleProdId = ""
                    } else {
                        baseId?.let { singleProdId = it }
                    }
                }
            } else singleProdId = ""
        }
    } else if (!productId.isNullOrEmpty() && !prdKey.isNullOrEmpty()) {
        // Both extras are required here, and the same package-key and base-product exclusions
        // apply as for the one-element list.
        if (prdKey != "CMGM_UNITE_PKG" && prdKey != "COMBINED_PKG" && prdKey != "TX_SINGLE_VIP" && prdKey != "LIVE_MOVIE_VIP" && !basePros.contains(productId)) {
            singleProdId = productId
        }
    } else if (!productId.isNullOrEmpty()) {
        // Without prdKey, productId is used as is, with no base-product or package-key check.
        singleProdId = productId
    }

    // A non-empty id means exactly one request, and the full path below is skipped.
    if (singleProdId.isNotEmpty()) {
        val vipDetails = UserCenterRequest.getVipDetailsByProduct(singleProdId)
        // 处理vipDetails
        processSingleVipDetails(vipDetails)
        return
    }

    // Both requests are started before either is awaited, so they run concurrently in scope.
    val newtvDeferred =  scope.async {
        UserCenterRequest.getVipDetails()
    }

    val txDeferred = scope.async {
        UserCenterRequest.getTxVipDetails()
    }

    // 等待数据
    val vipDetails: NewTvVipDetails = newtvDeferred.await()
    val txVipDetails: TxVipDetails = txDeferred.await()
    val data: List<NewTvVipDetail> = vipDetails.response

    // The logout check looks only at the first response; the second response's error code is not
    // examined.
    if (vipDetails.errorCode == "994003" || vipDetails.errorCode == "60017") {
        // 登录失效
        logout()
        return
    }
    // Any other error code builds the list from whatever both responses hold. Code 992013 instead
    // refreshes the token and shows nothing.
    if (vipDetails.errorCode != "992013") {
        // token 有效
        val list = ArrayList<VipInfoEntity>()
        if (data.isNotEmpty()) {
            for (i in data.indices) {
                list.add(
                    VipInfoEntity(
                        data[i].productName,
                        data[i].expireTime,
                        data[i].expireFlag,
                        data[i].prdAlias,
                        data[i].vipDaysTip
                    )
                )
            }
        }
        // TX会员
        val txDetail = txVipDetails.response
        // Only the first entry of the second response is shown, and it is tagged with prdAlias
        // "TX_SINGLE_VIP".
        if (txDetail.isNotEmpty()) {
            list.add(VipInfoEntity(
                txDetail[0].productName,
                txDetail[0].endDatetime,
                txDetail[0].vip,
                "TX_SINGLE_VIP",
                txDetail[0].vipDaysTip
            ))
            // 记录下超级影视付费状态
            StorageManager.getEditor().setTxVipState(txDetail[0].vip)
        }
        // Entries from the first response come first, followed by at most one TX entry.
        view.showVipInfo(list)
    } else {
        // token失效, 刷新Token
        val token = UserCenterRequest.refreshTencentToken()
        // The refreshed token is stored for later requests; the queries are not retried here.
        StorageManager.getEditor().setOwnerToken(token)
    }
}

/**
 * 处理单个VIP详情数据的辅助方法
 */
private suspend fun MemberHeadPersenterK.processSingleVipDetails(vipDetails: NewTvVipDetails) {

    // Logout handling matches the full path, but there is no 992013 refresh branch here, so that
    // code falls through to showing the response.
    if (vipDetails.errorCode == "994003" || vipDetails.errorCode == "60017") {
        // 登录失效
        logout()
        return
    }

    val list = ArrayList<VipInfoEntity>()

    if (vipDetails.response.isNotEmpty()) {

        val data = vipDetails.response

        for ((index, value) in data.withIndex()) {


            // Package flags are stored per alias. An active CMGM_UNITE_PKG also sets the
            // combined-package flag to true, while an expired one leaves that flag unchanged.
            when (value.prdAlias) {
                "LIVE_MOVIE_VIP" -> {
                    StorageManager.getEditor().setLiveMovieVip(value.expireFlag)
                    StorageManager.getEditor().setLiveMovieProductId(value.productId)
                }
                "CMGM_UNITE_PKG" -> {
                    StorageManager.getEditor().setUnitePkgVip(value.expireFlag)
                    if (value.expireFlag) StorageManager.getEditor().setCombinedPkgVip(true)
                }
                "COMBINED_PKG" -> { StorageManager.getEditor().setCombinedPkgVip(value.expireFlag) }
            }

            // 用来保存信息
            StorageManager.getEditor().putProductVipState(value.productId,value.expireFlag)


            list.add(
                VipInfoEntity(
                    value.productName,
                    value.expireTime,
                    value.expireFlag,
                    value.prdAlias,
                    value.vipDaysTip
                )
            )
        }
    }
    // An empty response still calls showVipInfo, with an empty list.
    view.showVipInfo(list)
}
