/*
 * Binds membership plans into focusable, clickable recycler rows showing price, name, an optional
 * description and an optional struck-through original price. Each row is tagged with its
 * Membership, so listeners can read the plan from the view.
 */
package com.ximalaya.tv.sdk.ui.adapter;

import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ximalaya.tv.sdk.R;
import com.ximalaya.tv.sdk.http.bean.user.Membership;

public class VipSkuAdapter extends BaseQuickAdapter<Membership, BaseViewHolder> {

    public VipSkuAdapter( ) {
        super(R.layout.item_vip_sku);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, Membership item) {
        helper.setText(R.id.tv_price, item.getPriceStr());
        helper.setText(R.id.tv_title, item.getName());

        // setGone with true shows the view here, so the description row appears only when the text
        // is non-empty.
        boolean visible = !TextUtils.isEmpty(item.getDescription());
        helper.setGone(R.id.tv_describe, visible);

        if (visible) {
            helper.setText(R.id.tv_describe, item.getDescription());
        }

        // The original-price row is first shown for any positive value, then hidden again when it
        // equals the current price; for example, an original price of 30 with a price of 25 stays
        // visible and struck through, while 30 against 30 is hidden.
        visible = item.getOriginPrice() > 0;
        helper.setGone(R.id.tv_origin_price, visible);

        if (visible) {
            helper.setText(R.id.tv_origin_price, String.format("原价%s元", item.getOriginPrice()));
            View searchView = helper.getView(R.id.tv_origin_price);
            TextView textView = (TextView) searchView;

            if (item.getOriginPrice() != item.getPrice()) {
                textView.setVisibility(View.VISIBLE);
                textView.setPaintFlags(textView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            } else {
                textView.setVisibility(View.GONE);
            }
        }
        helper.itemView.setTag(item);
        helper.itemView.setFocusable(true);
        helper.itemView.setFocusableInTouchMode(true);
        helper.itemView.setClickable(true);
    }


}
