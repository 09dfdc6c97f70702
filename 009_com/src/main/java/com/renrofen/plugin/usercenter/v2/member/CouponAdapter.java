/*
 * Shows a list of unused vouchers as rows, each with its face amount in yuan, a memo and a
 * validity text. onCreateViewHolder inflates a row, and CouponViewHolder caches its four views.
 * onBindViewHolder fills them from the voucher at the bound position, wires an optional click
 * callback that passes that voucher on, and switches the text colour of all three labels when the
 * row gains or loses focus.
 */
package com.renrofen.plugin.usercenter.v2.member;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrofen.plugin.usercenter.R;
import com.renrofen.plugin.usercenter.v2.data.ticket.UnusedVoucher;

import java.math.BigDecimal;
import java.util.List;

public final class CouponAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The context is used only to get the inflater for new rows. The list is read by position on
     * each bind and by size on each count, so it must not be null.
     */
    private Context context;
    private List<UnusedVoucher> vouchers;

    public CouponAdapter(Context context, List<UnusedVoucher> vouchers) {
        this.context = context;
        this.vouchers = vouchers;
    }

    /**
     * Stays null when the two-argument constructor is used, and then bind sets no click listener
     * on any row.
     */
    private CouponOnClickLister clickListener;

    /**
     * Also reports a click on a row to the listener with that row's voucher.
     */
    public CouponAdapter(Context context, List<UnusedVoucher> vouchers, CouponOnClickLister clickListener) {
        this(context, vouchers);
        this.clickListener = clickListener;
    }

    @Override
    public int getItemCount() {
        return vouchers.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        CouponViewHolder pvh = (CouponViewHolder) holder;
        // Uses the bind position, with a range check. When it is
        // out of range no text is set and the row keeps its previous values.
        int index = position;
        UnusedVoucher voucher = null;
        if (index < getItemCount() && index >= 0) {
            voucher = vouchers.get(index);
        }
        if(voucher != null) {
            pvh.faceAmtView.setText(CouponViewHolder.formatAmount(voucher.getFaceAmt()) + "元");
            pvh.memoView.setText(voucher.getMemo());
            pvh.validEndTimeView.setText(voucher.getStatusDescValidEndTime());
        }
        // Captured on each bind, so a recycled row reports the voucher it shows now; when the
        // range check failed, the listener receives null.
        final UnusedVoucher clicked = voucher;
        if (clickListener != null) {
            pvh.couponItemLayout.setOnClickListener(v -> clickListener.onClick(clicked));
        }
        // Set again on every bind because rows are reused. A focused row uses one colour resource
        // for all three labels, and an unfocused row uses the other.
        pvh.couponItemLayout.setOnFocusChangeListener((v, hasFocus) -> {
            if(hasFocus) {
                pvh.faceAmtView.setTextColor(v.getContext().getResources().getColor(R.color.color_362300));
                pvh.memoView.setTextColor(v.getContext().getResources().getColor(R.color.color_362300));
                pvh.validEndTimeView.setTextColor(v.getContext().getResources().getColor(R.color.color_362300));
            } else {
                pvh.faceAmtView.setTextColor(v.getContext().getResources().getColor(R.color.color_9affffff));
                pvh.memoView.setTextColor(v.getContext().getResources().getColor(R.color.color_9affffff));
                pvh.validEndTimeView.setTextColor(v.getContext().getResources().getColor(R.color.color_9affffff));
            }
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false, so the parent's layout params apply while RecyclerView itself
        // adds the row to the list.
        View v = LayoutInflater.from(context).inflate(R.layout.coupon_item, parent, false);
        return new CouponViewHolder(v);
    }

    public static final class CouponViewHolder extends RecyclerView.ViewHolder {
        TextView faceAmtView;
        TextView memoView;
        LinearLayout couponItemLayout;
        TextView validEndTimeView;

        /**
         * Looks each view up once per inflated row; a cast fails if the row layout declares
         * another view type for that id.
         */
        public CouponViewHolder(View itemView) {
            super(itemView);
            faceAmtView = (TextView) itemView.findViewById(R.id.faceAmt);
            memoView = (TextView) itemView.findViewById(R.id.memo);
            validEndTimeView = (TextView) itemView.findViewById(R.id.statusDescValidEndTime);
            couponItemLayout = (LinearLayout) itemView.findViewById(R.id.coupun_item);
        }

        // Amount is given in cents; converts it to yuan.
        static String formatAmount(int vt) {
            // Dividing by 100 is always exact, so divide needs no rounding mode: 1250 gives
            // "12.5", 1000 gives "10" and 5 gives "0.05".
            BigDecimal price = BigDecimal.valueOf(vt);
            BigDecimal realPrice = price.divide(new BigDecimal(100));
            return realPrice.toString();
        }

    }

}
