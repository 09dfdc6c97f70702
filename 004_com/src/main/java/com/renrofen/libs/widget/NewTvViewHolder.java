/*
 * Binds one list item's focus view, found by id inside the item, to click and focus callbacks that
 * report the adapter position to an InnerHolderListen. attach stores the settings and calls
 * attachListen, detachListen removes both listeners, and attachListen can put them back. In
 * focusInsteadOfClick mode, gaining focus counts as a click and goes through sendClickCallback, so
 * the listener can refuse it in updateSelect.
 */
package com.renrofen.libs.widget;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public class NewTvViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnFocusChangeListener {

    private InnerHolderListen mHolderListen;

    private boolean mFocusInsteadOfClick = false;

    private boolean mIsLooper = false;

    private int mFocusId;


    public NewTvViewHolder(View itemView) {
        super(itemView);

    }

    void attach(int focusViewId, InnerHolderListen holderListen, Drawable drawable, boolean isLooper, boolean focusInsteadOfClick) {
        //初始化参数
        mHolderListen = holderListen;
        mFocusId = focusViewId;
        mFocusInsteadOfClick = focusInsteadOfClick;
        mIsLooper = isLooper;
        View mFocusView = itemView.findViewById(focusViewId);
        // The drawable is applied only when the focus view has no background, so a background from
        // the item layout is kept.
        if (mFocusView != null && mFocusView.getBackground() == null && drawable != null) {
            mFocusView.setBackground(drawable);
        }
        attachListen();
    }

    void attachListen() {
        View mFocusView = itemView.findViewById(mFocusId);
        if (mFocusView != null) {
            // setOnClickListener makes the view clickable, which can change whether it reports
            // itself focusable. The value read here is restored below, so wiring the listener does
            // not change focus behaviour.
            boolean isFocusable = mFocusView.hasFocusable();
            // An existing click listener is kept, and in focus-instead-of-click mode no listener
            // is added.
            if (!mFocusInsteadOfClick && !mFocusView.hasOnClickListeners()) {
                mFocusView.setOnClickListener(this);
            }
            mFocusView.setOnFocusChangeListener(this);
            if (mFocusView.hasFocusable() != isFocusable) {
                mFocusView.setFocusable(isFocusable);
            }
        }
    }

    void detachListen() {
        View mFocusView = itemView.findViewById(mFocusId);
        if (mFocusView != null) {
            mFocusView.setOnClickListener(null);
            mFocusView.setOnFocusChangeListener(null);
        }
    }

    void dispatchClick() {
        View mFocusView = itemView.findViewById(mFocusId);
        if (mFocusView != null) {
            mFocusView.performClick();
        }
    }

    View getFocusView() {
        return itemView.findViewById(mFocusId);
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        sendClickCallback();
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        View view = itemView.findViewById(mFocusId);
        if (view != null) {
            // Activated mirrors focus, so state drawables can style the focused item.
            view.setActivated(hasFocus);
        }
        if (mHolderListen != null) {
            // Losing focus still reports onFocusChange; in this mode, gaining focus is reported
            // only as a click.
            if (mFocusInsteadOfClick && hasFocus) {
                sendClickCallback();
            } else {
                mHolderListen.onFocusChange(getAdapterPosition(), itemView, hasFocus);
            }

        }
    }

    void requestFocus() {
        View view = itemView.findViewById(mFocusId);
        if (view != null)
            view.requestFocus();
    }

    public void sendClickCallback() {
        if (mHolderListen != null) {
            // onClick fires only when updateSelect accepts the position, which can be NO_POSITION
            // (-1) while the adapter has pending changes.
            if(mHolderListen.updateSelect(getAdapterPosition())){
                mHolderListen.onClick(getAdapterPosition());
            }
        }
    }

}
