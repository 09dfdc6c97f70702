/*
 * A settings row that inflates set_view into itself, shows the title from its styleable attribute,
 * and toggles a check icon through setSelect. Its built-in focus listener swaps the focused and
 * normal backgrounds and starts or stops a shake on the row.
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

import com.renrofen.libs.util.ShakeUtil2;
import com.renrofen.plugin.player.R;

public class SetView extends RelativeLayout {

    private ImageView selectIcon;

    private TextView titleView;

    public SetView(@NonNull Context context) {
        this(context, null);
    }

    public SetView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SetView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SetView);
        String title = "";
        if (a != null) {
            // Index 0 of the SetView styleable holds the title text.
            title = a.getString(0);
            a.recycle();
        }
        this.inflate(context, R.layout.set_view, this);
        selectIcon = (ImageView) findViewById(R.id.select);
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText(title);
        // Installed through super; because the override below also just calls super, any listener
        // set later replaces this one and with it the background and shake handling.
        super.setOnFocusChangeListener(new SetFocusListener());
    }

    public void setSelect(boolean select) {
        if (select) {
            // GONE rather than INVISIBLE, so the icon frees its layout space when unselected.
            selectIcon.setVisibility(View.VISIBLE);
        } else {
            selectIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener l) {

        super.setOnFocusChangeListener(l);
    }

    final class SetFocusListener implements OnFocusChangeListener {
        @Override
        public final void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                v.setBackgroundResource(R.drawable.set_focus);
                ShakeUtil2.getInstance().startShake(v);
            } else {
                v.setBackgroundResource(R.drawable.set_normal);
                ShakeUtil2.getInstance().stopShake(v);
            }

        }
    }

}
