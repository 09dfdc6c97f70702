package com.renrofen.plugin.usercenter.v2.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrofen.log.TvLogHelper;
import com.renrofen.n1.storage.StorageManager;
import com.renrofen.user.v2.MemberCenterActivity;
import com.renrofen.pub.imageloader.IImageLoader;
import com.renrofen.pub.imageloader.ImageLoader;

import tv.newtv.plugin.mainpage.R;

/**
 * The coupon offer (电子券亮卡弹框): the coupon's picture, amount, unit and text, and a button that
 * takes the user to the member centre for the coupon's products. A coupon's dialog comes up once:
 * setAndCheckCoupon refuses a coupon code whose dialog was already shown on this device.
 */
public class CouponDialog extends Dialog {

    private static final String TAG = "CouponDialog";

    /** the code of the last coupon whose dialog was shown */
    private static final String KEY_SHOWN_CODE = "coupon_dialog_shown_code";

    private final ImageView imageView;
    private final TextView priceView;
    private final TextView unitView;
    private final TextView contentTextView;

    private String couponCode;
    private boolean skipFlag = false;
    private boolean dataReady = false;

    /** the products the coupon is for, joined with ", "; the member centre opens on them */
    public String mDlgPrdIds;

    public CouponDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.coupon_dialog_layout);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        imageView = findViewById(R.id.coupon_dialog_image);
        priceView = findViewById(R.id.coupon_dialog_price);
        unitView = findViewById(R.id.coupon_dialog_unit);
        contentTextView = findViewById(R.id.coupon_dialog_content);
        View button = findViewById(R.id.coupon_dialog_button);
        button.setOnClickListener(v -> onUseClick());
        button.requestFocus();
    }

    /**
     * Takes the coupon's code and tells whether its dialog may show: false for an empty code or a
     * coupon whose dialog was already shown.
     */
    public boolean setAndCheckCoupon(String dlgCode) {
        couponCode = dlgCode;
        if (TextUtils.isEmpty(dlgCode)) {
            return false;
        }
        String shown = StorageManager.getConfig().getString(KEY_SHOWN_CODE, "");
        TvLogHelper.debug(TAG, "setAndCheckCoupon code=" + dlgCode + ", shown=" + shown);
        return !TextUtils.equals(shown, dlgCode);
    }

    public void setPrice(String price) {
        priceView.setText(price);
    }

    public void setImageUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        ImageLoader.loadImage(new IImageLoader.Builder<>(imageView, getContext(), url));
    }

    public TextView getContentTextView() {
        return contentTextView;
    }

    public TextView getUnit() {
        return unitView;
    }

    /** true: the button only closes the dialog and the user stays on the home page */
    public void setSkipFlag(Boolean skipFlag) {
        this.skipFlag = skipFlag != null && skipFlag;
    }

    public boolean getDataReady() {
        return dataReady;
    }

    public void setDataReady(boolean dataReady) {
        this.dataReady = dataReady;
    }

    @Override
    public void show() {
        super.show();
        // Recorded once it is on screen, so setAndCheckCoupon refuses this coupon from now on.
        if (!TextUtils.isEmpty(couponCode)) {
            StorageManager.getConfig().put(KEY_SHOWN_CODE, couponCode);
        }
    }

    private void onUseClick() {
        TvLogHelper.debug(TAG, "onUseClick skipFlag=" + skipFlag + ", prdIds=" + mDlgPrdIds);
        if (!skipFlag && !TextUtils.isEmpty(mDlgPrdIds)) {
            Intent intent = new Intent(getContext(), MemberCenterActivity.class);
            intent.putExtra("productId", mDlgPrdIds.replace(" ", ""));
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            if (!(getContext() instanceof android.app.Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            getContext().startActivity(intent);
        }
        dismiss();
    }
}
