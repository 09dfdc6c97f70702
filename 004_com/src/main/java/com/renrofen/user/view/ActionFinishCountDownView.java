/*
 * Shows a countdown overlay on top of an activity, which ends either by itself or when the user
 * presses the button. The private constructor is reached only through Builder.build(). It stores
 * the activity, the callback and the text lines, then inflates the layout and starts the countdown
 * at once. Starting fills the texts, adds the view to the activity's decor view and focuses the
 * button. A runnable posted on mHandler ticks once per second. The last tick calls onFinish and a
 * click calls onCancel; with no callback, both finish the activity instead.
 */
package com.renrofen.user.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.renrofen.log.TvLogHelper;

import tv.newtv.plugin.mainpage.R;

/**
 * 动作完成倒计时悬浮窗
 */
@NBSInstrumented
public class ActionFinishCountDownView extends FrameLayout implements View.OnClickListener {

    private static final String TAG = "ActionFinishCountDownView";

    private CountDownTimer mCountDownTimer;
    private TextView mCountDownTextView1, mCountDownTextView2, mCountDownTextView3;
    private String mFirstLineText;
    private String mSecondLineText;
    private String mThirdLineText;
    private Activity mActivity;
    private Button mCountDownButton;
    private CountDownCallback mCountDownCallback;
    /**
     * Starts at 4 and is decremented before it is shown, so the button reads 3s, 2s, then 1s. The
     * finish fires on that third tick, about three seconds after start.
     */
    private int remainingSeconds = 4;
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the view, so ticks
     * run on that thread.
     */
    Handler mHandler = new Handler();

    /**
     * Every setter is optional, but build() starts the countdown immediately. If no activity was
     * set, the view is never shown and never counts down.
     */
    public static final class Builder {
        private Activity activity;
        private CountDownCallback callback;
        private String firstLine;
        private String secondLine;
        private String thirdLine;

        public Builder() {
        }

        public Builder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder setCallback(CountDownCallback val) {
            callback = val;
            return this;
        }

        public Builder setFirstLine(String val) {
            firstLine = val;
            return this;
        }

        public Builder setSecondLine(String val) {
            secondLine = val;
            return this;
        }

        public Builder setThirdLine(String val) {
            thirdLine = val;
            return this;
        }

        public ActionFinishCountDownView build() {
            return new ActionFinishCountDownView(activity, callback, firstLine, secondLine, thirdLine);
        }
    }

    public interface CountDownCallback {
        /**
         * 倒计时完成
         */
        void onFinish();

        /**
         * 倒计时取消
         */
        void onCancel();
    }

    /**
     * Inflating with this as root attaches the layout directly under this FrameLayout. The
     * constructor assigns every field before calling this, so startCountDown() can read the
     * activity and texts.
     */
    private void initView() {
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        View view = layoutInflater.inflate(R.layout.action_finish_count_down_view_layout, this);
        mCountDownTextView1 = view.findViewById(R.id.count_down_textview1);
        mCountDownTextView2 = view.findViewById(R.id.count_down_textview2);
        mCountDownTextView3 = view.findViewById(R.id.count_down_textview3);
        mCountDownButton = view.findViewById(R.id.count_down_botton);
        mCountDownButton.setOnClickListener(this);
        startCountDown();
    }

    private void initData() {

    }

    /**
     * Arrays of length 1 or 2 fill the first one or two lines. Null, empty or longer arrays change
     * nothing.
     */
    private void setRemindText(String[] remindText) {
        if (remindText == null || remindText.length < 1) {
            return;
        }
        switch (remindText.length) {
            case 1:
                mCountDownTextView1.setText(remindText[0]);
                break;
            case 2:
                mCountDownTextView1.setText(remindText[0]);
                mCountDownTextView2.setText(remindText[1]);
                break;
            default:
        }
    }

    /**
     * Runs once from initView().
     */
    @SuppressLint("LongLogTag")
    private void startCountDown() {
        TvLogHelper.info(TAG, "startCountDown: ");
        // Without an activity there is no window to attach to, so the method returns before any
        // text is set or any tick is posted.
        if (mActivity == null) {
            TvLogHelper.info(TAG, "startCountDown: activity == null");
            return;
        }
        mCountDownTextView1.setText(mFirstLineText);
        mCountDownTextView2.setText(mSecondLineText);
        // The third line is only made visible when it has text; otherwise its visibility stays as
        // the layout defines it.
        if (mThirdLineText != null && !mThirdLineText.isEmpty()) {
            mCountDownTextView3.setText(mThirdLineText);
            mCountDownTextView3.setVisibility(VISIBLE);
        }
        // Adding to the decor view overlays the whole window. The view must not already have a
        // parent, or addView throws IllegalStateException.
        final ViewGroup viewGroup = (ViewGroup) mActivity.getWindow().getDecorView();
        viewGroup.addView(this);
        mCountDownButton.requestFocus();
        // The first tick happens one second after the overlay appears.
        mHandler.postDelayed(mRunnable, 1000);
    }

    /**
     * Each tick re-posts itself before checking the count. At 1 it must therefore remove the
     * callback it just posted, or ticking would continue below 1.
     */
    Runnable mRunnable = new Runnable() {
        @SuppressLint("LongLogTag")
        @Override
        public void run() {
            remainingSeconds--;
            mCountDownButton.setText("确定(" + remainingSeconds + "s)");
            TvLogHelper.info(TAG, "run: "+remainingSeconds);
            mHandler.postDelayed(mRunnable, 1000);
            if (remainingSeconds == 1) {
                mHandler.removeCallbacks(mRunnable);
                if (mCountDownCallback != null) {
                    mCountDownCallback.onFinish();
                } else if (mActivity != null) {
                    mActivity.finish();
                }
            }
        }
    };

    /**
     * 添加退出提示语
     */
    public void addRemindText(String remindText, int line) {
        switch (line) {
            case 1:
                mCountDownTextView1.setText(remindText);
                break;
            case 2:
                mCountDownTextView2.setText(remindText);
                break;
            default:
        }
    }

    /**
     * The button stops the countdown: the callback or activity is notified first, then any pending
     * tick is removed, so onFinish cannot follow onCancel.
     */
    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        if (v == mCountDownButton) {
            if (mCountDownCallback != null) {
                mCountDownCallback.onCancel();
            } else if (mActivity != null) {
                mActivity.finish();
            }
            mHandler.removeCallbacks(mRunnable);
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    private ActionFinishCountDownView(Activity activity, CountDownCallback callback,
                                      String firstLine, String secondLine, String thirdLine) {
        super(activity);
        this.mActivity = activity;
        mCountDownCallback = callback;
        mFirstLineText = firstLine;
        mSecondLineText = secondLine;
        mThirdLineText = thirdLine;
        initView();
        initData();
    }
}
