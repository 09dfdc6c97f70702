/*
 * Shows one page of up to ten episodes as fixed slots in an inflated layout and reports picks to a
 * PlayerStateListener2 by episode index across all pages. In onViewCreated each slot is resolved
 * by resource name and wrapped in an EpisodeHolder, which is kept in the view's tag so later binds
 * reuse it. The slot is then filled from subContents, and slots without data are hidden. The
 * selected index and pending-focus flag are applied both while binding and on later setSelection
 * calls. A selection made before the view exists therefore still takes effect once its slot is
 * bound.
 */
package com.renrofen.plugin.details.views.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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
import com.renrofen.plugin.details.view.EpisodesItemView;
import com.renrofen.plugin.details.views.SelectionListener;

import java.util.ArrayList;
import java.util.List;

import tv.newtv.plugin.mainpage.R;

@NBSInstrumented
public class TencentEpisodeStyle1Fragment extends BaseStyleFragment {

    private static final String TAG = "TencentSelectEpiso";
    /**
     * Ten slots per page; also the multiplier that turns a slot position into a global episode
     * index.
     */
    private int itemsPerPage = 10;
    /**
     * Holds the holders, in slot order, for the slots that had both a view and data, and is
     * rebuilt on each findItemViews. selectedIndex is used directly as an index into this list.
     */
    private List<EpisodeHolder> episodeHolders = new ArrayList<>();
    /**
     * Set by bindContent when the panel style is "5" and passed to every item view; once true it
     * stays true for this fragment.
     */
    private boolean useStyle5 = false;
    private static final String FOCUS_ID_PREFIX = "rl_focus_30_";


    private TencentContent content;

    /**
     * Focus is taken at most once per request, because needsFocus is cleared after success. If the
     * selected slot is not bound yet, the request waits until bindItemView reaches it.
     */
    private void focusSelectedItem() {
        if (needsFocus && selectedIndex >= 0 && episodeHolders.size() > 0
                && episodeHolders.size() > selectedIndex
                && episodeHolders.get(selectedIndex).itemView != null) {
            episodeHolders.get(selectedIndex).itemView.requestFocus();
            needsFocus = false;
        }
    }

    @Nullable
    private TencentSubContent getSubContent(int index) {
        // Indices at or past the end of the list yield null, which makes bindItemView hide the
        // slot.
        if (index < subContents.size()) {
            return subContents.get(index);
        }
        return null;
    }

    private void bindItemView(View itemView, int index) {
        TencentSubContent subContent = getSubContent(index);
        if (null != itemView) {
            if (subContent != null) {
                EpisodeHolder holder;
                // Because the holder lives in the view's tag, rebinding the same view reuses it
                // along with the click and focus listeners it installed.
                if (null == itemView.getTag(R.id.id_view_tag)) {
                    holder = new EpisodeHolder(itemView, index);
                    itemView.setTag(R.id.id_view_tag, holder);
                } else {
                    holder = (EpisodeHolder) itemView.getTag(R.id.id_view_tag);
                }
                holder.setData(subContent);
                episodeHolders.add(holder);
                // Only the selected slot refreshes and retries the deferred focus. This runs after
                // its holder has been added, so focusSelectedItem can find it in episodeHolders.
                if (selectedIndex > -1 && index == selectedIndex) {
                    holder.refreshUI();
                    focusSelectedItem();
                }
                itemView.setVisibility(View.VISIBLE);
            } else {
                itemView.setVisibility(View.GONE);
            }
        }
    }

    private void findItemViews() {
        episodeHolders.clear();
        if (subContents == null || rootView == null) {
            return;
        }
        for (int i = 0; i < itemsPerPage; ++i) {
            // Slot ids are looked up by name and are one-based: slot i maps to "rl_focus_30_" + (i
            // + 1), giving rl_focus_30_1 to rl_focus_30_10.
            int viewId = ResourceUtil.getId(FOCUS_ID_PREFIX + (i + 1));
            View view = rootView.findViewById(viewId);
            // The last slot that has data is remembered, so a short page can still take focus
            // from the end.
            if (i == 0) {
                firstFocusView = view;
            }
            // With 4 episodes, min(10, 4) - 1 = 3, so the fourth slot becomes lastFocusView; with
            // an empty list no slot matches and the previous value stays.
            if (i == Math.min(itemsPerPage, subContents.size()) - 1) {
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
        // Repeated calls with the same index are not skipped: each call refreshes the selected
        // item and retries focus.
        super.setSelection(index, needsFocus);
        if (episodeHolders != null && selectedIndex >= 0 && episodeHolders.size() > selectedIndex) {
            episodeHolders.get(selectedIndex).refreshUI();
        }
        focusSelectedItem();
    }

    @Override
    public void bindContent(TencentContent content) {
        this.content = content;
        // Only the exact string "5" switches the item style; a null content or any other value
        // leaves the flag as it was.
        if (content != null && "5".equals(content.panelStyle)) {
            useStyle5 = true;
        }
    }

    public int getPageSize() {
        return itemsPerPage;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(),"com.renrofen.plugin.details.views.fragment.TencentEpisodeStyle1Fragment", container);
        // Inflated without a parent; the root is kept in rootView so findItemViews can search it
        // for slots.
        rootView = inflater.inflate(R.layout.fragment_tencent_select_episode, null);
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(),"com.renrofen.plugin.details.views.fragment.TencentEpisodeStyle1Fragment");
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Slots are bound only here, after inflation, so the episode list and selection must
        // already have been supplied.
        findItemViews();
    }

    private class EpisodeHolder extends TencentEpisodeStyle1Fragment.BaseEpisodeHolder<TencentSubContent> implements SelectionListener {

        EpisodeHolder(final View itemView, final int position) {
            super(itemView);
            this.position = position;
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    TvLogHelper.error(TAG, "onClick: TV被点击了");
                    notifySelected(true);
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
            // A slot created while it is the selected one starts in the playing state.
            if (position == selectedIndex) {
                onSelectionChanged(true);
            }
        }

        @Override
        public void onSelectionChanged(boolean selected) {
            focusImage.setIsPlay(selected);
        }

        @Override
        protected void onFocusChanged(View itemView, boolean hasFocus) {
            View posterTitle = itemView.findViewWithTag("tag_poster_title");
            if (posterTitle != null) {
                posterTitle.setSelected(hasFocus);
            }
        }

        void notifySelected(boolean flag) {
            if (selectionListener != null) {
                // The global index is page * 10 + slot, so page 2, slot 3 gives 23; updateUI runs
                // before onChange with the same index.
                selectionListener.updateUI(this, pageIndex * getPageSize() + position);
                selectionListener.onChange(EpisodeHolder.this, pageIndex * getPageSize() + position, flag);
            }
        }

        /**
         * Unlike notifySelected, this calls only updateUI, with the same global index and no
         * onChange.
         */
        void refreshUI() {
            if (selectionListener != null) {
                selectionListener.updateUI(this, pageIndex * getPageSize() + position);
            }
        }

        @Override
        public void setData(TencentSubContent data) {
            if (data != null) {
                itemView.setVisibility(View.VISIBLE);
                if (focusImage != null) {
                    // The item view receives the episode, the fragment-wide itemStyle and the
                    // style-5 flag together.
                    focusImage.setData(data, itemStyle, useStyle5);
                }
            } else {
                itemView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Finds the item image by the tag "tag_img_focus" and forwards the slot's focus changes to
     * onFocusChanged, which subclasses override; the base version does nothing.
     */
    private static class BaseEpisodeHolder<T> {
        int position;
        View itemView;
        EpisodesItemView focusImage;
        T data;

        BaseEpisodeHolder(View itemView) {
            this.itemView = itemView;
            focusImage = itemView.findViewWithTag("tag_img_focus");
            itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    onFocusChanged(v, hasFocus);
                }
            });
        }

        protected void onFocusChanged(View view, boolean hasFocus) {

        }

        public void setData(T data) {
            this.data = data;
        }
    }

    public NBSTraceUnit _nbs_trace;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate and the end mark follows it, so the instrumentation
        // spans the superclass work; the other lifecycle overrides wrap their super calls the same
        // way.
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
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(),"com.renrofen.plugin.details.views.fragment.TencentEpisodeStyle1Fragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(),"com.renrofen.plugin.details.views.fragment.TencentEpisodeStyle1Fragment");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(getClass().getName(),"com.renrofen.plugin.details.views.fragment.TencentEpisodeStyle1Fragment",this);
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(),"com.renrofen.plugin.details.views.fragment.TencentEpisodeStyle1Fragment");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser,getClass().getName());
        super.setUserVisibleHint(isVisibleToUser);
    }
}
