/*
 * Draws a settings row with a title and a selection mark, and changes its own background and scale
 * when it gains or loses focus. The title comes from a layout attribute read once in the
 * constructor. The focus handling is installed there too.
 */
package com.renrofen.plugin.player.player.tencent;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrofen.cboxtv.R;
import com.renrofen.pub.utils.ScaleUtils;

public class SetView extends RelativeLayout {

    private ImageView ivSelect;
    private TextView tvTitle;

    public SetView(@NonNull Context context) {
        this(context, null);
    }

    public SetView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SetView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SetView);
        String text = "";
        if (ta != null) {
            // Index 1 of the SetView attribute array is the title; when the attribute is absent
            // getString yields null, which the TextView shows as empty text.
            text = ta.getString(1);
            ta.recycle();
        }
        inflate(context, R.layout.set_view, this);
        ivSelect = (ImageView) findViewById(R.id.select);
        // The title id comes from another module's R class, so set_view must use that id.
        tvTitle = (TextView) findViewById(com.renrofen.cms.R.id.title);
        tvTitle.setText(text);
        // Calling super directly installs the built-in handler without going through the override
        // below.
        super.setOnFocusChangeListener(new MyFocusChangeListener());
    }

    /**
     * GONE rather than INVISIBLE also frees the mark's space in the layout.
     */
    public void setSelect(boolean visible) {
        if (visible)
            ivSelect.setVisibility(View.VISIBLE);
        else
            ivSelect.setVisibility(View.GONE);
    }

    /**
     * A listener set from outside replaces the built-in one, so the focus background and scaling
     * stop.
     */
    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener l) {
        super.setOnFocusChangeListener(l);
    }

    class MyFocusChangeListener implements OnFocusChangeListener {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                v.setBackgroundResource(R.drawable.set_focus);
                ScaleUtils.getInstance().onItemGetFocus(v, false);
            } else {
                v.setBackgroundResource(R.drawable.set_normal);
                ScaleUtils.getInstance().onItemLoseFocus(v, false);
            }
        }
    }
}
