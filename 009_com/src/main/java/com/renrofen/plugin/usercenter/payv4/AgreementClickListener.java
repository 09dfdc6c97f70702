/*
 * Opens MemberAgreementActivity from the pay screen when clicked, telling it whether the product
 * on the current page comes from the "tx" source.
 */
package com.renrofen.plugin.usercenter.payv4;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.google.a.a.a.a.a.a_2;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.renrofen.plugin.usercenter.v2.member.MemberAgreementActivity;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

@NBSInstrumented
final class AgreementClickListener implements View.OnClickListener {
    private final PayChannelActivity activity;


    @Override
    @SensorsDataInstrumented
    public final void onClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view, this);

                try {
                    Intent intent = new Intent(activity, MemberAgreementActivity.class);
                    // The isTx extra is added only when productList exists and its entry for
                    // currentPage is non-null. An out-of-range currentPage throws inside the try,
                    // so the agreement screen is then not opened.
                    if (activity.productList != null && activity.productList.get(activity.currentPage) != null) {
                        // TextUtils.equals treats one null as unequal, so a null source gives
                        // false.
                        intent.putExtra("isTx", TextUtils.equals(activity.productList.get(activity.currentPage).getPrdSource(), "tx"));
                    }
                    activity.startActivity(intent);
                } catch (Exception e) {
                    // Any exception, including a failed startActivity, goes to a_2.a, and the
                    // click still reaches its exit hooks.
                    a_2.a(e);
                }


        NBSActionInstrumentation.onClickEventExit();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    AgreementClickListener(PayChannelActivity activity) {
        this.activity = activity;
    }
}
