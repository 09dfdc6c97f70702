package com.renrofen.plugin.usercenter.v2.member;

import com.renrofen.plugin.usercenter.v2.Pay.PricesEntity;
import com.renrofen.plugin.usercenter.v2.Pay.ProductPricesInfoV4;

/**
 * 切换价格
 */
public interface PriceSelectListener {

    /**
     * Called with the price entry the user switched to. Empty by default, so a listener of the
     * PricesEntity list below need not implement it.
     */
    default void onPriceSelected(ProductPricesInfoV4.ResponseBean.PricesBean pricesBean) {
    }

    /**
     * Called with the PricesEntity the user switched to in a product's price list, and its price
     * in cents. Empty by default, so a listener of the v4 list above need not implement it.
     */
    default void onPriceSelected(PricesEntity data, int price) {
    }

}
