package com.renrofen.plugin.usercenter.v2.Pay

import androidx.annotation.Keep
import com.renrofen.cms.bean.Program

@Keep
data class PricesEntity(
        var position: Int? = null,
        /**
         * 价格信息描述/提示
         */
        val priceDescStyle: Int? = null,    // 1 横杠 2竖杠(兼容新老机器)
        val focusPriceDesc: String? = null, // 价格描述(兼容新老机器)
        val cornerPro: String? = null,      // 右上角图标url
        val focusPriceDescStyle: Int? = null,// 1 价格描述有加粗样式 0 无
        /**
         * 关键字段
         */
        val id: String? = null, //套餐id
        val prdId: Int? = null, //包id
        val name: String? = null, //包名称
        val price: Int? = null, //价格(分)  final
        var prdType: Int? = null, //商品类型 1:可退款使用 2:不可退款使用 3:混合使用 4:按次计费 5:VIP体验资格 6:专区VIP资格 7:漫画会员，多个用,分割
        val vipPrice: Int? = null, // VIP用户价格折后价（分）
        val point: Int? = null, //原价（分）final
        val vipPoint: Int? = null, //vip原价（分）
        val duration: Int? = null, //包时长单位 天 final
        val ifContinued: Boolean? = null, //是否可以续费 免费订单不返回该字段, 实名认证影响返回false,并返回group字段 0:不允许 1:允许 final
        val ifUpgraded: Boolean? = null, //是否可以升级 实名认证影响返回false,并返回group字段
        val vipStatus: String? = null, //0：普通会员 1：过期会员 2:永久会员
        var vipPrdIds: List<String>? = null, // 可操作的VIP Prd Id 列表
        /**
         * 关键字节  final
         */
        val memo: String? = null, //备注特价礼包:续费任意提示框时返回特价礼包信息无特价礼包时memo无此字段，prdId返回""
        /**
         * 拼接
         */
        val actCornerPic: String? = null,   // 超值会员特惠角标(激活特价礼包)
        val priceDiscount: Int? = null,  //活动价（分）
        val priceAfterCoupon: Int? = null, // 券后价（分）
        val vipPriceDiscount: Int? = null,    // vip优惠价（分）
        val pointDiscount: Int? = null,       // 优惠原价（分）
        val vipPointDiscount: Int? = null,    // vip优惠原价（分）
        val realDuration: Long? = null,

        /**
         * 待处理
         */
        val icon: String? = null, //未选中（后续的都废弃） final
        val focusIcon: String? = null, //选中 final
        val cornerIcon: String? = null, //右上角角标url final
        /**
         * 电视剧的标识 updt_no  ; 套餐的标识 activityId  ; 其他的标识 prd_src    final
         */
        val prdSource: Any? = null,
        //活动编号
        val activityId: Int? = null,

        //外部编码
        val extCode: Any? = null,

        //优惠券可抵扣金额
        val couponAmount: Int? = null,

        //优惠券编码
        val couponCode: String? = null,

        //优惠券角标左上(获焦)
        val couponFocusCorner: String? = null,

        //优惠券角标左上(未获焦)
        val couponUnFocusCorner: String? = null,

        //活动id 运营H5
        val h5ActId: String? = null,

        //焦点图（获焦竖图）
        val focusBackground: String? = null,
        //焦点模糊图 （未获焦竖图）
        val blurBackground: String? = null,
        //套餐logo
        val image1: String? = null,
        //套餐广告语
        val image2: String? = null,
        //优惠角标
        val couponCorner: String? = null,
        val qrCodeLink: String? = null,
        val qrCodeTip: String? = null,
        val isOperation: Boolean = false, //是否为运营商产品
        val couponExpTime: String? = null, //优惠券过期时间
        val activity: ActivityEntity? = null,
        // 参加的活动列表
        val activities: List<ActivityEntity>? = null,
        val virCoupon: VirCoupon? = null,       // 虚拟包活动

        /**
         * 本地保存参数
         */
        var parentKeys: String? = null, // 参数及VIP标识
        /**
         * 显示参数
         */
        var priceDesc: String? = null,
        /**
         * 新增参数
         */
        val tips: String? = null,               // 套餐tips文案
        var quotedPrice: Int? = null,           // 展示赠送金额
        var priceOrig: Int? = null,             // 展示原价
        var durationUnit: String? = null,       // 套餐时长型
        var unit: String? = null,               // 套餐计费型
        var reconfirmMemo: String? = null,      // 二次确认弹窗文案
        var tacticMsg: String? = null,          // 计算价格提示(空或null不显示)
        // 其他参数
        var qrType: String? = null,             // 参数二维码单独显示以便后续逻辑判断
        var mChannel: String? = null,           // 编排视频试播

        var operationJump: Program?             // 运营商产品跳转
) {
    // Declared in the body, so it is left out of the generated equals, hashCode, toString and
    // copy. Two entries differing only in prdName compare equal, and copy() gives back "" rather
    // than the current name. Callers never see null here.
    var prdName: String = ""       // 套餐名（返回为null需初始化）
}
