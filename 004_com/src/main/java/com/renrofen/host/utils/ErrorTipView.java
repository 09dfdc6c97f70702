/*
 * Builds an error prompt that attaches itself to an activity's decor view as soon as it is built,
 * shows two lines of text and a confirm button, and leaves the app when that button is clicked.
 * The Builder collects the activity and both texts; build() runs the private constructor, which
 * inflates the layout and then fills and attaches it, so building the view also shows it. Back and
 * Escape are consumed while it has focus, so the button is the only way out that this class
 * offers.
 */
package com.renrofen.host.utils;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.renrofen.cboxtv.R;
import com.renrofen.host.libary.ActivityStacks;
import com.renrofen.log.TvLogHelper;

/**
 * 提示框view
 */
@NBSInstrumented
public class ErrorTipView extends FrameLayout implements View.OnClickListener {
    private Activity mActivity;
    private String mFirstLineText;
    private String mSecondLineText;

    private TextView title;
    private TextView desc;
    private Button mSureButton;
    private static final String TAG = "DialogTipView";

    /**
     * Depends on initView having run, since it writes to the views found there. With no activity
     * it only logs, and the view is never attached. Focus goes to the button so key input lands on
     * it.
     */
    private void initData() {
        if (mActivity == null) {
            TvLogHelper.info(TAG, "initData: activity == null");
            return;
        }

        title.setText(mFirstLineText);
        desc.setText(mSecondLineText);
        ViewGroup decorView = (ViewGroup) mActivity.getWindow().getDecorView();
        decorView.addView(this);
        mSureButton.requestFocus();
    }

    private void initView() {
        // Inflating with this as the root adds the layout's views as children of this FrameLayout.
        View inflate = LayoutInflater.from(getContext()).inflate(R.layout.dialog_tip_view_layout, this);
        title = inflate.findViewById(com.renrofen.R.id.title);
        desc = inflate.findViewById(R.id.desc);


        mSureButton = inflate.findViewById(tv.newtv.sport.R.id.sure);

        mSureButton.setOnClickListener(this);
    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Returning true consumes both keys, so Back cannot dismiss the prompt; all other keys
        // take the normal dispatch path.
        if (KeyEvent.KEYCODE_BACK == event.getKeyCode() || KeyEvent.KEYCODE_ESCAPE == event.getKeyCode()) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onClick(View v) {
        // The enter and exit calls bracket the handler body for the NBS instrumentation library.
        NBSActionInstrumentation.onClickEventEnter(v, this);
        //退出主程序
        if (mActivity != null) {
            mActivity.finish();
        }
        // Runs even when mActivity is null, after the activity, if any, has been finished.
        ActivityStacks.get().ExitApp(mActivity);
        NBSActionInstrumentation.onClickEventExit();
    }

    private ErrorTipView(Activity activity, String firstLineText, String secondLineText) {
        super(activity);
        mActivity = activity;
        mFirstLineText = firstLineText;
        mSecondLineText = secondLineText;
        // initView must come before initData, which reads title, desc and mSureButton.
        initView();
        initData();

    }


    public static final class Builder {
        private Activity activity;
        private String firstLineText;
        private String secondLineText;

        public Builder() {

        }

        public Builder activity(Activity val) {
            activity = val;
            return this;
        }

        public Builder firstLineText(String val) {
            firstLineText = val;
            return this;
        }

        public Builder secondLineText(String val) {
            secondLineText = val;
            return this;
        }

        /**
         * Fields that were never set stay null, and the constructor runs with them all the same.
         */
        public ErrorTipView build() {
            return new ErrorTipView(activity, firstLineText, secondLineText);
        }
    }
}
