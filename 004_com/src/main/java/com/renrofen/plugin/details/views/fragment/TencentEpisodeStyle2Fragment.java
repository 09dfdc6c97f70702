/*
 * Shows one page of up to five episodes as text slots and reports picks to a PlayerStateListener2
 * by global episode index. In onViewCreated the five slot views are resolved by name, and each one
 * reuses or creates an EpisodeHolder stored in its tag. The holder sets the slot's title text, and
 * slots without data are hidden. Focus on a slot shows its focus frame, enlarges it through
 * FocusScaleAnimator and brightens its title, and losing focus reverses all three. Selection
 * changes reach the listener through updateUI alone, while a click reports through both updateUI
 * and onChange.
 */
package com.renrofen.plugin.details.views.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.renrofen.cms.bean.TencentContent;
import com.renrofen.cms.bean.TencentSubContent;
import com.renrofen.libs.util.ResourceUtil;
import com.renrofen.log.TvLogHelper;
import com.renrofen.plugin.details.views.SelectionListener;
import com.renrofen.utils.FocusScaleAnimator;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;

import tv.newtv.plugin.mainpage.R;

@NBSInstrumented
public class TencentEpisodeStyle2Fragment extends BaseStyleFragment {

    private static final String TAG = TencentEpisodeStyle2Fragment.class.getSimpleName();
    private int pageOffset = 0;
    /**
     * Five slots per page; also the multiplier for global indices in notifySelected and refreshUI.
     */
    private static final int pageSize = 5;
    private List<EpisodeHolder> episodeHolders = new ArrayList<>();
    private String focusIdPrefix = "rl_focus";

    @Nullable
    private TencentSubContent getSubContent(int index) {
        if (index < subContents.size()) {
            return subContents.get(index);
        }
        return null;
    }

    private void bindItemView(View itemView, int index) {
        TencentSubContent subContent = getSubContent(index);
        // Only a slot with data gets a holder and is appended to episodeHolders in slot order; of
        // those, only the selected slot sends a refresh to the listener.
        if (null != subContent) {
            if (itemView != null) {
                EpisodeHolder holder;
                if (null == itemView.getTag(R.id.id_view_tag)) {
                    holder = new EpisodeHolder(itemView, index);
                    itemView.setTag(R.id.id_view_tag, holder);
                } else {
                    holder = (EpisodeHolder) itemView.getTag(R.id.id_view_tag);
                }
                holder.setData(subContent);
                episodeHolders.add(holder);
                if (selectedIndex != -1 && index == selectedIndex) {
                    holder.refreshUI();
                }
                itemView.setVisibility(View.VISIBLE);
            }
        } else {
            // Empty slots 0 and 1 become INVISIBLE and keep their layout space, while later ones
            // become GONE. With one episode, slot 0 shows, slot 1 is blank but still takes room,
            // and slots 2 to 4 collapse.
            itemView.setVisibility(index < 2 ? View.INVISIBLE : View.GONE);
        }
    }

    private void findItemViews() {
        // Returning before the clear means a call with no data or no view keeps the holders from
        // an earlier bind.
        if (subContents == null || rootView == null) {
            return;
        }
        episodeHolders.clear();
        for (int i = 0; i < pageSize; ++i) {
            // Slot i resolves to the id named "rl_focus" + (i + 1), giving rl_focus1 to rl_focus5.
            int viewId = ResourceUtil.getId(focusIdPrefix + (i + 1));
            View view = rootView.findViewById(viewId);
            // firstFocusView is slot 0, and lastFocusView is always the fifth slot, whatever the
            // number of episodes.
            if (i == 0) {
                firstFocusView = view;
            } else if (i == pageSize - 1) {
                lastFocusView = view;
            }
            bindItemView(view, i);
        }
    }

    @Override
    public void requestDefaultFocus() {
        // With no selection, focus goes to the first slot; otherwise it goes to the selected slot
        // only if a holder exists at that index.
        if (selectedIndex == -1) {
            if (firstFocusView != null) {
                firstFocusView.requestFocus();
            }
        } else {
            if (episodeHolders.size() > 0
                    && episodeHolders.size() > selectedIndex
                    && episodeHolders.get(selectedIndex).itemView != null) {
                episodeHolders.get(selectedIndex).itemView.requestFocus();
            }
        }
    }

    @Override
    public void setSelection(int index, boolean needsFocus) {
        // An unchanged index returns at once, so neither needsFocus nor the listener is touched.
        if (selectedIndex == index) {
            return;
        }
        super.setSelection(index, needsFocus);
        // selectedIndex is used as a slot position into episodeHolders, and the refresh reaches
        // the listener only through updateUI.
        if (episodeHolders != null && selectedIndex >= 0 && episodeHolders.size() > selectedIndex) {
            episodeHolders.get(selectedIndex).refreshUI();
        }
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * This style takes nothing from the content.
     */
    @Override
    public void bindContent(TencentContent content) {
    }

    public int getPageSize() {
        return pageSize;
    }

    /**
     * start is a zero-based first index and end is printed as given, so (0, 1) gives "1", (0, 5)
     * gives "1-5" and (5, 10) gives "6-10"; digits follow the default locale.
     */
    public String formatRange(int start, int end) {
        if (start + 1 == end) {
            return String.format(Locale.getDefault(), "%d",
                    start + 1);
        }
        return String.format(Locale.getDefault(), "%d-%d",
                start + 1, end);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(),"com.renrofen.plugin.details.views.fragment.TencentEpisodeStyle2Fragment", container);
        // Inflated without a parent into rootView, which findItemViews searches for the slot
        // views.
        rootView = inflater.inflate(R.layout.fragment_tencent_select_episode2, null);
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(),"com.renrofen.plugin.details.views.fragment.TencentEpisodeStyle2Fragment");
        return rootView;
    }

    @Override
    public void onViewCreated(@NotNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding waits for the inflated view, so subContents must be set through bindData before
        // this point.
        findItemViews();
    }

    /**
     * Text slot holder: clicks report the global index, selection toggles the playing icon, and
     * focus selects the poster title in addition to the base focus effects.
     */
    private class EpisodeHolder extends BaseTextEpisodeHolder<TencentSubContent> implements SelectionListener {

        /**
         * Declared here because the base holder has no position field; it holds the slot index on
         * this page.
         */
        int position;

        EpisodeHolder(final View itemView, int position) {
            super(itemView);
            this.position = position;
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    TvLogHelper.error(TAG, "onClick: 剧集被点击了");
                    notifySelected(true, true);
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
            // playingIcon was found in the base constructor, which has already run, so the initial
            // playing state can be shown here.
            if (position == selectedIndex) {
                onSelectionChanged(true);
            }
        }

        @Override
        public void onSelectionChanged(boolean selected) {

            if (selected) {
                playingIcon.setVisibility(View.VISIBLE);
            } else {
                playingIcon.setVisibility(View.GONE);
            }
        }

        @Override
        protected void onFocusChanged(View itemView, boolean hasFocus) {
            View posterTitle = itemView.findViewWithTag("tag_poster_title");
            if (posterTitle != null) {
                posterTitle.setSelected(hasFocus);
            }
        }

        /**
         * The global index is page * 5 + slot, so page 3, slot 2 gives 17; onChange receives
         * fromUser as its third argument, and a click passes true.
         */
        void notifySelected(boolean fromUser, boolean flag) {
            if (selectionListener != null) {
                selectionListener.updateUI(EpisodeHolder.this, pageIndex * getPageSize() + position);
                selectionListener.onChange(EpisodeHolder.this, pageIndex * getPageSize() + position, fromUser);
            }
        }

        void refreshUI() {
            if (selectionListener != null) {
                selectionListener.updateUI(EpisodeHolder.this, pageIndex * getPageSize() + position);
            }
        }

        @Override
        public void setData(TencentSubContent data) {
            if (data != null) {
                itemView.setVisibility(View.VISIBLE);
                if (titleView != null) {
                    // Only the title is written to the slot.
                    titleView.setText(data.title);
                }
            } else {
                itemView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Base holder for text slots: it finds the title, focus frame and playing icon by view tag and
     * owns the focus listener used by every slot.
     */
    private static class BaseTextEpisodeHolder<T> {
        View itemView;
        TextView titleView;
        ImageView playingIcon;
        ImageView posterImage;
        View focusView;

        T data;

        BaseTextEpisodeHolder(View itemView) {
            this.itemView = itemView;
            // The listener fires only on a later focus change, by which time the tag lookups below
            // have filled titleView, focusView and playingIcon.
            this.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    onFocusChanged(v, hasFocus);
                    if (focusView != null) {
                        // INVISIBLE rather than GONE, so the slot keeps its layout while
                        // unfocused.
                        focusView.setVisibility(hasFocus ? View.VISIBLE : View.INVISIBLE);
                    }
                    // The subclass hook and the frame change run first; scale and title colour
                    // then change together, and enlarge and reset pair up through the same
                    // animator instance.
                    if (hasFocus) {
                        FocusScaleAnimator.getInstance().enlargeView(BaseTextEpisodeHolder.this.itemView);
                        titleView.setTextColor(titleView.getResources().getColor(R.color.color_E5E5E5));
                    } else {
                        FocusScaleAnimator.getInstance().resetView(BaseTextEpisodeHolder.this.itemView);
                        titleView.setTextColor(titleView.getResources().getColor(R.color.color_60_E5E5E5));
                    }
                }
            });
            titleView = itemView.findViewWithTag("tag_title");
            focusView = itemView.findViewWithTag("view_focus");
            playingIcon = itemView.findViewWithTag("iv_playing");
        }

        protected void onFocusChanged(View itemView, boolean hasFocus) {

        }

        /**
         * Stores the item; EpisodeHolder overrides this to set the title instead.
         */
        public void setData(T data) {
            this.data = data;

        }
    }

    public NBSTraceUnit _nbs_trace;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate and the end mark follows it; the other lifecycle
        // overrides wrap their super calls the same way.
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(),this);
        super.onPause();
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(),"com.renrofen.plugin.details.views.fragment.TencentEpisodeStyle2Fragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(),"com.renrofen.plugin.details.views.fragment.TencentEpisodeStyle2Fragment");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(getClass().getName(),"com.renrofen.plugin.details.views.fragment.TencentEpisodeStyle2Fragment",this);
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(),"com.renrofen.plugin.details.views.fragment.TencentEpisodeStyle2Fragment");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser,getClass().getName());
        super.setUserVisibleHint(isVisibleToUser);
    }
}
