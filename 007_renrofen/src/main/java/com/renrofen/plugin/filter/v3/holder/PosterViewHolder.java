/*
 * View holder for one search-result poster. The constructor wires the views and fits the focus
 * frame outside the poster. It also registers itself for focus and click. On focus change it
 * scales the item and starts or stops the lightning sweep. It also swaps the inline title for the
 * float title. A click dispatches an open-details action built from the bound content, then
 * notifies the optional listener.
 */
package com.renrofen.plugin.filter.v3.holder;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.renrofen.cms.bean.SubContent;
import com.renrofen.libs.router.ActionLauncher;
import com.renrofen.plugin.filter.R;
import com.renrofen.plugin.filter.v3.view.FloatTitle;
import com.renrofen.plugin.filter.v3.view.LightningView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

@NBSInstrumented
public final class PosterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
        , View.OnFocusChangeListener {
    /**
     * This is shown when unfocused and hidden while the item has focus.
     */
    public TextView titleView;
    public ImageView posterView;
    private LightningView lightningView;
    private View focusLayout;
    public FloatTitle floatTitle;

    /**
     * This is set by the adapter during binding and read by onClick.
     */
    public SubContent content;
    private ViewGroup scriptContainer;

    public PosterViewHolder(View itemView, @Nullable Drawable focusDrawable) {
        super(itemView);
        focusLayout = itemView.findViewById(R.id.focus_layout);
        titleView = itemView.findViewById(R.id.id_title);
        floatTitle = itemView.findViewById(R.id.float_title_view);
        posterView = itemView.findViewById(R.id.id_poster);
        scriptContainer = itemView.findViewById(R.id.script_container);
        lightningView = itemView.findViewById(R.id.id_suggest_lighting);
        // The pad stays all zero when no focus drawable is given, which leaves the margins below
        // at zero.
        Rect pad = new Rect();
        if (null != focusDrawable) {
            focusDrawable.getPadding(pad);
            focusLayout.setBackground(focusDrawable);
        }
        ViewGroup.LayoutParams focusLayoutParams = focusLayout.getLayoutParams();
        if (focusLayoutParams instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams margin = (ViewGroup.MarginLayoutParams) focusLayoutParams;
            // Negative margins equal to the drawable's padding push the frame outward so it
            // surrounds the poster. For example, 8px padding gives margins of -8 on each side.
            margin.setMargins(-pad.left, -pad.top, -pad.right, -pad.bottom);
        }
        itemView.setOnFocusChangeListener(this);
        itemView.setOnClickListener(this);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Focus enlarges the item by 10% over 300 ms. For example, a 200px-wide item grows to
        // 220px, and losing focus returns it to 1.0.
        float scale = hasFocus ? 1.1f : 1.0f;
        // activated matches the state_activated entry of the adapter's focus drawable.
        focusLayout.setActivated(hasFocus);
        PropertyValuesHolder propertyValuesHolderX = PropertyValuesHolder
                .ofFloat("scaleX", scale);
        PropertyValuesHolder propertyValuesHolderY = PropertyValuesHolder
                .ofFloat("scaleY", scale);
        ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(itemView,
                propertyValuesHolderX, propertyValuesHolderY);
        objectAnimator.setDuration(300);
        objectAnimator.start();
        // --------------------------------------------------------
        if (lightningView != null) {
            if (hasFocus) {
                // 获得焦点时开始扫光动画
                if (!lightningView.started && lightningView.sweepAnimator != null) {
                    lightningView.started = true;
                    lightningView.sweepAnimator.start();
                }
            } else {
                // 失去焦点时停止动画并把光效移出可见区域
                if (lightningView.started && lightningView.sweepAnimator != null) {
                    lightningView.started = false;
                    // The gradient is moved a full view size up and left, out of sight, before
                    // cancelling. This way no partial highlight stays on screen.
                    lightningView.shaderMatrix.setTranslate(lightningView.viewWidth * -1, lightningView.viewHeight * -1);
                    lightningView.gradientShader.setLocalMatrix(lightningView.shaderMatrix);
                    lightningView.sweepAnimator.cancel();
                    lightningView.invalidate();
                }
            }
        }
        // --------------------------------------------------------
        if (floatTitle != null) {
            // The view found by this tag is hidden while the float title is up and restored after
            // focus leaves.
            View holderView = itemView.findViewWithTag("TEXT_RECENT_MSG");

            // 有标题或副标题可见时才展示浮层
            boolean floatShown = false;
            if (hasFocus && floatTitle.titleView != null
                    && floatTitle.titleView.getVisibility() == View.VISIBLE) {
                floatTitle.setVisibility(View.VISIBLE);
                floatShown = true;
            } else if (hasFocus && floatTitle.subTitleView != null
                    && floatTitle.subTitleView.getVisibility() == View.VISIBLE) {
                floatTitle.setVisibility(View.VISIBLE);
                floatShown = true;
            } else {
                // The float title is hidden on focus loss, or when neither its title nor its
                // subtitle is visible.
                floatTitle.setVisibility(View.INVISIBLE);
            }
            if (floatTitle.recentView != null) {
                floatTitle.recentView.setSelected(hasFocus);
            }

            if (floatShown) {
                if (null != holderView) {
                    holderView.setVisibility(View.GONE);
                }
            } else if (!hasFocus && null != holderView && floatTitle.getVisibility() != View.VISIBLE) {
                holderView.setVisibility(View.VISIBLE);
            }
        }
        // --------------------------------------------------------
        if (hasFocus)
            titleView.setVisibility(View.INVISIBLE);
        else
            titleView.setVisibility(View.VISIBLE);
    }

    public OnPosterClickListener listener;

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        Context context = itemView.getContext();
        // This requires content to have been set by the adapter's binding before any click.
        String contentType = content.getContentType();
        String contentUUID = content.getContentID();
        String actionType = "OPEN_DETAILS";
        Bundle bundle = new Bundle();
        bundle.putString("action_type", actionType);
        bundle.putString("content_type", contentType);
        bundle.putString("content_uuid", contentUUID);
        // page_uuid carries the same value as content_uuid.
        bundle.putString("page_uuid", contentUUID);
        bundle.putBoolean("action_from", false);
        bundle.putBoolean("action_ad_entry", false);
        ActionLauncher.dispatch(bundle);
        // The action is dispatched whether or not a listener is set. The listener is only
        // notified.
        if (listener != null) {
            listener.onContentClick(content);
        }
        NBSActionInstrumentation.onClickEventExit();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public interface OnPosterClickListener {
        void onContentClick(SubContent content);
    }
}
