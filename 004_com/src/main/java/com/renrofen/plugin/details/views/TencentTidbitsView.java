/*
 * A FrameLayout that inflates a tidbits layout into itself and serves as a content plugin, passing
 * D-pad presses to an optional selector view held in tencentStyle. Keys are mapped through the
 * system key mapper, and only key-down presses are routed. Calls that set the current index or the
 * episode listener go to the selector when it is non-null; otherwise the index call does nothing
 * and the listener is kept in a field.
 */
package com.renrofen.plugin.details.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renrofen.cms.bean.TencentSubContent;
import com.renrofen.extend.dml.SystemConfig;
import com.renrofen.plugin.details.views.episode.BaseSelectView;
import com.renrofen.plugin.details.views.episode.EpisodeChangeListener;

import java.util.List;

import tv.newtv.plugin.mainpage.R;

public class TencentTidbitsView extends FrameLayout implements ContentPlugin {

    /**
     * Starts true; autoAlign() reports it and setAutoAlign() changes it.
     */
    private boolean autoAlign = true;
    private RelativeLayout rootTidbits;
    private BaseSelectView tencentStyle;

    public TencentTidbitsView(@NonNull Context context) {
        this(context, null);
    }

    public TencentTidbitsView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TencentTidbitsView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attaching to this view makes the layout's views children of the FrameLayout, so
        // rootTidbits must be looked up after this call; changeTidbitsMarginTop depends on it.
        LayoutInflater.from(getContext()).inflate(R.layout.tencent_tidbits, this, true);
        rootTidbits = findViewById(R.id.root_tidbits);
    }

    public void changeTidbitsMarginTop() {
        ViewGroup.LayoutParams layoutParams = rootTidbits.getLayoutParams();
        ViewGroup.MarginLayoutParams marginLayoutParams;
        // Existing margin params are reused. Otherwise the plain params are wrapped, keeping width
        // and height, so a margin can be set.
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
        } else {
            marginLayoutParams = new ViewGroup.MarginLayoutParams(layoutParams);
        }
        int margin = getResources().getDimensionPixelOffset(R.dimen.height_24px);
        // Sets only the top margin, to the height_24px dimension in whole pixels, and zeroes the
        // left, right and bottom margins.
        marginLayoutParams.setMargins(0, margin, 0, 0);
        rootTidbits.setLayoutParams(marginLayoutParams);
    }

    @Override
    public String getContentUUID() {
        return null;
    }

    @Override
    public boolean autoAlign() {
        return this.autoAlign;
    }

    @Override
    public View getFocusTarget() {
        return ContentPluginUtils.defaultFocusTarget(this);
    }

    @Override
    public boolean interruptKeyEvent(KeyEvent event) {
        // The switch uses the mapped key code, while the action check and the selector call use
        // the raw event.
        int keyCode = SystemConfig
                .getKeyMapperInstance().mapKeyEvent(event);
        if (event.getAction() == KeyEvent.ACTION_DOWN){
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_UP:
                case KeyEvent.KEYCODE_DPAD_LEFT:
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    // Up, left and right are consumed only if the selector handles them; otherwise
                    // false is returned.
                    if(tencentStyle!=null&&tencentStyle.onKeyEvent(event)){
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    if (tencentStyle!=null){
                        // For down, the selector's own answer is returned.
                        return tencentStyle.onKeyEvent(event);
                    }
                    break;
            }
        }

        return false;
    }

    @Override
    public void destroy() {

    }

    @Override
    public void setOnVisibleChangeListener(VisibleChangeListener l) {
        ContentPluginUtils.setVisibleChangeListener(this, l);
    }

    public void setAutoAlign(boolean auto) {
        this.autoAlign = auto;
    }

    public void setCurrentSelect(int select) {
        if(tencentStyle != null) {
            tencentStyle.setCurrentIndex(select,false);
        }
    }

    private EpisodeChangeListener listener;

    public void setEpisodeChangeListener(EpisodeChangeListener listener) {
        // The listener goes straight to an existing selector.
        if(tencentStyle != null) {
            tencentStyle.setListener(listener);
        }else {
            this.listener = listener;
        }
    }

    public void setTidbitsData(List<TencentSubContent> contents){
        this.setVisibility(VISIBLE);
    }
}
