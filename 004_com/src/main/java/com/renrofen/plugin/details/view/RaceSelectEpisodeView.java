/*
 * Content plugin that inflates the race episode layout and hands episode display, selection and
 * key handling to a Style3SelectView. The style is built on the first call to setRaceSubList, so
 * setCurrentSelectEposide and key forwarding do nothing before then. A listener given before the
 * style exists is cached in a field and applied once the style is created. Only key-down events
 * are passed to the style, and the view hides itself when the episode list is null or empty.
 */
package com.renrofen.plugin.details.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.renrofen.cms.bean.RaceSubContent;
import com.renrofen.log.TvLogHelper;
import com.renrofen.plugin.details.views.ContentPlugin;
import com.renrofen.plugin.details.views.ContentPluginUtils;
import com.renrofen.plugin.details.views.VisibleChangeListener;
import com.renrofen.plugin.details.views.episode.BaseSelectView;
import com.renrofen.plugin.details.views.episode.EpisodeChangeListener;
import com.renrofen.plugin.details.views.episode.Style3SelectView;

import java.util.List;

import tv.newtv.plugin.mainpage.R;

public class RaceSelectEpisodeView extends FrameLayout implements ContentPlugin {
    private TextView title;
    private RecyclerView recyclerView;
    private RecyclerView recyclerViewNav;
    /**
     * Null until the first setRaceSubList call; every method that delegates to it checks for null
     * first.
     */
    private BaseSelectView style;
    /**
     * Used only as a holding place while style does not yet exist.
     */
    private EpisodeChangeListener listener;

    public RaceSelectEpisodeView(@NonNull Context context) {
        this(context, null);
    }

    public RaceSelectEpisodeView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RaceSelectEpisodeView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // The layout is attached to this view, so the findViewById calls below search its inflated
        // children.
        LayoutInflater.from(getContext()).inflate(R.layout.race_select_episode, this, true);
        title = findViewById(R.id.tv_play_list);
        recyclerView = findViewById(R.id.recycler_view);
        recyclerViewNav = findViewById(R.id.recycler_view_nav);
    }

    @Override
    public boolean interruptKeyEvent(KeyEvent event) {
        // Only ACTION_DOWN reaches the style; key-up and other actions always return false,
        // leaving them to the caller.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            TvLogHelper.error("TencentStyle", "interruptKeyEvent: ");
            if (style != null) {
                boolean handled = style.onKeyEvent(event);
                TvLogHelper.error("TencentStyle", "interruptKeyEvent: " + handled);
                return handled;
            }
        }
        TvLogHelper.info("TencentStyle", "interruptKeyEvent: return false");
        return false;
    }

    @Override
    public boolean autoAlign() {
        return false;
    }

    @Override
    public View getFocusTarget() {
        return ContentPluginUtils.defaultFocusTarget(this);
    }

    @Override
    public void setOnVisibleChangeListener(VisibleChangeListener visibleChangeListener) {
        ContentPluginUtils.setVisibleChangeListener(this, visibleChangeListener);
    }

    public void setCurrentSelectEposide(int index) {
        // Before a list has been set the index is dropped, not stored for later.
        if (style != null) {
            style.onPositionChanged(index, false);
        }
    }

    public void setRaceSubList(List<RaceSubContent> content) {
        // Visibility is updated on every call, but the style is created only once, so a later list
        // changes visibility alone and the style keeps the list from the first call.
        setVisibility(content == null || content.isEmpty() ? GONE : VISIBLE);
        if (style == null) {
            // A style is still created when content is null or empty, so the view exists even
            // while hidden.
            style = new Style3SelectView<>(content, 0, this, false, null,
                    R.id.rl, R.id.recycler_view, R.id.recycler_view_nav);
        }
        TvLogHelper.error("RaceActivity", "setRaceSubList: ");
        // Passes on any listener cached before the style existed; if none was cached the call
        // returns at once because it is null.
        setTencentEpisodeChangeListener(listener);
    }

    public void setTencentEpisodeChangeListener(EpisodeChangeListener listener) {
        // A null listener is ignored, so passing null cannot remove a listener that was already
        // set.
        if (listener == null) {
            return;
        }
        if (style != null) {
            TvLogHelper.info("RaceActivity", "setTencentEpisodeChangeListener: ");
            style.setSelectListener(listener);
        } else {
            // No style yet: keep the listener until setRaceSubList creates it
            TvLogHelper.info("RaceActivity", "setTencentEpisodeChangeListener: 赋值listener");
            this.listener = listener;
        }
    }

    @Override
    public String getContentUUID() {
        // Returns no id, so callers that look plugins up by UUID will not find this one.
        return null;
    }


    @Override
    public void destroy() {

    }

}
