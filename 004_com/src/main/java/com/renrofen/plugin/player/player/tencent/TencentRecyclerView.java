/*
 * Adapts RecyclerView key handling for remote control navigation. Back is refused, long-press
 * repeats are thinned, and key-up events other than confirm are swallowed. Up and Down move focus
 * inside the list. When no focusable view lies in the pressed direction, the list scrolls by one
 * row height and replays the key 100 ms later as a MyKeyEvent, so a row scrolled into view can
 * take focus. The replay is marked so it never schedules another.
 */
package com.renrofen.plugin.player.player.tencent;

import android.content.Context;
import android.util.AttributeSet;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.renrofen.MainThreadPoster;
import com.renrofen.extend.dml.SystemConfig;

public class TencentRecyclerView extends RecyclerView {
    public TencentRecyclerView(Context context) {
        this(context, null);
    }

    public TencentRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TencentRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Wraps the event in MyKeyEvent before the delayed replay so that dispatchKeyEvent recognizes
     * it and does not post again.
     */
    private void postDispatch(final KeyEvent keyEvent) {
        MainThreadPoster.getInstance().replaceDelayed(2452, new Runnable() {
            @Override
            public void run() {
                dispatchKeyEvent(new MyKeyEvent(keyEvent));
            }
        }, 100L);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Keys pass through the system key mapper first, so remapped remote keys are handled as
        // their mapped codes; returning false for Back leaves it unhandled by this list.
        int key = SystemConfig.getKeyMapperInstance().getKeyCode(event);
        if (key == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        // 长按时每隔一次重复事件直接消耗
        if (event.getRepeatCount() > 0 && event.getRepeatCount() % 2 == 0) {
            return true;
        }
        View curFocus = getFocusedChild();
        if (curFocus == null) {
            return super.dispatchKeyEvent(event);
        }
        if (event.getAction() == KeyEvent.ACTION_UP && !(KeyEvent.KEYCODE_DPAD_CENTER == key || KeyEvent.KEYCODE_ENTER == key)) {
            //屏蔽确认键以外的抬起事件
            return true;
        }

        int childPosition = getChildAdapterPosition(curFocus);
        // The scroll step is the height of the first attached child, which treats rows as equal
        // height; with no children the step is 0.
        int childHeight = 0;
        if (getChildCount() > 0) {
            View child = getChildAt(0);
            childHeight = child.getHeight();
        }

        if (key == KeyEvent.KEYCODE_DPAD_DOWN) {
            try {
                // If FocusFinder throws, the catch falls through to the default RecyclerView
                // handling.
                View v = FocusFinder.getInstance().findNextFocus(this, curFocus, View.FOCUS_DOWN);
                if (v != null) {
                    v.requestFocus();
                    return true;
                } else {
                    // With no focusable row below, the list scrolls one row down and replays an
                    // original event once; a replay that still finds nothing only scrolls.
                    smoothScrollBy(0, childHeight);
                    if (!(event instanceof MyKeyEvent)) {
                        postDispatch(event);
                    }
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (key == KeyEvent.KEYCODE_DPAD_UP) {
            try {
                //向上查找view
                View v = FocusFinder.getInstance().findNextFocus(this, curFocus, View.FOCUS_UP);
                if (v != null) {
                    v.requestFocus();
                    return true;
                } else {
                    // Same as the Down case, scrolling one row up.
                    smoothScrollBy(0, -childHeight);
                    if (!(event instanceof MyKeyEvent)) {
                        postDispatch(event);
                    }
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Marker subclass that copies the original event; dispatchKeyEvent checks only its type.
     */
    public class MyKeyEvent extends KeyEvent {

        public MyKeyEvent(KeyEvent origNotUse) {
            super(origNotUse);
        }
    }
}
