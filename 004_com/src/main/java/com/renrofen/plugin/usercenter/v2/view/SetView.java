/*
 * Custom settings row that inflates a title text and a selection icon into this RelativeLayout.
 * The title is read once from the SetView_title XML attribute at construction. Focus changes swap
 * the background and text colour and scale the row through FocusScaleAnimator. The icon resource
 * is kept in a field, so focus changes and setPlaySelectNormal show the same drawable, while
 * setSelect only toggles the icon's visibility.
 */
package com.renrofen.plugin.usercenter.v2.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renrofen.utils.FocusScaleAnimator;

import tv.newtv.plugin.mainpage.R;

public class SetView extends RelativeLayout {
    private ImageView ivSelect;
    private TextView tvTitle;
    private int playSelectNormal = R.drawable.set_play_select_normal;

    public SetView(@NonNull Context context) {
        this(context,null);
    }

    public SetView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SetView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SetView);
        String title = "";
        if (typedArray != null) {
            // getString yields null when the attribute is absent, replacing the empty default.
            title = typedArray.getString(R.styleable.SetView_title);
            typedArray.recycle();
        }


        // Inflation must come before the findViewById calls. With this view as the root, the
        // layout's children attach directly under it.
        inflate(context, R.layout.set_view, this);

        ivSelect = findViewById(R.id.select);
        tvTitle = findViewById(R.id.title);
        tvTitle.setText(title);
        ivSelect.setImageResource(playSelectNormal);
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, @Nullable Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        // A focused row is enlarged and gets one background and colour pair. An unfocused row is
        // reset to normal scale and gets the other pair. Both branches reapply the stored icon.
        if(gainFocus){
            setBackgroundResource(R.drawable.shape_radius_e5e5e5);
            tvTitle.setTextColor(getResources().getColor(R.color.color_1A1A1A));
            FocusScaleAnimator.getInstance().enlargeView(this,false);
            ivSelect.setImageResource(playSelectNormal);
        }else{
            setBackgroundResource(R.drawable.shape_radius_10e5e5e5);
            tvTitle.setTextColor(getResources().getColor(R.color.color_90_E5E5E5));
            ivSelect.setImageResource(playSelectNormal);
            FocusScaleAnimator.getInstance().resetView(this,false);
        }
    }

    /**
     * Stores the resource so later focus changes reapply it, then shows it right away.
     */
    public void setPlaySelectNormal(int playSelectNormal) {
        this.playSelectNormal = playSelectNormal;
        ivSelect.setImageResource(playSelectNormal);
    }

    public void setSelect(boolean select) {
        if(select){
            ivSelect.setVisibility(VISIBLE);
        }else{
            ivSelect.setVisibility(GONE);
        }
    }

    public void setText(String text) {
        // Null or empty text is ignored, so the current title stays instead of being cleared.
        if(!TextUtils.isEmpty(text)){
            tvTitle.setText(text);
        }
    }
}
