/*
 * A top navigation bar with home, search and user buttons, inflated only by the two-argument
 * constructor. Each click opens an activity in another RePlugin plugin. Home and user open the
 * main page and then close every activity tracked by ActivityStacks. Search reads its plugin and
 * class from the "searchActivity" preference, stored as "plugin|class", and does nothing if that
 * value cannot be split into two parts. Key dispatch passes every event to ShakeUtil2 with the
 * bar's container. It also keeps focus from moving left off home or right off user.
 */
package com.renrofen.plugin.filter.v3.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.renrofen.host.libary.ActivityStacks;
import com.renrofen.libs.util.ShakeUtil2;
import com.renrofen.libs.util.SPrefUtils;
import com.renrofen.logger.LoggerMap;
import com.renrofen.plugin.filter.R;
import com.qihoo360.replugin.RePlugin;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class FilterTopView extends RelativeLayout {

    /**
     * Passed to ShakeUtil2 together with the parent view on every key event.
     */
    private ViewGroup container;
    private ImageView homeView;
    private ImageView userView;
    private ImageView searchView;

    public FilterTopView(Context context) {
        super(context);
    }

    public FilterTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only this constructor inflates the layout and sets listeners. The other constructors
        // leave all view fields null, which is why dispatchKeyEvent checks for null.
        View view = inflate(getContext(), R.layout.filter_top_view, this);
        container = findViewById(R.id.container);
        homeView = view.findViewById(R.id.home);
        userView = view.findViewById(R.id.user);
        searchView = view.findViewById(R.id.search);

        homeView.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public final void onClick(View v) {
                // Each listener body is wrapped by a matching onClickEventEnter and
                // onClickEventExit pair, followed by a Sensors click-tracking call.
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // 返回到首页
                Intent intent = RePlugin.createIntent("mainpage", "tv.newtv.cboxtv.MainActivity");
                // NEW_TASK with CLEAR_TASK starts the main page in a fresh task. finishAllActivity
                // then closes the activities this plugin tracked.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                RePlugin.startActivity(v.getContext(), intent);
                ActivityStacks.get().finishAllActivity();
                NBSActionInstrumentation.onClickEventExit();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        searchView.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public final void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Records how search was entered before the launch is attempted.
                LoggerMap.get().put("searchWay", "详情页导航");
                // An empty default means a missing preference skips the launch entirely.
                String exports = (String) SPrefUtils.getValue("searchActivity", "");
                Log.d("Exports", String.format("[ get export %s = %s ]", "searchActivity", exports));
                String[] keys = null;
                // split takes a regular expression, so the pipe is escaped. Example: "a|b.C" gives
                // keys ["a", "b.C"].
                if (!TextUtils.isEmpty(exports) && exports.contains("|")) {
                    keys = exports.split("\\|");
                    if (keys.length > 1) {
                        Log.d("Exports", String.format("[ plugin = %s   class = %s ]", keys[0], keys[1]));
                    }
                }
                Intent h = null;
                // With no pipe, or fewer than two parts, no intent is built and the click only
                // logs and tracks.
                if (keys != null && keys.length > 1) {
                    h = RePlugin.createIntent(keys[0], keys[1]);
                }
                if (h != null) {
                    // Unlike home, the current task is neither cleared nor finished, so returning
                    // from search comes back here.
                    h.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    RePlugin.startActivity(getContext(), h);
                }
                NBSActionInstrumentation.onClickEventExit();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        userView.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public final void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // [ MainActivity 中处理跳转 ]
                {
                    Context context = v.getContext();
                    String action = "panel";
                    // The action and params are fixed strings, so both emptiness checks below
                    // always pass and both extras are always sent.
                    String actionParams = "-2" + "&";
                    Intent intent = RePlugin.createIntent("mainpage", "tv.newtv.cboxtv.MainActivity");
                    if (!TextUtils.isEmpty(action)) {
                        intent.putExtra("action", action);
                    }
                    if (!TextUtils.isEmpty(actionParams)) {
                        intent.putExtra("params", actionParams);
                    }
                    // Sent as false together with the "panel" action and "-2&" params to the main
                    // page.
                    intent.putExtra("action_from", false);
                    RePlugin.startActivity(context, intent);
                    ActivityStacks.get().finishAllActivity();
                }
                NBSActionInstrumentation.onClickEventExit();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    public FilterTopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Runs for every key code and action, before the focus checks.
        ShakeUtil2.getInstance().shakeOnKey((ViewGroup) getParent(), container, event);
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                // Left on home and right on user are consumed so focus stays inside the bar at its
                // ends.
                if (homeView != null && homeView.hasFocus()) {
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (userView != null && userView.hasFocus()) {
                    return true;
                }
            // The right case has no break and falls into default, which only breaks.
            default:
                break;
        }
        return super.dispatchKeyEvent(event);
    }
}
