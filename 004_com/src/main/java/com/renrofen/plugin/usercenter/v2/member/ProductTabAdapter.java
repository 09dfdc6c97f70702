package com.renrofen.plugin.usercenter.v2.member;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.renrofen.plugin.usercenter.recycleview.XAdapter;
import com.renrofen.plugin.usercenter.recycleview.XViewHolder;
import com.renrofen.plugin.usercenter.v2.Pay.PricesEntity;
import com.renrofen.plugin.usercenter.v2.Pay.ProductsEntity;
import com.renrofen.utils.FocusScaleAnimator;

import java.math.BigDecimal;
import java.util.List;

import tv.newtv.plugin.mainpage.R;

/**
 * Price list of the member center: one row per price of the product at productIndex. Focusing a
 * row selects it (XAdapter without selection mode), and the listener hears the selected price
 * together with its price in cents. The first price is selected until another row gets focus.
 */
public class ProductTabAdapter extends XAdapter<PricesEntity, ProductTabAdapter.PriceHolder> {

    private List<ProductsEntity> products;
    private int productIndex;
    private final PriceSelectListener listener;

    public ProductTabAdapter(List<ProductsEntity> products, int productIndex, PriceSelectListener listener) {
        this.products = products;
        this.productIndex = productIndex;
        this.listener = listener;
    }

    /**
     * Replaces the products; call notifyDataSetChanged afterwards to show them.
     */
    public void setProducts(List<ProductsEntity> products) {
        this.products = products;
    }

    /**
     * Chooses whose prices are listed. Returns this so notifyDataSetChanged can follow.
     */
    public ProductTabAdapter setProductIndex(int productIndex) {
        this.productIndex = productIndex;
        return this;
    }

    /**
     * Position of the selected price in the listed product's prices; -1 when none is selected.
     */
    public int getSelectedPosition() {
        return getSelectedIndex();
    }

    @Override
    protected List<PricesEntity> getData() {
        if (products == null || productIndex < 0 || productIndex >= products.size()) {
            return null;
        }
        ProductsEntity product = products.get(productIndex);
        return product != null ? product.getPrices() : null;
    }

    @Override
    protected void onItemSelected(PricesEntity price, int position) {
        if (listener != null && price != null) {
            listener.onPriceSelected(price, priceOf(price));
        }
    }

    @Override
    protected void bindItem(PriceHolder holder, PricesEntity price, int position, boolean isSelected) {
        if (holder == null) {
            return;
        }
        holder.itemView.setSelected(isSelected);
        if (price == null) {
            return;
        }
        if (holder.titleView != null) {
            holder.titleView.setText(price.getName());
        }
        if (holder.priceView != null) {
            // Cents to yuan, as the QR price line shows it: 2000 gives "20", 1990 gives "19.9".
            holder.priceView.setText(BigDecimal.valueOf(priceOf(price)).divide(new BigDecimal(100)).toString() + "元");
        }
    }

    @Override
    protected int getItemLayoutId(int datatype) {
        return R.layout.member_center_price_item;
    }

    @Override
    protected PriceHolder createViewHolder(View itemView) {
        return new PriceHolder(itemView);
    }

    @Override
    protected void updateItemFocus(PriceHolder holder, boolean hasFocus) {
        if (hasFocus) {
            FocusScaleAnimator.getInstance().enlargeView(holder.itemView, false);
        } else {
            FocusScaleAnimator.getInstance().resetView(holder.itemView, false);
        }
    }

    /**
     * The activity price in cents; the list price when no activity price is given, else 0.
     */
    private static int priceOf(PricesEntity price) {
        if (price.getPriceDiscount() != null) {
            return price.getPriceDiscount();
        }
        return price.getPrice() != null ? price.getPrice() : 0;
    }

    static final class PriceHolder extends XViewHolder {
        final TextView titleView;
        final TextView priceView;

        PriceHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.id_item_title);
            priceView = itemView.findViewById(R.id.id_item_discount_price1);
        }

        @Override
        protected int getFocusViewId() {
            return R.id.id_item_vip_style;
        }
    }
}
