/*
 * Builds a full-screen menu window holding one horizontal list fed by a DefinitionAdapter, and
 * steers D-pad focus inside it. init must run first: it stores the context, parent and video info,
 * inflates the layout and creates the adapter. setVideoInfo and setDefinitionChangeListener reach
 * the adapter only once it exists. dispatchKeyEvent handles arrow-key presses by moving focus
 * among views under the root view and passes every other key to that root view.
 */
package com.renrofen.plugin.player.player.tencent;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.FocusFinder;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.renrofen.cboxtv.R;
import com.renrofen.libs.util.ScreenUtils;
import com.tencent.ktsdk.main.sdk_interface.player.KTTV_NetVideoInfo;

public class BottomLiveMenuWindow extends LiveMenuWindow {
    private static final String TAG = "BottomLiveMenuWindow";
    private Context context;
    private View parent;
    private RecyclerView definitionRecyclerView;
    private RelativeLayout rootView;
    private DefinitionAdapter definitionAdapter;


    @Override
    public void init(Context context, View parent, KTTV_NetVideoInfo videoInfo) {
        Log.e(TAG, "init: ");
        this.context = context;
        this.parent = parent;
        this.videoInfo = videoInfo;
        // Inflating with a null root drops the layout's own size params, so the window size is set
        // explicitly below.
        rootView = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.layout_live_menu_bottom, null);
        definitionRecyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view_definition);
        setContentView(rootView);
        // The adapter exists only from here on, so a listener set before init is not handed to it.
        definitionAdapter = new DefinitionAdapter(videoInfo, this);

        // A horizontal layout puts the items in one row, so left and right keys step between them.
        definitionRecyclerView.setLayoutManager(new LinearLayoutManager(parent.getContext(), LinearLayoutManager.HORIZONTAL, false));
        definitionRecyclerView.setAdapter(definitionAdapter);
        setWidth(ScreenUtils.getScreenW());
        setHeight(ScreenUtils.getScreenH());
        setBackgroundDrawable(new BitmapDrawable());

    }

    @Override
    public void show() {
        // NO_GRAVITY with offsets 0, 0 places the full-screen window at the top-left of the
        // parent's window.
        showAtLocation(parent, Gravity.NO_GRAVITY, 0, 0);
        checkKeyEvent();
    }

    @Override
    public void setVideoInfo(KTTV_NetVideoInfo info) {
        super.setVideoInfo(info);
        // Before init the adapter is null, so only the superclass keeps the new info.
        if (definitionAdapter != null) {
            definitionAdapter.setVideoInfo(info);
        }
    }

    @Override
    public void setDefinitionChangeListener(DefinitionChangeListener listener) {
        super.setDefinitionChangeListener(listener);
        if (definitionAdapter != null)
            definitionAdapter.setDefinitionChangeListener(listener);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        Log.e(TAG, "dispatchKeyEvent: " + event.getKeyCode());
        // The superclass result is ignored; this method returns false only on a key-down while
        // nothing under the root view holds focus.
        super.dispatchKeyEvent(event);
        if (null == rootView) {
            return true;
        }

        // Only key-down moves focus, so one press moves one step and the matching key-up falls
        // through to the root view.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            View focusView = rootView.findFocus();
            if (null == focusView) {
                return false;
            }
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_UP:
                    // The search stays inside the root view; at the row's end it finds nothing,
                    // focus stays put and the key is still consumed.
                    View  nextFocusView = FocusFinder.getInstance().findNextFocus(rootView, focusView, View.FOCUS_UP);
                    if (null != nextFocusView) {
                        nextFocusView.requestFocus();
                    }
                    return true;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    nextFocusView = FocusFinder.getInstance().findNextFocus(rootView, focusView, View.FOCUS_DOWN);
                    if (null != nextFocusView) {
                        nextFocusView.requestFocus();
                    }
                    return true;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    nextFocusView = FocusFinder.getInstance().findNextFocus(rootView, focusView, View.FOCUS_LEFT);
                    if (null != nextFocusView) {
                        nextFocusView.requestFocus();
                    }
                    return true;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    nextFocusView = FocusFinder.getInstance().findNextFocus(rootView, focusView, View.FOCUS_RIGHT);
                    if (null != nextFocusView) {
                        nextFocusView.requestFocus();
                    }
                    return true;

            }
        }
        // Keys other than the arrows, and all key-ups, go to the content view, so for example a
        // center press can reach the focused item.
        rootView.dispatchKeyEvent(event);
        return true;
    }

}
