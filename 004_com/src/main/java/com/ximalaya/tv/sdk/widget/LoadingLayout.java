package com.ximalaya.tv.sdk.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A frame around a screen's content that shows, in its place, the loading circle, an empty
 * message, or an error message with a retry button.
 */
public class LoadingLayout extends FrameLayout {

    private final View content;
    private final ProgressBar loading;
    private final LinearLayout message;
    private final TextView messageText;
    private final Button retry;

    private LoadingLayout(Context context, View content) {
        super(context);
        this.content = content;
        loading = new ProgressBar(context);
        message = new LinearLayout(context);
        message.setOrientation(LinearLayout.VERTICAL);
        message.setGravity(Gravity.CENTER);
        messageText = new TextView(context);
        messageText.setTextColor(Color.WHITE);
        messageText.setGravity(Gravity.CENTER);
        retry = new Button(context);
        retry.setText("重试");
        message.addView(messageText);
        message.addView(retry);
        addView(loading, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        addView(message, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        showContent();
    }

    /** Puts the view into a new loading layout, in the place the view had in its parent. */
    public static LoadingLayout wrap(View view) {
        LoadingLayout layout = new LoadingLayout(view.getContext(), view);
        ViewGroup parent = (ViewGroup) view.getParent();
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (parent != null) {
            int index = parent.indexOfChild(view);
            parent.removeView(view);
            parent.addView(layout, index, params);
        } else if (params != null) {
            layout.setLayoutParams(params);
        }
        layout.addView(view, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        return layout;
    }

    void setOnRetryClickListener(OnClickListener listener) {
        retry.setOnClickListener(listener);
    }

    /** The loading circle over the content, which the screen fills as its data comes. */
    void showLoading() {
        message.setVisibility(GONE);
        content.setVisibility(VISIBLE);
        loading.setVisibility(VISIBLE);
    }

    void showContent() {
        loading.setVisibility(GONE);
        message.setVisibility(GONE);
        content.setVisibility(VISIBLE);
    }

    void showMessage(String text, boolean canRetry) {
        loading.setVisibility(GONE);
        content.setVisibility(INVISIBLE);
        messageText.setText(text);
        retry.setVisibility(canRetry ? VISIBLE : GONE);
        message.setVisibility(VISIBLE);
        if (canRetry) {
            retry.requestFocus();
        }
    }
}
