/*
 * Shows a list of programs in a RecyclerView beside a video player, plays the chosen program and
 * moves on through the list when playback ends. setModuleInfo stores the programs of the first
 * page, then setUpUI finds the start position from focusId, hands it to the subclass's setUpUI and
 * calls startFirst. startFirst builds the adapter, scrolls to the start row, fetches content for
 * it and installs the click listener. A content result for the current program configures the
 * player through onItemContentResult, and the PlayerCallback methods track episode changes,
 * fullscreen and the end of playback. Subclasses supply the layout, the view holders and the row
 * binding.
 */
package com.renrofen.plugin.special.fragment;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.renrofen.IVideoPlayer;
import com.renrofen.cms.bean.Content;
import com.renrofen.cms.bean.ModelResult;
import com.renrofen.cms.bean.Page;
import com.renrofen.cms.bean.Program;
import com.renrofen.host.libary.ActivityStacks;
import com.renrofen.libs.MainLooper;
import com.renrofen.libs.callback.PlayerCallback;
import com.renrofen.libs.util.DisplayUtils;
import com.renrofen.libs.util.GsonUtil;
import com.renrofen.libs.util.ScaleUtils;
import com.renrofen.plugin.special.R;
import com.renrofen.plugin.special.util.UiUtils;
import com.renrofen.plugin.special.views.AiyaRecyclerView;
import com.renrofen.plugin.special.views.custom.CurrentPlayImageViewWorldCup;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseFragment extends BaseSpecialContentFragment implements PlayerCallback {
    protected              AiyaRecyclerView                 recyclerView;
    protected              ModelResult<ArrayList<Page>>     modelResult;
    protected              List<Program>                    datas;
    protected              Adapter                          adapter;

    /**
     * videoIndex is the list position of the current program, shared by clicks, auto-advance and
     * the adapter's start selection; playIndex is the episode position last reported by the player
     * and reused when programChange restarts playback.
     */
    protected int videoIndex = 0;
    protected int playIndex = 0;
    protected Content mProgramSeriesInfo;

    @Override
    protected void onItemContentResult(String uuid, Content programSeriesInfo, int playIndex) {
        // A null result means the content could not be obtained, so the player shows its error
        // state instead of playing.
        if (programSeriesInfo != null) {
            mProgramSeriesInfo = programSeriesInfo;

            if (videoPlayerView != null) {
                // Stored as mProgramSeriesInfo too, so programChange can later hand the same
                // series to the player again.
                videoPlayerView.setSeriesInfo(GsonUtil.toJson(programSeriesInfo));
                videoPlayerView.setMonitorUUID(programSeriesInfo.getContentUUID());
                videoPlayerView.playSingleOrSeries(playIndex, 0);
            }
        } else {
            if (videoPlayerView != null) {
                videoPlayerView.showProgramError();
            }
        }
    }

    @Override
    public void setModuleInfo(ModelResult<ArrayList<Page>> moduleResult) {
        this.modelResult = moduleResult;
        // Only the first page is used; this expects a result holding at least one page.
        datas = moduleResult.getData().get(0).getPrograms();
    }

    @Override
    protected void setUpUI(View view) {
        // setModuleInfo must have run first; otherwise the list, adapter and playback are never
        // set up.
        if (modelResult == null) {
            return;
        }
        // videoIndex must be known before the subclass layout receives it and before startFirst
        // builds the adapter with it as the selection.
        calPosition();
        setUpUI(videoIndex,view);
        startFirst();
    }

    protected void calPosition() {
        // With no focusId, or no program whose id matches, videoIndex keeps its value (0 at
        // first); with duplicates the first match wins.
        if(TextUtils.isEmpty(focusId)){
            return;
        }
        for(int i=0;i<datas.size();i++){
            Program program = datas.get(i);
            if(TextUtils.equals(program.getL_id(),focusId)){
                videoIndex = i;
                return;
            }
        }
    }

    protected void startFirst() {
        // recyclerView must already be assigned by the subclass's setUpUI, since it is used here.
        adapter = new Adapter(datas, videoIndex);
        recyclerView.setAdapter(adapter);
        if (!UiUtils.isPositionShow(recyclerView, videoIndex)) {
            recyclerView.scrollToPosition(videoIndex);
        }
        getContent(videoIndex);
        initListener();
    }

    protected void initListener() {
        adapter.setListener(new OnClickListener() {
            @Override
            public void onClick(int index, Program program) {
                // Keeping videoIndex in step lets allPlayComplete continue from the clicked row;
                // the adapter has already stored its own selectPosition before calling this
                // listener.
                videoIndex = index;
                getContent(program.getL_id(),program);
                adapter.notifyDataSetChanged();
            }
        });
    }

    protected void getContent(int index) {
        // An index past the end of the list is ignored, so nothing is fetched.
        if (datas == null || datas.size() <= index) {
            return;
        }
        getContent(datas.get(index).getL_id(),datas.get(index));
    }

    @Override
    public void onEpisodeChange(int first, int status) {
        playIndex = first;
    }

    @Override
    public void onPlayerClick(IVideoPlayer videoPlayerView) {
        videoPlayerView.enterFullScreen(ActivityStacks.get().getCurrentActivity(),false);
    }

    @Override
    public void allPlayComplete(boolean isLastFilm,String alias, IVideoPlayer player) {
        if (recyclerView.getAdapter() != null) {
            Adapter adapter = (Adapter) recyclerView.getAdapter();
            // move on to the next item, wrapping around to the first
            videoIndex = (++videoIndex) % adapter.getItemCount();
            getContent(videoIndex);
            // The adapter's selection is set here because this path does not go through a row
            // click, and the full refresh rebinds every row.
            adapter.setSelectPosition(videoIndex);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void programChange() {
        if (mProgramSeriesInfo != null && videoPlayerView != null) {
            videoPlayerView.setSeriesInfo(GsonUtil.toJson(mProgramSeriesInfo));
            videoPlayerView.playSingleOrSeries(playIndex, 0);
        }
    }

    @Override
    public boolean hasPlayer() {
        return true;
    }


    /**
     * Scrolls the row into view if needed, then keeps reposting itself every 50 ms until the
     * layout manager returns a view for position, and gives that view focus.
     */
    protected void recyclerViewRequestFocus(final int position) {
        if (recyclerView == null) {
            return;
        }
        if (adapter == null) {
            return;
        }
        if (!UiUtils.isPositionShow(recyclerView, position)) {
            recyclerView.scrollToPosition(position);
        }
        // retry until the item view has been laid out
        MainLooper.get().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(((LinearLayoutManager) recyclerView.getLayoutManager()).findViewByPosition(position)!=null){
                    ((LinearLayoutManager) recyclerView.getLayoutManager()).findViewByPosition(position).requestFocus();
                }else{
                    recyclerViewRequestFocus(position);
                }
            }
        }, 50);
    }

    /**
     * Ensures the automatic first focus happens once per fragment, and only for the row at
     * videoIndex.
     */
    private boolean init =false;
    protected void initFocus(int position,Holder holder){
        if(init || videoIndex != position){
            return;
        }
        init =true;
        MainLooper.get().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The delay lets the bound row attach to the list before focus is requested.
                holder.itemView.requestFocus();
            }
        }, 50);
    }

    class Adapter extends RecyclerView.Adapter<Holder> {
        /**
         * selectPosition is the row chosen by click or auto-advance; focusPosition is the row that
         * last gained focus, which can differ while the user moves around the list.
         */
        private int                     selectPosition;
        private int                     focusPosition;
        private OnClickListener         listener;
        private List<Program>           datas;
        public Adapter(List<Program> datas, int position) {
            this.datas = datas;
            selectPosition = position;
            // Stable ids are simply the positions, as getItemId shows.
            setHasStableIds(true);
        }

        public void setSelectPosition(int position){
            this.selectPosition = position;
        }

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return BaseFragment.this.onCreateViewHolder(parent,viewType);
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, final int position) {
            // Listeners are set again on every bind, capturing the position of this bind.
            holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        focusPosition = position;
                        // Both focus callbacks pass the row's focus frame image to ScaleUtils.
                        ScaleUtils.getInstance().onItemGetFocus(v, holder.posterFocus);
                    } else {
                        ScaleUtils.getInstance().onItemLoseFocus(v, holder.posterFocus);
                    }
                }
            });
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The selection is stored before the listener runs, so the fragment sees the
                    // new selectPosition when it refreshes.
                    selectPosition = position;
                    Program program = datas.get(selectPosition);
                    if (listener != null) {
                        listener.onClick(selectPosition, program);
                    }
                }
            });

            // The first-focus check runs before the subclass binds its content for this row.
            initFocus(position,holder);
            BaseFragment.this.onBindViewHolder(holder,position);
        }

        @Override
        public int getItemCount() {
            return datas == null ? 0 : datas.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public void setListener(OnClickListener listener) {
            this.listener = listener;
        }

        public int getSelectPosition() {
            return selectPosition;
        }

        public int getFocusPosition() {
            return focusPosition;
        }
    }

    public abstract void onBindViewHolder(@NonNull Holder holder,int position);
    public abstract Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType);

    /**
     * The item layout is expected to contain id_poster and id_poster_focus; both are sized
     * together through DisplayUtils from two dimension resources.
     */
    public static class Holder extends RecyclerView.ViewHolder{
        CurrentPlayImageViewWorldCup poster;
        ImageView                       posterFocus;
        Holder(View view) {
            super(view);
            poster = view.findViewById(R.id.id_poster);
            posterFocus = view.findViewById(R.id.id_poster_focus);
            DisplayUtils.adjustView(view.getContext(), poster, posterFocus, R.dimen.width_17px, R.dimen.width_16px);
        }
    }

    /**
     * Receives the start position calculated by calPosition and must set up the layout, including
     * recyclerView.
     */
    protected abstract void setUpUI(int selectPosition,View view);

    public interface OnClickListener {
        void onClick(int index, Program program);
    }
}
