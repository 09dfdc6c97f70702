/*
 * Menu list that turns D-pad keys into level-tagged navigation callbacks. dispatchKeyEvent drops
 * BACK, throttles repeated presses, honours the parent MenuGroup's keyEnabled flag, lets
 * RecyclerView dispatch first and then handles the focused child. Up and down move focus inside
 * the list. When no focusable item remains in that direction, the list scrolls one item height and
 * re-sends the key 100 ms later as a MyKeyEvent so focus can reach the newly shown row. Left,
 * right and centre keys are reported to the KeyNavListener with this list's level.
 */
package com.renrofen.plugin.player.menu;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;

import com.renrofen.libs.MainLooper;
import com.renrofen.libs.util.SystemUtils;

public class MenuRecyclerView extends RecyclerView{
    /**
     * Must be set through setKeyEvent before navigation keys arrive, because dispatchKeyEvent
     * calls it directly.
     */
    private KeyNavListener keyListener;

    interface KeyNavListener{
        /**
         * direction is the KeyEvent key code, position is the adapter position of the focused
         * child, and parentView is that child.
         */
        void onKeyNavigate(int level, int direction, int position, View parentView);
    }

    public MenuRecyclerView(Context context) {
        this(context, null);
    }

    public MenuRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MenuRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setKeyEvent(KeyNavListener event){
        keyListener=event;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        // BACK is returned unhandled and never dispatched here, so a parent view can handle it.
        if(event.getKeyCode() == KeyEvent.KEYCODE_BACK)
            return false;

        // A key press within 100 ms of the previous press is consumed and ignored.
        if (event.getAction() == KeyEvent.ACTION_DOWN && SystemUtils.isFastDoubleClick(100)) {
            return true;
        }

        // keys are only handled while the parent group allows it
        if(getParent() instanceof MenuGroup){
            // While the parent group disables keys, events are not dispatched even to the
            // children.
            if(!((MenuGroup)getParent()).keyEnabled){
                return false;
            }
        }

        boolean result = super.dispatchKeyEvent(event);
        View v = getFocusedChild();
        if (v == null) {
            return result;
        } else {
            // Key-up events other than centre and enter are consumed, so navigation acts only on
            // key-down.
            if (event.getAction() == KeyEvent.ACTION_UP && KeyEvent.KEYCODE_DPAD_CENTER != event.getKeyCode() &&
                    KeyEvent.KEYCODE_ENTER != event.getKeyCode()) {
                return true;
            }

            int position = getChildAdapterPosition(v);
            // The first child's height is the scroll step; with no children it stays 0 and the
            // list does not scroll.
            int itemHeight = 0;
            int itemWidth = 0;
            if (getChildCount() > 0) {
                View item = getChildAt(0);
                itemHeight = item.getHeight();
                itemWidth = item.getWidth();
            }

            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    // Integer.MAX_VALUE as level suppresses the callback, but the right key is
                    // still consumed.
                    if(level!=Integer.MAX_VALUE){
                        keyListener.onKeyNavigate(level, KeyEvent.KEYCODE_DPAD_RIGHT, position, v);
                    }
                    return true;

                case KeyEvent.KEYCODE_DPAD_DOWN:
                    View u = FocusFinder.getInstance().findNextFocus(this, v, View.FOCUS_DOWN);
                    if (u != null) {
                        u.requestFocus();
                        if(level!=Integer.MAX_VALUE)
                            keyListener.onKeyNavigate(level, KeyEvent.KEYCODE_DPAD_DOWN, position, v);
                    } else {
                        // Example: with 60 px rows, the list scrolls 60 px down and the key is
                        // sent again 100 ms later; a re-sent MyKeyEvent is not re-sent a second
                        // time, which limits this to one retry.
                        smoothScrollBy(0, itemHeight);
                        if (!(event instanceof MyKeyEvent)) {
                            redispatchKeyEvent(event);
                        }
                    }
                    return true;

                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER:
                    // Centre and enter act on key-up only; their key-down breaks out and returns
                    // false.
                    if (event.getAction() != KeyEvent.ACTION_UP) {
                        break;
                    }
                    keyListener.onKeyNavigate(level, KeyEvent.KEYCODE_DPAD_CENTER, position, v);
                    break;

                case KeyEvent.KEYCODE_DPAD_UP:
                    View a = FocusFinder.getInstance().findNextFocus(this, v, View
                            .FOCUS_UP);
                    if (a != null) {
                        a.requestFocus();
                        if(level!=Integer.MAX_VALUE)
                            keyListener.onKeyNavigate(level, KeyEvent.KEYCODE_DPAD_UP, position, v);
                    } else {
                        // Mirrors the down case with a negative step, scrolling one item height
                        // up.
                        smoothScrollBy(0, -itemHeight);
                        if (!(event instanceof MyKeyEvent)) {
                            redispatchKeyEvent(event);
                        }
                    }
                    return true;

                case KeyEvent.KEYCODE_DPAD_LEFT:
                    // Level 0 consumes left with no callback, so the first level has nowhere to go
                    // left.
                    if(level==0){
                        return true;
                    }
                    keyListener.onKeyNavigate(level, KeyEvent.KEYCODE_DPAD_LEFT, position, v);
                    return true;

                default:
                    break;
            }
        }
        return false;
    }

    private void redispatchKeyEvent(KeyEvent event) {
        // Posts a copy of the event to be dispatched 100 ms later, after the smooth scroll has
        // begun laying out new rows.
        MainLooper.get().postSingleDelayed(2451, new Runnable() {
            @Override
            public void run() {
                final KeyEvent newEvent = new MyKeyEvent(event);
                dispatchKeyEvent(newEvent);
            }
        }, 100);
    }

    /**
     * Marker subclass used to tell a re-sent key from a real one.
     */
    public class MyKeyEvent extends KeyEvent {
        public MyKeyEvent(KeyEvent origEvent) {
            super(origEvent);
        }
    }

    /**
     * Defaults to 0, the level at which left is swallowed.
     */
    private int level;

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }
}
