/*
 * Shows playable tracks as list rows with an index or a playing indicator, the title, a buy-type
 * icon or listener count, and the duration. Which row is current, and whether it is playing, comes
 * from a PlaybackStateProvider that the caller sets; until one is set, no row is marked. Each bind
 * calls its helpers in a fixed order, because the duration layout reads the visibilities the
 * buy-type step has just set. Each row view carries its Playable as a tag so updateFocusState can
 * recompute selection when focus moves, and releaseBeatingAt frees a row's indicator.
 */
package com.ximalaya.tv.sdk.ui.adapter;

import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jaltalor.platform.player.audio.core.local.LocalPlayer;
import com.jaltalor.platform.player.audio.entity.Playable;
import com.ximalaya.tv.sdk.R;
import com.ximalaya.tv.sdk.helper.CollectionUtils;
import com.ximalaya.tv.sdk.helper.DensityUtil;
import com.ximalaya.tv.sdk.http.bean.album.Album;
import com.ximalaya.tv.sdk.widget.MusicBeatingView;

public class TrackListAdapter extends BaseQuickAdapter<Playable, BaseViewHolder> {
    /**
     * Singleton player whose playlist supplies the display order numbers for the index column.
     */
    private LocalPlayer playerManager;
    /**
     * Only stored and returned through getAlbum/setAlbum; binding does not read it.
     */
    private Album album;
    private PlaybackStateProvider playbackStateProvider;

    public TrackListAdapter() {
        super(R.layout.item_track);
        this.playerManager = LocalPlayer.getInstance();
    }


    /**
     * A row is current when the provider's track id is non-empty and equals the item's id, whether
     * or not playback is running.
     */
    private boolean isCurrentTrack(Playable item) {
        if(playbackStateProvider==null||item==null){
            return false;
        }
        Pair<String, Boolean> currentPlaying = playbackStateProvider.getCurrentPlaying();
        String trackId = currentPlaying.first;
        return !TextUtils.isEmpty(trackId) && trackId.equals(item.getId());

    }

    /**
     * Same id match as isCurrentTrack, further requiring the provider's playing flag; a paused
     * current track returns false here but true there.
     */
    private boolean isCurrentPlaying(Playable item) {
        if(playbackStateProvider==null||item==null){
            return false;
        }
        Pair<String, Boolean> currentPlaying = playbackStateProvider.getCurrentPlaying();
        String trackId = currentPlaying.first;
        boolean isPlaying = currentPlaying.second;
        boolean isCurrentTrack = !TextUtils.isEmpty(trackId) && trackId.equals(item.getId());
        return isPlaying && isCurrentTrack;

    }


    /**
     * Shows the playlist entry's order number plus one at this row's position when the player
     * playlist reaches that position, and position plus one otherwise. For example, at position 3
     * with a playlist of 10 whose entry has orderNum 42, it shows "43"; with a playlist of 2 it
     * shows "4".
     */
    private void bindTrackIndex(@NonNull BaseViewHolder helper) {
        TextView tvTrackIndex = helper.getView(R.id.tv_track_index);
        int index = helper.getBindingAdapterPosition();
        if (playerManager != null && playerManager.getPlaylist() != null && playerManager.getPlaylist().size() > index) {
            Playable playable = playerManager.getPlaylist().get(index);
            tvTrackIndex.setText(String.valueOf(playable.getOrderNum() + 1));
        } else {
            tvTrackIndex.setText(String.valueOf(index + 1));
        }
    }

    /**
     * item 右侧时间配置
     *
     * @param helper
     */
    private void bindDurationLayout(@NonNull BaseViewHolder helper, Playable item) {
        ConstraintLayout clRoot = helper.getView(R.id.cl_item_root);
        ImageView ivTrackBuyType = helper.getView(R.id.iv_track_buy_type);
        TextView tvTrackListener = helper.getView(R.id.tv_track_listener);
        TextView tvTrackName = helper.getView(R.id.tv_track_name);
        TextView tvTrackDuration = helper.getView(R.id.tv_track_duration);
        FrameLayout fl_track_index = helper.getView(R.id.fl_track_index);
        // Duration arrives in milliseconds and is truncated to whole seconds before formatting:
        // 125400 becomes 125.
        tvTrackDuration.setText(CollectionUtils.formatDuration((int) ((item.getDuration() * 1.0f) / 1000)));
        // The set is cloned from the current layout, so connections not overwritten here keep
        // whatever a previous bind of this recycled row left.
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(clRoot);
        //treck title
        constraintSet.connect(tvTrackName.getId(), ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
        constraintSet.connect(tvTrackName.getId(), ConstraintSet.BOTTOM, tvTrackDuration.getId(), ConstraintSet.TOP);
        //listener time
        constraintSet.connect(tvTrackDuration.getId(), ConstraintSet.TOP, tvTrackName.getId(), ConstraintSet.BOTTOM);
        constraintSet.connect(tvTrackDuration.getId(), ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);
        constraintSet.setMargin(tvTrackDuration.getId(), ConstraintSet.TOP, DensityUtil.dip2px(mContext, 9.0f));

        // Name and duration form a packed vertical chain, centred as a pair, with a 9dp gap
        // between them.
        constraintSet.setVerticalChainStyle(tvTrackName.getId(), ConstraintSet.CHAIN_PACKED);
        // When the icon or listener count is visible, the duration starts after it with a 9dp
        // margin; when both are visible, the else branch anchors the duration to the icon. When
        // neither is visible, the name starts right after the index frame and the duration aligns
        // under the name's start.
        if (ivTrackBuyType.getVisibility() == View.VISIBLE || tvTrackListener.getVisibility() == View.VISIBLE) {
            constraintSet.setMargin(tvTrackDuration.getId(), ConstraintSet.START, DensityUtil.dip2px(mContext, 9.0f));
            if (ivTrackBuyType.getVisibility() != View.VISIBLE && tvTrackListener.getVisibility() == View.VISIBLE) {
                constraintSet.connect(tvTrackDuration.getId(), ConstraintSet.START, tvTrackListener.getId(), ConstraintSet.END);
            } else if (ivTrackBuyType.getVisibility() == View.VISIBLE && tvTrackListener.getVisibility() != View.VISIBLE) {
                constraintSet.connect(tvTrackDuration.getId(), ConstraintSet.START, ivTrackBuyType.getId(), ConstraintSet.END);
            } else {
                constraintSet.connect(tvTrackDuration.getId(), ConstraintSet.START, ivTrackBuyType.getId(), ConstraintSet.END);
            }

        } else {
            constraintSet.connect(tvTrackName.getId(), ConstraintSet.START, fl_track_index.getId(), ConstraintSet.END);
            constraintSet.connect(tvTrackDuration.getId(), ConstraintSet.START, tvTrackName.getId(), ConstraintSet.START);

        }
        constraintSet.applyTo(clRoot);
    }

    /**
     * item 紧连 名称后的  buytype  或者  listener  ，有付费类型时，显示buyType 无付费类型 显示收听量
     *
     * @param helper
     * @param item
     */
    private void bindBuyType(@NonNull BaseViewHolder helper, Playable item) {

        // In this library version setGone(id, true) shows the view. Type 4098 shows the listener
        // count and hides the icon, the three types in the next branch show the VIP icon instead,
        // and every other type hides both.
        if (item.getType() == 4098) {
            helper.setGone(R.id.iv_track_buy_type, false);
            helper.setGone(R.id.tv_track_listener, true);
        } else if (item.getType() == 4100 || item.getType() == 4096 || item.getType() == 4097) {
            helper.setGone(R.id.tv_track_listener, false);
            helper.setGone(R.id.iv_track_buy_type, true);
            helper.setImageResource(R.id.iv_track_buy_type, R.drawable.icon_track_vip);

        } else {
            helper.setGone(R.id.tv_track_listener, false);
            helper.setGone(R.id.iv_track_buy_type, false);
        }

    }


    private void bindBeatingView(@NonNull BaseViewHolder helper, Playable item) {
        MusicBeatingView musicBeatingView = helper.getView(R.id.iv_music_beating);
        boolean isShowBeating = isCurrentTrack(item);
        // The current track's row swaps its index for the beating view; the animation runs only
        // while that track is playing, so a paused current track shows a still indicator.
        helper.setGone(R.id.iv_music_beating, isShowBeating);
        helper.setGone(R.id.tv_track_index, !isShowBeating);
        boolean isTrackPlaying = isCurrentPlaying(item);
        if (!isTrackPlaying) {
            musicBeatingView.stop();
        } else {
            musicBeatingView.start();
        }
    }


    @Override
    public long getItemId(int position) {
        Playable item = getItem(position);
        if (item != null) {
            return item.getOrderNum();
        }
        // Used only when no item exists at the position; offsetting by Integer.MAX_VALUE keeps
        // these ids above any int order number, e.g. position 2 gives 2147483649.
        return position + (long) Integer.MAX_VALUE;
    }


    @Override
    protected void convert(@NonNull BaseViewHolder helper, Playable item) {
        //绑定节目名称
        helper.setText(R.id.tv_track_name, item.getTitle());
        //绑定节目序号
        bindTrackIndex(helper);
        //绑定收听量或  版权图标
        bindBuyType(helper, item);
        //绑定 音效view 的显示
        bindBeatingView(helper, item);
        //绑定 节目右侧的 时间配置
        bindDurationLayout(helper, item);
        //绑定 焦点状态,当前播放item需要一直保持选中状态
        helper.itemView.setSelected(helper.itemView.hasFocus() || isCurrentTrack(item));

        // updateFocusState reads this tag, so a view must have been bound before it is passed
        // there.
        helper.itemView.setTag(item);
        helper.itemView.setClickable(true);
        helper.itemView.setFocusableInTouchMode(true);
    }

    public Album getAlbum() {
        return album;
    }


    public void updateFocusState(View view, boolean hasFocus) {
        // The root's selected state uses the view's own focus, while the child text views use the
        // hasFocus argument; all stay selected for the current track.
        view.setSelected(view.hasFocus() || isCurrentTrack((Playable) view.getTag()));
        View titleView = view.findViewById(R.id.tv_track_name);
        View trackIndexView = view.findViewById(R.id.tv_track_index);
        View durationView = view.findViewById(R.id.tv_track_duration);
        if (titleView instanceof TextView) {
            ((TextView) titleView).setSelected(hasFocus || isCurrentTrack((Playable) view.getTag()));
        }
        if (trackIndexView instanceof TextView) {
            trackIndexView.setSelected(hasFocus || isCurrentTrack((Playable) view.getTag()));
        }
        if (durationView instanceof TextView) {
            ((TextView) durationView).setSelected(hasFocus || isCurrentTrack((Playable) view.getTag()));
        }
    }


    public void setAlbum(Album album) {
        this.album = album;
    }

    public void setPlaybackStateProvider(PlaybackStateProvider playbackStateProvider) {
        this.playbackStateProvider = playbackStateProvider;
    }

    @Override
    @NonNull
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder baseViewHolder = super.onCreateViewHolder(parent, viewType);
        return baseViewHolder;
    }

    /**
     * getViewByPosition finds nothing for rows that are not laid out, in which case there is
     * nothing to destroy.
     */
    public void releaseBeatingAt(int position) {
        View view = getViewByPosition(position, R.id.iv_music_beating);
        if (view != null) {
            MusicBeatingView musicBeatingView = (MusicBeatingView) view;
            musicBeatingView.destroy();
        }

    }

    /**
     * The pair's first value is the current track id, compared against Playable.getId(), and the
     * second tells whether it is playing.
     */
    public interface PlaybackStateProvider {
        Pair<String, Boolean> getCurrentPlaying();
    }
}
