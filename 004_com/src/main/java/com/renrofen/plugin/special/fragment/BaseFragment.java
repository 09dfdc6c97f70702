/*
 * Shows a page's programs in a RecyclerView next to a video player, plays the selected program,
 * and moves on to the next one when playback finishes. onPageResult stores the first page's
 * program list. onViewCreated then picks the start index from defaultFocusId and lets the subclass
 * build its views through initViews; only after that does it build the adapter, which needs the
 * recyclerView the subclass assigned. Clicks and play completion update position and pass the
 * program to requestContent. playContent keeps the resulting Content so programChange can replay
 * it at the episode last reported by onEpisodeChange.
 */
package com.renrofen.plugin.special.fragment;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.renrofen.cms.bean.Content;
import com.renrofen.cms.bean.ModelResult;
import com.renrofen.cms.bean.Page;
import com.renrofen.cms.bean.Program;
import com.renrofen.host.libary.ActivityStacks;
import com.renrofen.libs.MainLooper;
import com.renrofen.libs.callback.PlayerCallback;
import com.renrofen.libs.util.DisplayUtils;
import com.renrofen.libs.util.GsonUtil;
import com.renrofen.plugin.special.util.RecyclerViewUtil;
import tv.newtv.cboxtv.cms.mainPage.AiyaRecyclerView;
import com.renrofen.plugin.special.views.custom.CurrentPlayImageViewWorldCup;
import com.renrofen.pub.focus.FocusEffect;
import com.renrofen.ProgramPlayer;

import java.util.ArrayList;
import java.util.List;

import tv.newtv.plugin.mainpage.R;

public abstract class BaseFragment extends BaseSpecialContentFragment implements PlayerCallback {
    protected ModelResult<ArrayList<Page>> pageResult;
    protected List<Program> programs;


    protected AiyaRecyclerView recyclerView;
    protected ProgramAdapter adapter;

    // 当前选中的位置
    protected int position = 0;
    // 当前播放的剧集位置
    protected int episodeIndex = 0;

    /**
     * Leaves position unchanged (0 unless set earlier) when defaultFocusId is empty or no
     * program's L_id matches it; if ids repeat, the first match wins.
     */
    protected void findSelectedIndex() {
        if (TextUtils.isEmpty(defaultFocusId)) {
            return;
        }
        for (int i = 0; i < programs.size(); i++) {
            if (TextUtils.equals(programs.get(i).getL_id(), defaultFocusId)) {
                position = i;
                break;
            }
        }
    }

    protected abstract void initViews(int position, View view);

    /**
     * Must run after initViews has set recyclerView. It scrolls only when the start row is off
     * screen, starts playing that row at once, and attaches the click listener last.
     */
    protected void setupAdapter() {
        adapter = new ProgramAdapter(programs, position);
        recyclerView.setAdapter(adapter);
        if (!RecyclerViewUtil.isPositionVisible(recyclerView, position)) {
            recyclerView.scrollToPosition(position);
        }
        playItem(position);
        setItemClickListener();
    }

    /**
     * Clicking row 3 first sets the adapter's selectedPosition to 3 in its click handler, then
     * sets the fragment's position here and requests that program's content. The full rebind then
     * moves the current-play mark to row 3.
     */
    protected void setItemClickListener() {
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int index, Program program) {
                position = index;
                requestContent(program.getL_id(), program);
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Returns silently when programs is null or index is not below its size; otherwise it hands
     * the program's L_id and the program to requestContent.
     */
    protected void playItem(int index) {
        if (programs == null || programs.size() <= index) {
            return;
        }
        Program program = programs.get(index);
        requestContent(program.getL_id(), programs.get(index));
    }


    /**
     * Last non-null content given to playContent; programChange replays it.
     */
    protected Content content;


    /**
     * With content, it stores it and gives the player its JSON as series info plus its UUID, then
     * calls playSingleOrSeries with album and 0. With null, the player shows an error and the
     * previously stored content is kept.
     */
    @Override
    protected void playContent(String contentId, Content content, int album) {
        if (content != null) {
            this.content = content;
            if (videoPlayer != null) {
                videoPlayer.setSeriesInfo(GsonUtil.toJson(content));
                videoPlayer.setMonitorUUID(content.getContentUUID());
                videoPlayer.playSingleOrSeries(album, 0);
            }
        } else if (videoPlayer != null) {
            videoPlayer.showProgramError();
        }
    }

    /**
     * Only current is kept, as the episode programChange resumes; index is ignored.
     */
    @Override
    public void onEpisodeChange(int current, int index) {
        episodeIndex = current;
    }

    @Override
    public void onPlayerClick(ProgramPlayer tvPlayerView) {
        tvPlayerView.enterFullScreen(ActivityStacks.get().getCurrentActivity(), false);
    }

    /**
     * Advances to the next program and wraps at the end: with 5 items and position 4, ++position
     * gives 5 and 5 % 5 gives 0. Nothing happens before an adapter is set.
     */
    @Override
    public void allPlayComplete(boolean result, String message, ProgramPlayer tvPlayerView) {
        if (recyclerView.getAdapter() == null) {
            return;
        }
        ProgramAdapter adapter = (ProgramAdapter) recyclerView.getAdapter();
        position = ++position % adapter.getItemCount();
        playItem(position);
        adapter.setSelectedPosition(position);
        adapter.notifyDataSetChanged();
    }

    /**
     * Skipped until some content has played or while there is no player.
     */
    @Override
    public void programChange() {
        if (content == null || videoPlayer == null) {
            return;
        }
        videoPlayer.setSeriesInfo(GsonUtil.toJson(content));
        videoPlayer.playSingleOrSeries(episodeIndex, 0);
    }


    /**
     * Only the first page's programs are used, so getData() is expected to hold at least one page.
     */
    @Override
    public void onPageResult(ModelResult<ArrayList<Page>> modeResult) {
        pageResult = modeResult;
        programs = pageResult.getData().get(0).getPrograms();
    }


    /**
     * Without a page result, no views, adapter or playback are set up. The order matters: the
     * start index must be known before initViews and setupAdapter, and setupAdapter needs the
     * recyclerView that initViews sets.
     */
    @Override
    protected void onViewCreated(View view) {
        if (pageResult == null) {
            return;
        }
        findSelectedIndex();
        initViews(position, view);
        setupAdapter();
    }


    public interface OnItemClickListener {
        void onItemClick(int position, Program program);
    }



    /**
     * Tracks selectedPosition (the playing row) separately from focusedPosition (the row that last
     * gained focus). Item ids are the positions themselves. Creating and binding are delegated to
     * the fragment's abstract createViewHolder and bindViewHolder.
     */
    class ProgramAdapter extends RecyclerView.Adapter {
        private int focusedPosition;
        private int selectedPosition;
        private List<Program> programs;
        private OnItemClickListener itemClickListener;


        public ProgramAdapter(List<Program> programs, int selectedPosition) {
            this.programs = programs;
            this.selectedPosition = selectedPosition;
            setHasStableIds(true);
        }

        public void setSelectedPosition(int pos) {
            this.selectedPosition = pos;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            return createItemHolder(viewGroup, i);
        }

        @NonNull
        public ProgramViewHolder createItemHolder(@NonNull ViewGroup viewGroup, int i) {
            return BaseFragment.this.createViewHolder(viewGroup, i);
        }

        @Override
        public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder viewHolder, final int position) {
            bindItemHolder((ProgramViewHolder) viewHolder, position);
        }

        /**
         * Every bind replaces the holder's focus and click listeners, so they always refer to the
         * position of the latest bind.
         */
        public void bindItemHolder(@NonNull final ProgramViewHolder holder, final int position) {

            holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {
                    if (b) {
                        // focusedPosition is what SevenFragment reads to return focus to the last
                        // visited row.
                        focusedPosition = position;
                        FocusEffect.get().focusIn(view, holder.posterFocus);
                    } else {
                        FocusEffect.get().focusOut(view, holder.posterFocus);
                    }
                }
            });
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NBSActionInstrumentation.onClickEventEnter(view, this);
                    // Set before the listener runs, so the rebind it triggers marks this row as
                    // playing.
                    selectedPosition = position;
                    Program program = programs.get(position);
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(selectedPosition, program);
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
            // Runs before the subclass binding, so at most the first bind of the selected row
            // schedules focus.
            focusHolderIfSelected(position, holder);
            BaseFragment.this.bindViewHolder(holder, position);
        }


        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemCount() {
            return programs == null ? 0 : programs.size();
        }

        public void setOnItemClickListener(OnItemClickListener itemClickListener) {
            this.itemClickListener = itemClickListener;
        }

        public int getSelectedPosition() {
            return selectedPosition;
        }

        public int getFocusedPosition(){
            return focusedPosition;
        }
    }

    /**
     * Set once the selected row has scheduled a focus request and never cleared here, so initial
     * focus is taken only once per fragment.
     */
    private boolean focusRequested = false;

    /**
     * Scrolls the index into view if needed, then every 50 ms on the main looper checks whether
     * the layout manager has a view at that index. It requests focus on that view when found and
     * otherwise reposts itself. Assumes a LinearLayoutManager.
     */
    protected void focusItem(final int index) {
        if (recyclerView == null || adapter == null) {
            return;
        }
        if(!RecyclerViewUtil.isPositionVisible(recyclerView, index)){
            recyclerView.scrollToPosition(index);
        }
        // 条目尚未布局时稍后重试
        MainLooper.get().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (((LinearLayoutManager) recyclerView.getLayoutManager()).findViewByPosition(index) !=null){
                    ((LinearLayoutManager) recyclerView.getLayoutManager()).findViewByPosition(index).requestFocus();
                } else
                    focusItem(index);
            }

        }, 50);

    }

    /**
     * Asks for focus only for the row at the fragment's position, and only the first time that row
     * is bound.
     */
    protected void focusHolderIfSelected(int index, final ProgramViewHolder holder) {

        if (focusRequested) return;

        if (position == index) {

            focusRequested = true;
            // Focus is requested 50 ms later on the main looper rather than during binding.
            MainLooper.get().postDelayed(new Runnable() {
                @Override
                public void run() {
                    holder.itemView.requestFocus();
                }
            }, 50);

        }

    }

    public abstract ProgramViewHolder createViewHolder(@NonNull ViewGroup viewGroup, int i);

    public abstract void bindViewHolder(@NonNull BaseFragment.ProgramViewHolder programViewHolder, int position);


    @Override
    public boolean shouldAutoPlay() {
        return true;
    }

    /**
     * Expects each item layout to contain id_poster as a CurrentPlayImageViewWorldCup and
     * id_poster_focus. Subclasses read poster and posterFocus directly, and the focus handler
     * passes posterFocus to the focus effect.
     */
    public static class ProgramViewHolder extends RecyclerView.ViewHolder {
        CurrentPlayImageViewWorldCup poster;
        ImageView posterFocus;

        ProgramViewHolder(View view) {
            super(view);
            poster = (CurrentPlayImageViewWorldCup) view.findViewById(R.id.id_poster);
            posterFocus = (ImageView) view.findViewById(R.id.id_poster_focus);
            DisplayUtils.adjustView(view.getContext(), poster, posterFocus, R.dimen.width_17px, R.dimen.width_16px);
        }

    }
}
