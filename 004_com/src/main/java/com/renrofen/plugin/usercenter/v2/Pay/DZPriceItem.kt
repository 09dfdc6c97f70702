package com.renrofen.plugin.usercenter.v2.Pay

/**
 *   描述：    购买页的 包年/包月 数据 Bean
 */
data class DZPriceItem (
        val id: String? =null,
        val prdId: Int? = null,
        val name: String? = null,
        val price: Int? = null,
        val priceDiscount: Int? = null,
        val ifContinued: Boolean? = null,
        val couponAmount: Int? = null,
        val couponExpTime: String? = null,
        val couponCode: String? = null,
        val memo: String? = null,
        val bgImage: String? = null,
        val cornerIconTv: String? = null,   //电视角标图片链接
        val cornerIconH5: String? = null,   //商城H5角标图片链接
        val focusPriceDesc: String? = null, //电视选中态文字信息描述
        val focusPriceDescStyle: Int? = null,// 选中时 文案样式，0样式0（默认样式），1样式1（小字体）
        val priceDescStyle: Int? = null,    // 未选中时 文案样式，0样式0（默认样式），1样式1（小字体）
        val priceDesc: String? = null,      // 电视未选中态文字信息描述
        val couponUnFocusCorner: String? = null, //红包未选中状态角标，为图片链接的宽*高
        val couponFocusCorner: String? = null,   //红包选中状态角标，为图片链接的宽*高
        val couponIconFocusColor: String? = null,   // 选中时，红包小标的背景颜色
        val couponIconUnfocusColor: String? = null, // 未选中时，红包小标的背景颜色
        val focusBackground: String? = null,    //选中图的背景
        val blurBackground: String? = null,     //未选中的背景
        val enable: Boolean = false)            //false不可点击 true可点击
