package com.ximalaya.tv.sdk.ui.payment;

import android.view.View;

import com.ximalaya.tv.sdk.R;
import com.ximalaya.tv.sdk.api.HttpClient2;
import com.ximalaya.tv.sdk.databinding.ActivityVipAgreementBinding;
import com.ximalaya.tv.sdk.ui.base.TVAppBaseActivity;
import com.ximalaya.tv.sdk.viewmodel.base.EmptyViewModel;

/**
 * The VIP membership's agreement page, or (page_type 1) its privileges.
 */
public class VipAgreementActivity extends TVAppBaseActivity<EmptyViewModel, ActivityVipAgreementBinding> {

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_vip_agreement;
    }

    @Override
    protected void initView() {
        super.initView();
        if (getIntent().getIntExtra("page_type", 0) == 1) {
            binding.webView.setVisibility(View.GONE);
            binding.ivMembershipPrivileges.setVisibility(View.VISIBLE);
        } else {
            binding.ivMembershipPrivileges.setVisibility(View.GONE);
            binding.webView.setVisibility(View.VISIBLE);
            binding.webView.loadUrl(HttpClient2.getBaseUrl() + "xima/vip/agreement");
        }
    }
}
