/*
 * Shows one membership product as a poster image and a horizontal row of price options on a TV
 * screen. newInstance puts the product and a needFocus flag in the arguments and keeps the two
 * listeners in fields; onCreate reads the arguments back, and onCreateView builds the row only
 * when a product was found. focusProducts lets the host move D-pad focus into the row.
 * ProductsAdapter converts prices from cents and binds each option, attaching focus and click
 * listeners to every item.
 */
package com.renrofen.plugin.usercenter.payv4;

import android.graphics.Rect;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.renrofen.host.utils.ImageLoader;
import com.renrofen.libs.widget.NewTvRecycleView;
import com.renrofen.plugin.usercenter.R;
import com.renrofen.plugin.usercenter.v2.Pay.ProductPricesInfoV4;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.math.BigDecimal;
import java.util.List;

@NBSInstrumented
public class MemberProductsFragment extends Fragment {
    /**
     * Null until onCreate finds product_info in the arguments; while it is null, onCreateView
     * builds no list, so productsRecycler and adapter stay null.
     */
    ProductPricesInfoV4.ResponseBean productInfo;//产品详情
    private NewTvRecycleView productsRecycler;//产品列表
    private ProductsAdapter adapter;
    private MemberProductsFrameLayout.FocusEdgeListener focusListener;
    /**
     * ProductsAdapter does not read this field; it has its own imageMode.
     */
    boolean imageMode = true;
    public boolean needFocus = false;
    ItemClickListener itemListener;

    /**
     * Only needFocus and productInfo go into the arguments Bundle, which the framework keeps when
     * it re-creates the fragment, so productInfo must be Serializable. The listeners live only in
     * fields.
     */
    public static MemberProductsFragment newInstance(boolean needFocus, ProductPricesInfoV4.ResponseBean productInfo,
                                                     MemberProductsFrameLayout.FocusEdgeListener listener, ItemClickListener click) {
        MemberProductsFragment memberProductsFragment = new MemberProductsFragment();
        memberProductsFragment.focusListener = listener;
        memberProductsFragment.itemListener = click;
        Bundle bundle = new Bundle();
        bundle.putBoolean("needFocus", needFocus);
        bundle.putSerializable("product_info", productInfo);
        memberProductsFragment.setArguments(bundle);
        return memberProductsFragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(),
                "com.renrofen.plugin.usercenter.payv4.MemberProductsFragment");
        // Inflated without a parent, so the layout's root must be a MemberProductsFrameLayout or
        // this cast fails. It gets the focus listener before any child is set up.
        MemberProductsFrameLayout view = (MemberProductsFrameLayout) inflater.inflate(R.layout.layout_member_products, null, false);
        view.setListener(focusListener);
        if (productInfo != null) {
            ImageView image = (ImageView) view.findViewById(R.id.id_products_img);
            ImageLoader.loadDrawable(image, image.getContext(), productInfo.getHorzPoster(),
                    0, 0, true, null);
            productsRecycler = (NewTvRecycleView) view.findViewById(R.id.id_products_recyclerview);
            productsRecycler.setDirection(LinearLayoutManager.HORIZONTAL);
            productsRecycler.setAlign(2);
            productsRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    // Puts no gap before the first item and a width_24px gap before every later
                    // one. With three prices, the items at positions 1 and 2 shift right, giving
                    // two gaps and no leading space.
                    if (parent.getChildAdapterPosition(view) == 0) {
                        outRect.left = 0;
                    } else {
                        outRect.left = getResources().getDimensionPixelSize(R.dimen.width_24px);
                    }
                }
            });
            // The adapter keeps the product's price list as given, and getItemCount reads its
            // size, so the list must not be null.
            adapter = new ProductsAdapter(productInfo.getPrices());
            productsRecycler.setNewTvAdapter(adapter);
        }
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(), container,
                "com.renrofen.plugin.usercenter.payv4.MemberProductsFragment");
        return view;
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(),
                "com.renrofen.plugin.usercenter.payv4.MemberProductsFragment");
        super.onResume();
        if (productsRecycler != null) {
            // Runs only when the list was built; the check task receives this fragment and runs
            // 300 ms later on the UI thread.
            productsRecycler.postDelayed(new FragmentCheckTask(this), 300L);
        }
        NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(),
                "com.renrofen.plugin.usercenter.payv4.MemberProductsFragment");
    }

    /**
     * First lets the list choose its default focus, treating any exception as no focus. Failing
     * that, it focuses the item at the first visible position. On an empty or not-yet-laid-out
     * list that position is NO_POSITION, no view holder is found, and the method returns false, as
     * it also does when no list was built.
     */
    public final boolean focusProducts() {
        if (productsRecycler != null) {
            boolean focused = false;
            try {
                focused = productsRecycler.requestDefaultFocus();
            } catch (Exception e) {
            }
            if (focused) {
                return focused;
            }
            if (adapter != null) {
                LinearLayoutManager manager = (LinearLayoutManager) productsRecycler.getLayoutManager();
                final int position = manager.findFirstVisibleItemPosition();
                RecyclerView.ViewHolder childViewHolder = productsRecycler.findViewHolderForAdapterPosition(position);
                if (childViewHolder != null) {
                    boolean requestFocus = childViewHolder.itemView.requestFocus();
                    return requestFocus;
                }
            }
        }
        return false;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(savedInstanceState);
        // newInstance writes both keys together, so checking product_info alone is enough before
        // unboxing needFocus. Without arguments, the two fields keep their defaults, null and
        // false.
        if (getArguments() != null && getArguments().containsKey("product_info")) {
            productInfo = (ProductPricesInfoV4.ResponseBean) getArguments().get("product_info");
            needFocus = (boolean) getArguments().get("needFocus");
        }
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }

    public interface ItemClickListener {
        public void onItemClick(ProductPricesInfoV4.ResponseBean productInfo, int pos);
    }

    /**
     * Binds each price option of the product to a list item; the adapter's own imageMode decides
     * both the item layout and which fields are filled.
     */
    public final class ProductsAdapter extends RecyclerView.Adapter<ProductViewHolder> {
        final MemberProductsFragment fragment = MemberProductsFragment.this;
        private List<ProductPricesInfoV4.ResponseBean.PricesBean> prices;
        boolean imageMode = true;

        public ProductsAdapter(List<ProductPricesInfoV4.ResponseBean.PricesBean> prices) {
            this.prices = prices;
        }

        /**
         * Converts cents to a plain decimal string. The quotient is exact and keeps only the scale
         * it needs, so 1990 gives 19.9, 2000 gives 20 and 5 gives 0.05. Dividing by 100 always
         * terminates, so divide does not throw here.
         */
        private String formatPrice(int cent) {
            BigDecimal bigDecimal = BigDecimal.valueOf(cent);
            bigDecimal = bigDecimal.divide(new BigDecimal(100));
            return bigDecimal.toString();
        }

        @Override
        public final int getItemCount() {
            return prices.size();
        }

        @Override
        public final void onBindViewHolder(@NonNull ProductViewHolder viewHolder, int position) {
            ProductPricesInfoV4.ResponseBean.PricesBean data = prices.get(position);
            // Image mode loads the icon, with uc_member_products_def as both placeholder and error
            // image, and shows the discounted price and name. Text mode skips the icon but adds a
            // line about the saving.
            if (imageMode) {
                if (data != null) {
                    ImageLoader.loadDrawable(viewHolder.icon, viewHolder.icon.getContext(),
                            data.getIcon(), R.drawable.uc_member_products_def,
                            R.drawable.uc_member_products_def, false, null);

                    int priceDiscount = data.getPriceDiscount();
                    String name = data.getName();

                    viewHolder.priceView.setText(formatPrice(priceDiscount));
                    viewHolder.titleView.setText(name);
                } else {
                    // Clears the texts for a null entry so a recycled holder does not keep another
                    // item's values.
                    viewHolder.priceView.setText("");
                    viewHolder.titleView.setText("");
                }
            } else {
                if (data != null) {
                    int priceDiscount = data.getPriceDiscount();
                    int price = data.getPrice();
                    String name = data.getName();
                    viewHolder.priceView.setText(formatPrice(priceDiscount));
                    viewHolder.titleView.setText(name);
                    // Any nonzero difference fills the content line with the original price and
                    // the saving: price 3000 and discount 1990 give 30 and 10.1. A negative
                    // difference is shown too, and equal prices leave the line empty.
                    int offset = price - priceDiscount;
                    if (offset != 0) {
                        viewHolder.contentView.setText(String.format(viewHolder.contentView.getContext().getString(R.string.member_products_item_content), formatPrice(price), formatPrice(offset)));
                    } else {
                        viewHolder.contentView.setText("");
                    }
                } else {
                    viewHolder.priceView.setText("");
                    viewHolder.titleView.setText("");
                    viewHolder.contentView.setText("");
                }
            }

            // Both listeners are replaced on every bind. The click listener captures the position
            // as of this bind, and the focus listener gets the item data, which may be null.
            viewHolder.itemView.setOnFocusChangeListener(new ProductFocusListener(this, viewHolder, data));
            viewHolder.itemView.setOnClickListener(new ProductClickListener(this, position));
        }

        @NonNull
        @Override
        public final ProductViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // ProductViewHolder looks views up by id, so both layouts should share the ids it
            // uses. findViewById returns null for any id a layout lacks, and the text-mode bind
            // never touches the icon.
            if (imageMode) {
                return new ProductViewHolder(
                        LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_member_products_item_img, parent, false));
            } else {
                return new ProductViewHolder(
                        LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_member_products_item, parent, false));
            }
        }
    }

    public final static class ProductViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView priceView, titleView, contentView, moneyView;

        public ProductViewHolder(View view) {
            super(view);
            icon = (ImageView) view.findViewById(R.id.uc_products_item_img);
            priceView = (TextView) view.findViewById(R.id.id_item_price);
            titleView = (TextView) view.findViewById(R.id.id_item_title);
            contentView = (TextView) view.findViewById(R.id.id_item_content);
            moneyView = (TextView) view.findViewById(R.id.id_item_money);
        }

    }

    /**
     * Like onViewCreated and setUserVisibleHint below, this only calls super; the annotation marks
     * it for Sensors Data tracking.
     */
    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onPause() {
        // Reports the pause, and whether the fragment is still visible, to the NBS session before
        // the framework's own pause runs.
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), isVisible());
        super.onPause();
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(getClass().getName(),
                "com.renrofen.plugin.usercenter.payv4.MemberProductsFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(),
                "com.renrofen.plugin.usercenter.payv4.MemberProductsFragment");
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }
}
