/*
 * Shows a detail screen that places SubscribeFragment in the content container, shows the
 * operation button with its subscription text and hides the placeholder view. The navId extra,
 * read from the launching intent in initViews, feeds the page-tracking call in onResume, which
 * falls back to "0" when the extra is missing or empty. Lifecycle callbacks wrap their superclass
 * calls with instrumentation calls, and onPause ends the tracked page that onResume began.
 */
package com.renrofen.plugin.usercenter.v2;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.renrofen.invoker.YswUmLog;
import android.widget.TextView;

import com.renrofen.libs.uc.UserCenterPageBean;
import com.renrofen.user.R;
import com.renrofen.user.v2.sub.SubscribeFragment;

import java.util.List;

@NBSInstrumented
public class SubscribeDetailActivity extends com.renrofen.user.v2.BaseUCDetailActivity<UserCenterPageBean.Bean> implements ListCallback<UserCenterPageBean.Bean> {

    /**
     * Null when the intent lacks the "navId" extra; onResume then reports "0" in its place.
     */
    private String navId;
    private View placeholderView;
    private TextView operationButton;

    @Override
    protected final String getPageTitle() {
        return "订阅的电视栏目";
    }

    @Override
    protected final int getLayoutResId() {
        return R.layout.activity_history_detail;
    }


    @Override
    protected final void initViews() {
        showFragment(SubscribeFragment.class, R.id.content_container);
        placeholderView = findViewById(R.id.placeholder_view);
        operationButton = findViewById(R.id.operation_button);

        // INVISIBLE keeps the placeholder's space in the layout, unlike GONE.
        hideView(placeholderView);

        if (operationButton != null) {
            operationButton.setVisibility(View.VISIBLE);
        }
        if (operationButton != null) {
            operationButton.setText(R.string.usercenter_subscription_operation_text);

        }
        // getStringExtra returns null for an absent extra, and TextUtils.isEmpty in onResume
        // treats null and "" alike.
        navId = getIntent().getStringExtra("navId");
    }

    protected final void onTitleChanged(String newTitle) {
    }

    protected final int getContentType() {
        return 3;
    }

    @Override
    public final void onLoaded(List<UserCenterPageBean.Bean> data) {

    }

    /**
     * 隐藏 view
     *
     * @param view 要隐藏的 view
     */
    private static void hideView(View view) {
        // The null check lets callers pass views that findViewById did not find in the layout.
        if (view != null) {
            view.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        hideView(operationButton);
        hideView(placeholderView);
    }

    /*************************************************** UM统计 ************************************************/

    @Override
    protected void onResume() {
        // The begin and end instrumentation calls bracket super.onResume and the tracking calls,
        // so the measured span covers both.
        NBSAppInstrumentation.activityResumeBeginIns(((Object) this).getClass().getName());
        super.onResume();
        // For example, navId "12" is reported as the page id, while null or "" reports "0"; the
        // other arguments stay fixed.
        if(!TextUtils.isEmpty(navId)){
            YswUmLog.getInstance().beginMineCommonPage(this,navId,"4",null);
        }else{
            YswUmLog.getInstance().beginMineCommonPage(this,"0","4",null);
        }
        YswUmLog.getInstance().onResume(this,null);
        NBSAppInstrumentation.activityResumeEndIns();
    }



    @Override
    protected void onPause() {
        super.onPause();
        // Ends the page begun in onResume, keeping one begin and one end for each resume and pause
        // cycle.
        YswUmLog.getInstance().pausePageEnd(this,null);
        YswUmLog.getInstance().onPause(this,null);

    }

    @Override
    protected void onCreate(Bundle bundle) {
        // Tracing starts before super.onCreate so the measured creation includes the superclass
        // work.
        NBSTraceEngine.startTracing(((Object) this).getClass().getName());
        super.onCreate(bundle);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, ((Object) this).getClass().getName());
        // The key code is only recorded here, and handling of the event is left to the superclass.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(((Object) this).getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(((Object) this).getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        // Like the start report in onStart, the stop report is made before the superclass call.
        NBSApplicationStateMonitor.getInstance().activityStopped(((Object) this).getClass().getName());
        super.onStop();
    }
    
}
