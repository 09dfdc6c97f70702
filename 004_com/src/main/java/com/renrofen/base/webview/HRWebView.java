/*
 * WebView subclass with a transparent background that keeps D-pad key releases from reaching the
 * page.
 */
package com.renrofen.base.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.renrofen.base.log.Log;

public class HRWebView extends WebView {

    private static final String TAG = HRWebView.class.getSimpleName();

    public HRWebView(Context context) {
        super(context);
        // Color 0 is fully transparent, so views behind the WebView show through.
        setBackgroundColor(0);
    }

    public HRWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0);
    }

    public HRWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(0);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event){
        int action = event.getAction();
        int keyCode = event.getKeyCode();
        // Only releases of the four arrows and center are caught; returning false reports them
        // unhandled without the WebView seeing them, while key-down events and other keys still
        // reach it through super.
        if(action == KeyEvent.ACTION_UP && (keyCode == KeyEvent.KEYCODE_DPAD_UP ||
                keyCode == KeyEvent.KEYCODE_DPAD_DOWN ||
                keyCode == KeyEvent.KEYCODE_DPAD_LEFT ||
                keyCode == KeyEvent.KEYCODE_DPAD_RIGHT ||
                keyCode == KeyEvent.KEYCODE_DPAD_CENTER)) {
            Log.d(TAG,"dispatchKeyEvent==>" + keyCode);
            return false;
        }

        return super.dispatchKeyEvent(event);
    }


}
