package com.renrofen.user.v2.member;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrofen.plugin.usercenter.v2.data.ticket.UnusedVoucher;

import java.math.BigDecimal;
import java.util.List;

import tv.newtv.plugin.mainpage.R;

/**
 * Coupon list of the user-centre coupon page: unused vouchers in coupon_item rows, the focused row
 * in dark text, and a click on a row reported to the VoucherSelectListener with that row's voucher.
 */
public final class CouponAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    private final List<UnusedVoucher> vouchers;
    private final VoucherSelectListener selectListener;

    public CouponAdapter(Context context, List<UnusedVoucher> vouchers, VoucherSelectListener selectListener) {
        this.context = context;
        this.vouchers = vouchers;
        this.selectListener = selectListener;
    }

    @Override
    public int getItemCount() {
        return vouchers == null ? 0 : vouchers.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        CouponViewHolder pvh = (CouponViewHolder) holder;
        UnusedVoucher voucher = null;
        if (position >= 0 && position < getItemCount()) {
            voucher = vouchers.get(position);
        }
        if (voucher != null) {
            pvh.faceAmtView.setText(CouponViewHolder.formatAmount(voucher.getFaceAmt()) + "元");
            pvh.memoView.setText(voucher.getMemo());
            pvh.validEndTimeView.setText(voucher.getStatusDescValidEndTime());
        }
        final UnusedVoucher clicked = voucher;
        if (selectListener != null) {
            pvh.couponItemLayout.setOnClickListener(v -> selectListener.onVoucherSelected(clicked));
        }
        pvh.couponItemLayout.setOnFocusChangeListener((v, hasFocus) -> {
            int color = v.getContext().getResources().getColor(hasFocus ? R.color.color_362300 : R.color.color_9affffff);
            pvh.faceAmtView.setTextColor(color);
            pvh.memoView.setTextColor(color);
            pvh.validEndTimeView.setTextColor(color);
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.coupon_item, parent, false);
        return new CouponViewHolder(v);
    }

    public static final class CouponViewHolder extends RecyclerView.ViewHolder {
        TextView faceAmtView;
        TextView memoView;
        LinearLayout couponItemLayout;
        TextView validEndTimeView;

        public CouponViewHolder(View itemView) {
            super(itemView);
            faceAmtView = itemView.findViewById(R.id.faceAmt);
            memoView = itemView.findViewById(R.id.memo);
            validEndTimeView = itemView.findViewById(R.id.statusDescValidEndTime);
            couponItemLayout = itemView.findViewById(R.id.coupun_item);
        }

        // The amount comes in fen and is shown in yuan, e.g. 1250 gives "12.5".
        static String formatAmount(int fen) {
            return BigDecimal.valueOf(fen).divide(new BigDecimal(100)).toString();
        }
    }
}
