/* The carousel's error view of com.tencent.ktsdk.rotate.widget (missing from the repo), written from its caller
 * PlayerUtil.showErrorTip: an icon, a title, a message and a row of two buttons (back on the left, retry on the
 * right) over the player; the focus key names the button the view gives focus to when it shows. */
package com.tencent.ktsdk.rotate.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class PlayerErrorView extends LinearLayout {
    private final ImageView icon;
    private final TextView title;
    private final TextView message;
    private final LinearLayout buttons;
    private final Button back;
    private final Button retry;
    private int focusKey = KeyEvent.KEYCODE_DPAD_RIGHT;
    private int displayType;

    public PlayerErrorView(Context context) {
        this(context, null);
    }

    public PlayerErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.BLACK);
        icon = new ImageView(context);
        title = new TextView(context);
        title.setTextColor(Color.WHITE);
        message = new TextView(context);
        message.setTextColor(Color.LTGRAY);
        buttons = new LinearLayout(context);
        back = new Button(context);
        back.setText(android.R.string.cancel);
        retry = new Button(context);
        retry.setText(android.R.string.ok);
        buttons.addView(back);
        buttons.addView(retry);
        addView(icon);
        addView(title);
        addView(message);
        addView(buttons);
        setVisibility(GONE);
    }

    /** Back to an empty, hidden view. */
    public void reset() {
        icon.setImageDrawable(null);
        title.setText("");
        message.setText("");
        setIconVisible(false);
        setMessageVisible(false);
        setRetryVisible(false);
        setButtonVisible(false);
        setVisibility(GONE);
    }

    public void setIconVisible(boolean visible) {
        icon.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setIcon(int resId) {
        if (resId != 0) {
            icon.setImageResource(resId);
        }
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    public void setMessage(String text) {
        message.setText(text);
    }

    public void setMessageVisible(boolean visible) {
        message.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setRetryVisible(boolean visible) {
        retry.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setButtonVisible(boolean visible) {
        buttons.setVisibility(visible ? VISIBLE : GONE);
    }

    /** The side of the button that takes the focus when the view shows: DPAD_RIGHT retry, DPAD_LEFT back. */
    public void setFocusKey(int keyCode) {
        focusKey = keyCode;
    }

    public void setDisplayType(int type) {
        displayType = type;
    }

    public void show() {
        setVisibility(VISIBLE);
        bringToFront();
        if (buttons.getVisibility() == View.VISIBLE) {
            Button focused = focusKey == KeyEvent.KEYCODE_DPAD_RIGHT && retry.getVisibility() == View.VISIBLE ? retry : back;
            focused.requestFocus();
        }
    }
}
