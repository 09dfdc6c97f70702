package com.renrofen.plugin.details.views;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.renrofen.host.libary.ActivityStacks;
import com.renrofen.cms.bean.Content;
import com.renrofen.cms.bean.Page;
import com.renrofen.cms.bean.Program;
import com.renrofen.libs.Exports;
import com.renrofen.provider.impl.LoginStateSender;
import com.renrofen.libs.util.ShakeUtil;
import com.renrofen.logger.LoggerMap;
import com.renrofen.plugin.details.R;
import com.qihoo360.replugin.RePlugin;

import java.util.List;

/**
 * Top navigation bar of the details page with home, search and user buttons and a
 * PosTopWindowView; it hands its logo view to that window through LogoCallback.
 */
public class TopView extends RelativeLayout implements PosTopWindowView.LogoCallback {

    private final static int GETAD_SUCCESS = 1001;
    private ImageView search;
    private ImageView home;
    private ImageView user;
    private ImageView mLogo;
    private PosTopWindowView posTopWindowView;

    private ViewGroup parentGroup;
    public final String LEFT = "LEFT";
    public final String RIGHT = "RIGHT";
    /** Reported as searchWay when the search button is clicked. */
    private String searchWay = "\u8be6\u60c5\u9875\u5bfc\u822a";
    /** The page content, handed to the top window with its program. */
    private Content content;

    public TopView(Context context) {
        super(context);
        init();
    }

    public TopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TopView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Inflates top_view into this layout, looks up the children and wires the three button
     * actions.
     */
    private void init() {
        View container = inflate(getContext(), R.layout.top_view, this);
        parentGroup = (ViewGroup)findViewById(R.id.container);
        home = container.findViewById(R.id.home);
        user = container.findViewById(R.id.user);
        search = container.findViewById(R.id.search);
        posTopWindowView = (PosTopWindowView) findViewById(R.id.posTopWindowView);
        posTopWindowView.setLogoCallback(this);
        mLogo = container.findViewById(R.id.logo);

        // This is sent only after every child, including the logo, has been looked up, so a
        // receiver that reacts to it finds the logo view in place.
        LocalBroadcastManager
                .getInstance(RePlugin.getHostContext())
                .sendBroadcast(new Intent("com.renrofen.logo.ready"));
        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                Intent intent = RePlugin.createIntent("mainpage", "tv.newtv.cboxtv.MainActivity");
                // Home starts the main page and then finishes every activity on ActivityStacks, so
                // Back does not return to the details screens.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                RePlugin.startActivity(v.getContext(), intent);
                ActivityStacks.get().finishAllActivity();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                LoggerMap.get().put("searchWay", searchWay);
                jumpSearchActivity();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Opens the main page with action "panel" and params "-2&", passed through
                // unchanged.
                jumpMainActivity(v.getContext(), "panel", "-2&");
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    private void jumpSearchActivity() {
        Intent intent = Exports.createIntent("searchActivity");
        // NEW_TASK lets the start work when getContext() is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        RePlugin.startActivity(getContext(), intent);
    }

    /**
     * Adds extras only for non-empty arguments, always sets action_from to false, and finishes all
     * stacked activities after the launch.
     */
    private void jumpMainActivity(Context context, String action, String params) {
        Intent intent = RePlugin.createIntent("mainpage", "tv.newtv.cboxtv.MainActivity");
        if (!TextUtils.isEmpty(action)) {
            intent.putExtra("action", action);
        }
        if (!TextUtils.isEmpty(params)) {
            intent.putExtra("params", params);
        }
        intent.putExtra("action_from", false);
        RePlugin.startActivity(context, intent);
        ActivityStacks.get().finishAllActivity();
    }

    /**
     * direction must not be null, because a switch on a null String throws NullPointerException.
     * Values other than LEFT and RIGHT do nothing.
     */
    public void setDirection(String direction) {
        switch (direction) {
            case LEFT:
                home.requestFocus();
                break;

            case RIGHT:
                // The window is the rightmost target only while it is visible; otherwise user is.
                if (posTopWindowView != null && posTopWindowView.getVisibility() == View.VISIBLE) {
                    posTopWindowView.requestFocus();
                } else {
                    user.requestFocus();
                }
                break;

        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        ShakeUtil.getInstance().checkNeedShake((ViewGroup)getParent(), parentGroup, event);
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                if (home != null && home.hasFocus()) {
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                // While the window is hidden, user is the right edge, so Right is consumed there.
                if (posTopWindowView != null && posTopWindowView.getVisibility() != View.VISIBLE) {
                    if (user != null && user.hasFocus()) {
                        return true;
                    }
                }
                if (posTopWindowView != null && posTopWindowView.hasFocus()) {
                    return true;
                }
                break;
        }
        return super.dispatchKeyEvent(event);
    }


    @Override
    public View getLogoView() {
        return mLogo;
    }

    /**
     * Set by hidPopuView when it hid a visible window, so showing the bar brings the window back.
     */
    private boolean popuHidden;

    /** Shows or hides the whole bar; showing it again also brings back a window hidePopuView hid. */
    public void setVisible(boolean visible) {
        setVisibility(visible ? View.VISIBLE : View.GONE);
        if (visible && popuHidden && posTopWindowView != null) {
            posTopWindowView.setVisibility(View.VISIBLE);
            popuHidden = false;
        }
    }

    /**
     * Told while a full-screen ad takes the screen: the bar's ad window is hidden meanwhile and
     * comes back when the screen is free again (only if it was showing before).
     */
    public void setMOccupyScreen(boolean occupyScreen) {
        if (occupyScreen) {
            hidPopuView();
        } else if (popuHidden && posTopWindowView != null) {
            posTopWindowView.setVisibility(View.VISIBLE);
            popuHidden = false;
        }
    }

    /** The page has no ad for the bar: its ad window stays hidden. */
    public void setAdNull() {
        if (posTopWindowView != null) {
            posTopWindowView.setVisibility(View.GONE);
        }
    }

    /** Hides the bar's ad window (PosTopWindowView) while the bar is hidden. */
    public void hidPopuView() {
        if (posTopWindowView != null && posTopWindowView.getVisibility() == View.VISIBLE) {
            posTopWindowView.setVisibility(View.GONE);
            popuHidden = true;
        }
    }

    /**
     * The way the search page is reached from this bar (e.g. "列表筛选页"), reported on the search
     * click.
     */
    public void setSearchWay(String searchWay) {
        this.searchWay = searchWay;
    }

    public void setShowLogo(boolean show) {
        if (mLogo != null) {
            mLogo.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The page content: kept for the top window's program and passed to the window.
     */
    public void setData(Content content) {
        this.content = content;
        if (posTopWindowView != null) {
            posTopWindowView.setData(content);
        }
    }

    /**
     * The screen's own content object; the top window takes it when it is a cms Content, other
     * kinds (race, tencent) have nothing for the window.
     */
    public void setContent(Object content) {
        if (posTopWindowView != null && content instanceof Content) {
            posTopWindowView.setContent((Content) content);
        }
    }

    /**
     * Only the first page is read: its programs at location 1 (the top bar slot) go to the top
     * window, in list order, with the content from setData.
     */
    public void setPage(List<Page> pages) {
        if (posTopWindowView == null || pages == null || pages.isEmpty() || pages.get(0) == null) {
            return;
        }
        List<Program> programs = pages.get(0).getPrograms();
        if (programs == null) {
            return;
        }
        for (Program program : programs) {
            if (program != null && program.getLocation() == 1) {
                posTopWindowView.setProgram(program, content);
            }
        }
    }

    /**
     * Stops the top window's pending login and pay polling.
     */
    public void cleanTask() {
        if (posTopWindowView != null) {
            posTopWindowView.onDestroy();
        }
    }

    /**
     * Focus enters the bar at its first button, home.
     */
    public void requestDefaultFocus() {
        if (home != null) {
            home.requestFocus();
        }
    }

    /**
     * Told when the user info has been synced (the user info broadcast after a login).
     */
    public interface OnUserInfoChangeListener {
        void onUserInfoChange();
    }

    private OnUserInfoChangeListener infoChangeListener;
    private BroadcastReceiver userInfoReceiver;

    /**
     * Sets the one user info listener; null removes it. While one is set, the bar listens to the
     * user info broadcast (LoginStateSender.ACTION_USER_INFO).
     */
    public void addInfoChangeListener(OnUserInfoChangeListener listener) {
        infoChangeListener = listener;
        if (listener != null && userInfoReceiver == null) {
            userInfoReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    OnUserInfoChangeListener current = infoChangeListener;
                    if (current != null) {
                        current.onUserInfoChange();
                    }
                }
            };
            getContext().registerReceiver(userInfoReceiver, new IntentFilter(LoginStateSender.ACTION_USER_INFO));
        } else if (listener == null && userInfoReceiver != null) {
            try {
                getContext().unregisterReceiver(userInfoReceiver);
            } catch (IllegalArgumentException e) {
                // already unregistered
            }
            userInfoReceiver = null;
        }
    }
}
