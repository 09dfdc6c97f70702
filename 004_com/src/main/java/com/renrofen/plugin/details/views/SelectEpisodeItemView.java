/*
 * Shows one episode-selection panel, filled either with a recommendation block built from a Page
 * or with an episode list drawn in one of several list styles. bindPage fills the block and wires
 * its clicks to click tracking and then to the episode listener or a direct jump. setEpisodeList
 * creates the style view that holds the list. Afterwards handleKeyEvent, updateSelection, setData,
 * setLiveState and setRootViewVisible forward to that style view and do nothing while none exists.
 * onViewReset drops both the block and the style view and hides the panel.
 */
package com.renrofen.plugin.details.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renrofen.cms.bean.Content;
import com.renrofen.cms.bean.Page;
import com.renrofen.cms.bean.Program;
import com.renrofen.log.TvLogHelper;
import com.renrofen.plugin.details.ViewResetListener;
import com.renrofen.plugin.details.util.AbstractSensorPageClick;
import com.renrofen.plugin.details.util.PageClickTracker;
import com.renrofen.plugin.details.util.SensorDetailViewLog;
import com.renrofen.plugin.details.util.SensorTrackerHelper;
import com.renrofen.plugin.details.views.episode.BaseSelectView;
import com.renrofen.plugin.details.views.episode.DualRecyclerStyleView;
import com.renrofen.plugin.details.views.episode.EpisodeChangeListener;
import com.renrofen.plugin.details.views.episode.Style3SelectView;
import com.renrofen.plugin.details.views.episode.Style4SelectView;
import com.renrofen.plugin.details.views.episode.Style6SelectView;
import com.renrofen.plugin.details.views.episode.Style7SelectView;

import java.util.List;

import tv.newtv.cboxtv.focus.JumpScreenUtils;
import tv.newtv.cboxtv.v2.widget.block.eight.EightBlock;
import tv.newtv.cboxtv.v2.widget.block.eight.OnItemListener;
import tv.newtv.plugin.mainpage.R;

public class SelectEpisodeItemView extends FrameLayout implements ViewResetListener {

    /**
     * Holds a listener only while no style view exists. setEpisodeList passes it on when it
     * creates one, and the block's click handler reads it at click time, so it can be set before
     * or after bindPage.
     */
    private EpisodeChangeListener episodeListener;

    private EightBlock eightBlock;

    /**
     * Set only by setEpisodeList. While it is null, the style-dependent setters below do nothing
     * and key events go to the block instead.
     */
    private BaseSelectView styleView;

    /**
     * Reported as the topic name for block clicks, so setTitle has to run before the user clicks.
     */
    private String title;

    /**
     * Read only when setEpisodeList builds a style view, so setVipImg must be called before
     * setEpisodeList to have any effect.
     */
    private int vipImg = 0;

    public SelectEpisodeItemView(@NonNull Context context) {
        this(context, null);
    }

    @Override
    public void onViewReset() {
        // Dropping the references makes handleKeyEvent return false and makes the forwarding
        // setters no-ops until bindPage or setEpisodeList runs again.
        if (styleView != null) {
            styleView.setRootViewVisible(GONE);
            styleView = null;
        }

        if (eightBlock != null) {
            eightBlock.setVisibility(GONE);
            eightBlock = null;
        }

        // The stored listener is cleared as well, so a listener registered before a reset is not
        // handed to a style view created afterwards.
        if (episodeListener != null){
            episodeListener = null;
        }

        setVisibility(GONE);
    }

    private void initLayout() {
        LayoutInflater.from(getContext()).inflate(R.layout.select_episode_item, this, true);
    }

    public SelectEpisodeItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SelectEpisodeItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout();
    }

    /**
     * The style view takes precedence: if both a list and a block are bound, the block never
     * receives keys. Returning false lets the parent handle the key.
     */
    public boolean handleKeyEvent(KeyEvent event) {
        if (styleView != null) {
            return styleView.onKeyEvent(event);
        }

        if (eightBlock != null) {
            return eightBlock.dispatchKeyEvent2(event);
        }

        return false;
    }

    public void updateSelection(int index, boolean setFocus) {
        if (styleView != null) {
            styleView.onPositionChanged(index, setFocus);
        }
    }

    /**
     * The block is looked up again on every call and gets a new click listener. That listener
     * captures this call's content, which may be null; a null content only skips tracking.
     */
    public void bindPage(Page page, Content content) {
        eightBlock = findViewById(R.id.eight_block);
        eightBlock.setVisibility(VISIBLE);
        eightBlock.setData(page);
        eightBlock.setItemListener(new OnItemListener() {

            @Override
            public void onItemClick(Object raw, int type, int position) {
                TvLogHelper.debug("SelectEpisodeItemView", "onItemClick: ");
                // Only Program items with a known content are tracked. All other clicks skip
                // tracking but still reach the listener-or-jump step below.
                if (raw instanceof Program) {
                    if (content != null) {
                        // The click position becomes a 1-based string for the reports, for example
                        // position 0 gives "1". A negative position leaves it empty.
                        String recommendPosition = "";
                        if (position >= 0) {
                            recommendPosition = String.valueOf(position + 1);
                        }

                        SensorDetailViewLog.uploadSuggestPagedButtonClick(
                                getContext(),
                                "",
                                title,
                                recommendPosition,
                                content.getContentID(),
                                content.getTitle(),
                                content.getContentType(),
                                ((Program) raw).getSubstanceid(),
                                ((Program) raw).getSubstancename(),
                                ((Program) raw).getContentType(),
                                ((Program) raw).getL_actionType(),
                                "1",
                                ((Program) raw).getFirstLevelProgramType(),
                                ((Program) raw).getSecondLevelProgramType(),
                                "0",
                                "",
                                content.getVideoType(),
                                content.getVideoClass());

                        // The lambda needs an effectively final copy of the position string, which
                        // was reassigned above.
                        String finalRecommendPosition = recommendPosition;
                        // The builder runs inside SensorTrackerHelper, and its returned
                        // PageClickTracker carries the same source and target fields as the
                        // immediate report above.
                        SensorTrackerHelper.track(getContext(), () -> {
                            AbstractSensorPageClick pageClick = new PageClickTracker();
                            pageClick.setTopicName(SelectEpisodeItemView.this.title);
                            pageClick.setRecommendPosition(finalRecommendPosition);
                            pageClick.setOriginalSubstanceId(content.getContentID());
                            pageClick.setOriginalSubstanceName(content.getTitle());
                            pageClick.setOriginalContentType(content.getContentType());
                            pageClick.setOriginalFirstLevelProgramType(content.getVideoType());
                            pageClick.setOriginalSecondLevelProgramType(content.getVideoClass());
                            pageClick.setSubstanceId(((Program) raw).getSubstanceid());
                            pageClick.setSubstanceName(((Program) raw).getSubstancename());
                            pageClick.setContentType(((Program) raw).getContentType());
                            pageClick.setActionType(((Program) raw).getL_actionType());
                            pageClick.setDetailPageType("1");
                            pageClick.setFirstLevelProgramType(((Program) raw).getFirstLevelProgramType());
                            pageClick.setSecondLevelProgramType(((Program) raw).getSecondLevelProgramType());
                            // The recommend title falls back to the program title when it is
                            // empty.
                            pageClick.setRecommendTitle(TextUtils.isEmpty(((Program) raw).getRecommendTitle()) ? ((Program) raw).getTitle() : ((Program) raw).getRecommendTitle());
                            pageClick.setTopicPosition("0");
                            pageClick.setRecommendTitle(TextUtils.isEmpty(((Program) raw).getRecommendTitle()) ? ((Program) raw).getTitle() : ((Program) raw).getRecommendTitle());
                            return pageClick;
                        });
                    }
                }

                // 有选集监听时交给监听处理，否则直接跳转
                if (episodeListener != null) {
                    // The listener receives the raw 0-based position, not the 1-based value used
                    // for tracking.
                    episodeListener.onIndexSelected(position);
                } else {
                    JumpScreenUtils.jump(raw);
                }
            }

            @Override
            public void onFocusChange(Object raw, int position, boolean hasFocus) {

            }
        });
    }

    /**
     * The style type decides which view class is built and which layout container becomes visible.
     * Types 1 and 5 both use DualRecyclerStyleView and differ only in its boolean argument, while
     * types 4, 6 and 7 share recycler_view5. Any other value leaves styleView as it was.
     */
    public void setEpisodeList(List episodeList, int styleType, Object extra, boolean needDownload) {
        switch (styleType) {
            case SelectEpisodeView.STYLE_TYPE_1:
                styleView = new DualRecyclerStyleView(episodeList, vipImg, this, extra, false, needDownload, R.id.ll_style1, R.id.recycler_view_v2, R.id.recycler_view, R.id.left_arrow1, R.id.right_arrow1);
                findViewById(R.id.ll_style1).setVisibility(View.VISIBLE);
                break;
            case SelectEpisodeView.STYLE_TYPE_3:
                styleView = new Style3SelectView<>(episodeList, vipImg, this, needDownload,extra, R.id.ll_style3, R.id.recycler_view3, R.id.recycler_view3_nav);
                findViewById(R.id.ll_style3).setVisibility(View.VISIBLE);
                break;
            case SelectEpisodeView.STYLE_TYPE_4:
                styleView = new Style4SelectView<>(episodeList, vipImg, this, extra, needDownload, R.id.recycler_view5);
                findViewById(R.id.recycler_view5).setVisibility(View.VISIBLE);
                break;
            case SelectEpisodeView.STYLE_TYPE_5:
                styleView = new DualRecyclerStyleView(episodeList, vipImg, this, extra, true, needDownload, R.id.ll_style1, R.id.recycler_view_v2, R.id.recycler_view, R.id.left_arrow1, R.id.right_arrow1);
                findViewById(R.id.ll_style1).setVisibility(View.VISIBLE);
                break;
            case SelectEpisodeView.STYLE_TYPE_6:
                styleView = new Style6SelectView<>(episodeList, vipImg, this, extra, needDownload, R.id.recycler_view5);
                findViewById(R.id.recycler_view5).setVisibility(View.VISIBLE);
                break;
            case SelectEpisodeView.STYLE_TYPE_7:
                styleView = new Style7SelectView<>(episodeList, vipImg, this, extra, needDownload, R.id.recycler_view5);
                findViewById(R.id.recycler_view5).setVisibility(View.VISIBLE);
                break;
        }

        // Hands over a listener that setEpisodeChangeListener stored before any style view
        // existed.
        if (episodeListener != null && styleView != null) {
            styleView.setSelectListener(episodeListener);
        }
    }

    public void setData(List data) {
        if (styleView != null) {
            styleView.onDataChanged(data);
        }
    }

    /**
     * Once a style view exists, the listener goes straight to it and is not kept here.
     */
    public void setEpisodeChangeListener(EpisodeChangeListener episodeListener) {
        if (styleView != null) {
            styleView.setSelectListener(episodeListener);
        } else {
            this.episodeListener = episodeListener;
        }
    }

    public void setLiveState(LiveState state) {
        if (styleView != null) {
            styleView.onLiveStateChanged(state);
        }
    }

    public void setRootViewVisible(int visible) {
        if (styleView != null) {
            styleView.setRootViewVisible(visible);
        }
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setVipImg(int vipImg) {
        this.vipImg = vipImg;
    }

}
