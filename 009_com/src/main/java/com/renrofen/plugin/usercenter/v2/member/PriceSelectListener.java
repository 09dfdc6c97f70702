package com.renrofen.plugin.usercenter.v2.member;

import com.renrofen.plugin.usercenter.v2.Pay.ProductPricesInfoV4;

/**
 * 切换价格
 */
public interface PriceSelectListener {

    /**
     * Called with the price entry the user switched to.
     */
    void onPriceSelected(ProductPricesInfoV4.ResponseBean.PricesBean pricesBean);

}
