/*
 * Shows a dialog fragment as a full-width panel pinned to the bottom of the screen, with slide
 * animations and no dimming behind it. onCreateView sets the window gravity, width and animation
 * style. onStart then sets the final layout and dim amount once the dialog window exists. The view
 * it shows is the stored rootView, not one inflated here. Each lifecycle override wraps its super
 * call with NBS session tracing, calling begin before super and end after it. Sensors Data
 * tracking helpers are called after super.
 */
package com.renrofen.plugin.filter.v3.filter;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.renrofen.plugin.filter.R;
import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

@NBSInstrumented
public class FilterPopUpFragment extends DialogFragment {

    private DialogInterface.OnKeyListener keyListener;

    private View rootView;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The dialog gets whatever key listener the fragment holds at creation time, so assigning
        // the field later does not reach a dialog that already exists.
        dialog.setOnKeyListener(keyListener);
        return dialog;
    }

    @Override
    public void onStart() {
        // The session start is reported before super.onStart and its end after the layout changes,
        // so the measured span covers showing and sizing the dialog.
        NBSFragmentSession.getInstance()
                .fragmentSessionStarted(getClass().getName(),
                        "com.renrofen.plugin.filter.v3.filter.FilterPopUpFragment");
        super.onStart();
        //宽度铺满，并去除背景变暗效果
        if (getDialog() != null && getDialog().getWindow() != null) {
            Window window = getDialog().getWindow();
            // Overrides the default dialog width so the panel spans the screen, while the height
            // still follows the content.
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            WindowManager.LayoutParams windowParams = window.getAttributes();
            // A dim amount of 0 removes the darkening behind the panel; setAttributes is what
            // pushes the edited parameters to the window.
            windowParams.dimAmount = 0.0f;
            window.setAttributes(windowParams);
        }
        NBSFragmentSession.fragmentStartEnd(getClass().getName(),
                "com.renrofen.plugin.filter.v3.filter.FilterPopUpFragment");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(),
                "com.renrofen.plugin.filter.v3.filter.FilterPopUpFragment");
        //不需要标题
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        //从底部弹出，宽度铺满，并设置进出动画
        Window window = getDialog().getWindow();
        // These edits change the window's attribute object in place; they take effect when the
        // window is shown, and again when onStart calls setAttributes.
        if (window != null) {
            WindowManager.LayoutParams windowParams = window.getAttributes();
            windowParams.gravity = Gravity.BOTTOM;
            windowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            windowParams.windowAnimations = R.style.anim_y_side;
        }
        // The returned panel is the stored rootView; the inflater and container are not used to
        // build it.
        View view = rootView;
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(), container,
                "com.renrofen.plugin.filter.v3.filter.FilterPopUpFragment");
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate so the fragment's own creation falls inside the
        // traced span.
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hidden-state tracking runs after super so the fragment's state has already changed when
        // it is recorded.
        FragmentTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    public void onPause() {
        // The pause is reported with the current visibility, read before super.onPause runs.
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), isVisible());
        super.onPause();
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(),
                "com.renrofen.plugin.filter.v3.filter.FilterPopUpFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(),
                "com.renrofen.plugin.filter.v3.filter.FilterPopUpFragment");
        // Resume tracking runs last, after the NBS resume span has closed.
        FragmentTrackHelper.trackFragmentResume(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The tracker receives the created view after the superclass has finished its view setup.
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The visibility hint is recorded after super has stored it.
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}
