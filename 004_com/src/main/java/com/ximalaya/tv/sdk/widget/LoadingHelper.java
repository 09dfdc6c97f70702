package com.ximalaya.tv.sdk.widget;

import android.content.Context;
import android.view.View;

/**
 * Switches a screen between its content and the loading, empty and error states of the loading
 * layout the screen gives (getLoadingLayout, else createLoadingLayout).
 */
public class LoadingHelper {

    public interface LoadingCallback {
        LoadingLayout getLoadingLayout();

        default LoadingLayout createLoadingLayout() {
            return null;
        }
    }

    private final Context context;
    private final LoadingCallback callback;
    private LoadingLayout layout;
    private View.OnClickListener retryListener;
    private String emptyMessage = "";
    private String errorText = "";

    public LoadingHelper(Context context, LoadingCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public void initialize() {
        layout = callback.getLoadingLayout();
        if (layout == null) {
            layout = callback.createLoadingLayout();
        }
        if (layout != null && retryListener != null) {
            layout.setOnRetryClickListener(retryListener);
        }
    }

    public void setOnRetryClickListener(View.OnClickListener listener) {
        retryListener = listener;
        if (layout != null) {
            layout.setOnRetryClickListener(listener);
        }
    }

    public void setEmptyMessage(String message) {
        emptyMessage = message != null ? message : "";
    }

    public void setErrorText(String text) {
        errorText = text != null ? text : "";
    }

    public void showLoading() {
        if (layout != null) layout.showLoading();
    }

    public void showContent() {
        if (layout != null) layout.showContent();
    }

    public void showEmpty() {
        if (layout != null) layout.showMessage(emptyMessage, false);
    }

    public void showError() {
        if (layout != null) layout.showMessage(errorText, true);
    }
}
