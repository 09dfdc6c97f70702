/*
 * Caches the eight views of one price row, found by id once when the holder is built, so code that
 * fills the row reads these fields instead of searching the view tree on every bind. The fields
 * are package-private, so classes in this package set texts and images on them directly.
 */
package com.renrofen.plugin.usercenter.v2.member;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrofen.plugin.usercenter.R;
import com.renrofen.plugin.usercenter.recycleview.FocusRelativeLayoutV2;
import com.renrofen.plugin.usercenter.recycleview.FocusViewHolder;

final class PriceViewHolder extends FocusViewHolder {

    TextView priceView;
    TextView titleView;
    TextView moneyView;
    TextView discountPrice1View;
    TextView discountPrice2View;
    ImageView arrowView;
    FocusRelativeLayoutV2 vipStyleLayout;
    TextView discountView;

    /**
     * Each cast must match the view type declared for that id in the row layout, or building the
     * holder throws ClassCastException.
     */
    PriceViewHolder(@NonNull View itemView) {
        super(itemView);
        priceView = (TextView) itemView.findViewById(R.id.id_item_price);
        titleView = (TextView) itemView.findViewById(R.id.id_item_title);
        moneyView = (TextView) itemView.findViewById(R.id.id_item_money);
        discountPrice1View = (TextView)itemView.findViewById(R.id.id_item_discount_price1);
        discountPrice2View = (TextView)itemView.findViewById(R.id.id_item_discount_price2);
        arrowView = (ImageView)itemView.findViewById(R.id.id_item_arrow);
        vipStyleLayout = (FocusRelativeLayoutV2) itemView.findViewById(R.id.id_item_vip_style);
        discountView = (TextView)itemView.findViewById(R.id.discount);
    }
}
