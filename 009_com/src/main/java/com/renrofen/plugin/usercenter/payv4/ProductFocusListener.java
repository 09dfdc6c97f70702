/*
 * Restyles one product cell when its focus changes, using one of two styles picked by the
 * adapter's imageMode. Image mode swaps the cell icon between the price entry's focus icon and
 * normal icon, loaded with a bundled default drawable passed for both drawable arguments. Card
 * mode swaps the cell's background drawable instead. Focused cells get one shared text color, and
 * unfocused cells get separate colors back.
 */
package com.renrofen.plugin.usercenter.payv4;

import android.view.View;

import com.renrofen.host.utils.ImageLoader;
import com.renrofen.plugin.usercenter.R;
import com.renrofen.plugin.usercenter.v2.Pay.ProductPricesInfoV4;

final class ProductFocusListener implements View.OnFocusChangeListener {

    private final MemberProductsFragment.ProductsAdapter holder;

    private final MemberProductsFragment.ProductViewHolder cell;

    /**
     * The price entry whose icons are loaded. It is fixed when the listener is created for this
     * cell.
     */
    private final ProductPricesInfoV4.ResponseBean.PricesBean prices;

    @Override
    public final void onFocusChange(View view, boolean focus) {
        MemberProductsFragment.ProductsAdapter adapter = holder;
        MemberProductsFragment.ProductViewHolder vh = cell;
        ProductPricesInfoV4.ResponseBean.PricesBean pricesBean = prices;
        if (focus) {
            // Image mode recolors only money, price and title; contentView keeps its current
            // color.
            if (adapter.imageMode) {
                ImageLoader.loadDrawable(vh.icon, vh.icon.getContext(), pricesBean.getFocusIcon(),
                        R.drawable.uc_member_products_focus_def,
                        R.drawable.uc_member_products_focus_def, false, null);
                vh.moneyView.setTextColor(vh.itemView.getContext().getResources().getColor(R.color.color_362300));
                vh.priceView.setTextColor(vh.itemView.getContext().getResources().getColor(R.color.color_362300));
                vh.titleView.setTextColor(vh.itemView.getContext().getResources().getColor(R.color.color_362300));
            } else {
                // Card mode also recolors contentView, so every text in the cell gets the same
                // color while focused.
                vh.itemView.setBackground(vh.itemView.getContext().getResources().getDrawable(R.drawable.uc_member_products_focus));
                vh.moneyView.setTextColor(vh.itemView.getContext().getResources().getColor(R.color.color_362300));
                vh.priceView.setTextColor(vh.itemView.getContext().getResources().getColor(R.color.color_362300));
                vh.titleView.setTextColor(vh.itemView.getContext().getResources().getColor(R.color.color_362300));
                vh.contentView.setTextColor(vh.itemView.getContext().getResources().getColor(R.color.color_362300));
            }
        } else {
            // Losing focus restores the normal icon and the unfocused colors: money and price
            // share one color and the title uses another.
            if (adapter.imageMode) {
                ImageLoader.loadDrawable(vh.icon, vh.icon.getContext(), pricesBean.getIcon(),
                        R.drawable.uc_member_products_def,
                        R.drawable.uc_member_products_def, false, null);
                vh.moneyView.setTextColor(vh.itemView.getContext().getResources().getColor(R.color.color_e6d38e));
                vh.priceView.setTextColor(vh.itemView.getContext().getResources().getColor(R.color.color_e6d38e));
                vh.titleView.setTextColor(vh.itemView.getContext().getResources().getColor(R.color.color_ffe5e5e5));
            } else {
                // The unfocused background drawable is looked up through the fragment's context.
                // contentView gets a color different from the other three texts.
                vh.itemView.setBackground(adapter.fragment.getContext().getResources().getDrawable(R.drawable.uc_member_products_style2));
                vh.moneyView.setTextColor(vh.itemView.getContext().getResources().getColor(R.color.color_e6d38e));
                vh.priceView.setTextColor(vh.itemView.getContext().getResources().getColor(R.color.color_e6d38e));
                vh.titleView.setTextColor(vh.itemView.getContext().getResources().getColor(R.color.color_ffe5e5e5));
                vh.contentView.setTextColor(vh.itemView.getContext().getResources().getColor(R.color.color_f5a623));
            }
        }
    }

    ProductFocusListener(MemberProductsFragment.ProductsAdapter holder, MemberProductsFragment.ProductViewHolder cell, ProductPricesInfoV4.ResponseBean.PricesBean prices) {
        this.holder = holder;
        this.cell = cell;
        this.prices = prices;
    }
}
