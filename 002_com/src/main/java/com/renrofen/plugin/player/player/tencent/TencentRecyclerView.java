/*
 * A RecyclerView that handles up and down D-pad keys itself: it moves focus to the nearest item in
 * that direction, and when none is laid out it scrolls by one item height and replays the key once
 * after 100 ms so focus can land on the newly shown item. It also thins auto-repeat and swallows
 * most key-up events.
 */
package com.renrofen.plugin.player.player.tencent;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.renrofen.libs.MainLooper;

public class TencentRecyclerView extends RecyclerView {
    public TencentRecyclerView(Context context) {
        this(context, null);
    }

    public TencentRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TencentRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean result = false;
        // BACK returns false without reaching super, leaving it to handlers above this view.
        if(event.getKeyCode() == KeyEvent.KEYCODE_BACK){
            return result;
        }else if(event.getRepeatCount() > 0 && event.getRepeatCount()%2 ==0){
            return true;
        }

        View focusedView = getFocusedChild();

        if (focusedView == null) {
            return super.dispatchKeyEvent(event);
        }


        // Key-ups other than center and enter are consumed so only key-downs move focus; center
        // and enter key-ups still go on to super.
        if((event.getAction() == KeyEvent.ACTION_UP) && (KeyEvent.KEYCODE_DPAD_CENTER != event.getKeyCode() && KeyEvent.KEYCODE_ENTER != event.getKeyCode())){
            return true;
        }

        int itemPosition = getChildAdapterPosition(focusedView);
        int itemHeight = 0;
        if(getChildCount() > 0){
            // The first child's height stands in for every row's height when scrolling; it is 0
            // with no children, so no scroll happens.
            itemHeight =  getChildAt(0).getHeight();
        }

        View nextFocus = null;
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_DPAD_DOWN:
                try {
                    nextFocus = FocusFinder.getInstance().findNextFocus(this, focusedView, View.FOCUS_DOWN);
                    if (nextFocus != null) {
                        nextFocus.requestFocus();
                        result = true;
                    } else {
                        smoothScrollBy(0, itemHeight);
                        // A replayed copy is marked as MyKeyEvent so it does not replay again,
                        // limiting each key to one retry.
                        if(!(event instanceof MyKeyEvent)) {
                            redispatchKeyEvent(event);
                        }
                        result = true;
                    }
                } catch (Exception ex) {
                    ThrowableExtension.printStackTrace(ex);
                    // Any failure during the focus search falls back to default RecyclerView key
                    // handling.
                    result = super.dispatchKeyEvent(event);
                }
                break;
            case KeyEvent.KEYCODE_DPAD_UP:
                try {
                    nextFocus = FocusFinder.getInstance().findNextFocus(this, focusedView, View.FOCUS_UP);
                    if (nextFocus != null) {
                        nextFocus.requestFocus();
                        result = true;
                    } else {
                        smoothScrollBy(0, -itemHeight);
                        if(!(event instanceof MyKeyEvent)) {
                            redispatchKeyEvent(event);
                        }
                        result = true;
                    }
                } catch (Exception ex) {
                    ThrowableExtension.printStackTrace(ex);
                    result = super.dispatchKeyEvent(event);
                }
                break;
            default:
                result = super.dispatchKeyEvent(event);
                break;

        }
        return result;
    }

    private void redispatchKeyEvent(final KeyEvent event){
        // Posted on the main looper under a fixed id and dispatched to this view after 100 ms as a
        // MyKeyEvent copy.
        MainLooper.get().postSingleDelayed(2452, new Runnable() {
            @Override
            public void run() {
                TencentRecyclerView.this.dispatchKeyEvent(new MyKeyEvent(event));
            }
        },100);
    }

    public class MyKeyEvent extends KeyEvent{

        public MyKeyEvent(KeyEvent origEvent) {
            super(origEvent);
        }
    }
}
