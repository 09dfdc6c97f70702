/*
 * Holds a list item's title and corner image, and forwards the item view's focus changes and
 * clicks to a HolderCallback. Clicks run the callback between NBS instrumentation enter and exit
 * calls, then are reported to Sensors Data tracking. dispatchClick sends a programmatic click
 * through the same path.
 */
package com.renrofen.plugin.special.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.renrofen.plugin.special.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

@NBSInstrumented
class SpecialHolder extends RecyclerView.ViewHolder implements View.OnFocusChangeListener, View.OnClickListener {

    private HolderCallback mCallback;
    private TextView titleTextView;
    public ImageView corner;

    /**
     * callback must be non-null, because both listeners call it without a check.
     */
    SpecialHolder(View itemView, HolderCallback callback) {
        super(itemView);
        titleTextView = itemView.findViewById(R.id.news_title);
        corner = itemView.findViewById(R.id.corner);
        this.mCallback = callback;
        itemView.setOnFocusChangeListener(this);
        itemView.setOnClickListener(this);
    }

    void setText(String text) {
        titleTextView.setText(text);
    }

    void dispatchClick() {
        itemView.performClick();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        mCallback.onFocusChange(this, hasFocus);
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View view) {
        // The callback runs between the instrumentation enter and exit calls. Tracking is recorded
        // only after both.
        NBSActionInstrumentation.onClickEventEnter(view, this);
        mCallback.onClick(this);
        NBSActionInstrumentation.onClickEventExit();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    public interface HolderCallback {
        void onFocusChange(SpecialHolder holder, boolean hasFocus);

        void onClick(SpecialHolder holder);
    }
}
