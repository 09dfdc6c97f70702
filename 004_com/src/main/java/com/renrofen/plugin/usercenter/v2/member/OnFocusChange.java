/*
 * Callback a price list uses to report an item's focus changes and clicks.
 */
package com.renrofen.plugin.usercenter.v2.member;

import com.renrofen.plugin.usercenter.v2.Pay.PricesEntity;

public interface OnFocusChange {
    void onFocusChange(PricesEntity item, VHolder holder, boolean hasFocus, boolean isai);
    void onItemClick(PricesEntity item, int position);
}
