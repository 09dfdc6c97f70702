/*
 * Click handler for one product cell. It passes the cell's position and the owning fragment's
 * productInfo to the fragment's itemListener, between click-tracking calls from two analytics
 * libraries.
 */
package com.renrofen.plugin.usercenter.payv4;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

@NBSInstrumented
final class ProductClickListener implements View.OnClickListener {
    private final MemberProductsFragment.ProductsAdapter holder;

    private final int position;

    @SensorsDataInstrumented
    @Override
    public final void onClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view, this);
        MemberProductsFragment.ProductsAdapter adapter = holder;
        int pos = position;
        // The whole package is passed together with the position of the chosen cell.
        // PayChannelActivity implements this listener and starts its login and bind check from
        // onItemClick.
        adapter.fragment.itemListener.onItemClick(adapter.fragment.productInfo, pos);
        NBSActionInstrumentation.onClickEventExit();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    ProductClickListener(MemberProductsFragment.ProductsAdapter holder, int position) {
        this.holder = holder;
        this.position = position;
    }
}
