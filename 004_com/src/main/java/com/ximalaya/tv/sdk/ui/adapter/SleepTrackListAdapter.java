/*
 * Binds a numbered list of playable tracks, showing each title, a pay-type mark and, for the
 * current track, an animated beating view in place of the index. A PlayingTrackProvider supplies
 * the current track ID and a play flag. The row whose ID matches is selected and shows the beating
 * view, which animates only while that flag is true. setAlbum must be called before pay marks are
 * updated. releaseBeatingView lets the host destroy a row's animation, and focus changes forwarded
 * by the host switch the title between a scrolling marquee and an end ellipsis.
 */
package com.ximalaya.tv.sdk.ui.adapter;

import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jaltalor.platform.player.audio.entity.Playable;
import com.ximalaya.tv.sdk.R;
import com.ximalaya.tv.sdk.http.bean.album.Album;
import com.ximalaya.tv.sdk.widget.MusicBeatingView;

/**
 * 睡眠声音列表适配器
 */
public class SleepTrackListAdapter extends BaseQuickAdapter<Playable, BaseViewHolder> {

    private Album album;
    private PlayingTrackProvider playingProvider;

    public SleepTrackListAdapter() {
        super(R.layout.item_sleep_track);
    }

    /**
     * Matches by string ID. A null or empty provider ID matches no track.
     */
    private boolean isCurrentTrack(Playable track){
        if(playingProvider == null || track== null){
            return false;
        }
        Pair<String,Boolean> pair = playingProvider.getPlayingTrack();
        String id = pair.first;
        if(TextUtils.isEmpty(id)){
            return false;
        } else {
            return id.equals(track.getId());
        }
    }

    /**判断track 是否在播放*/
    private boolean isTrackPlaying(Playable track){
        if(playingProvider == null || track== null){
            return false;
        }
        // Returns true only when the provider ID equals the track ID and the play flag is set, so
        // a current track that is paused returns false.
        Pair<String,Boolean> pair = playingProvider.getPlayingTrack();
        String id = pair.first;
        boolean isPlaying = pair.second;
        boolean isSelectedAlbum = false;
        if(TextUtils.isEmpty(id)){
            isSelectedAlbum=false;
        } else {
            isSelectedAlbum= id.equals(track.getId());
        }

        return isPlaying && isSelectedAlbum;
    }

    private void setTrackIndex(BaseViewHolder helper){
        TextView indexTv = helper.getView(R.id.tv_track_index);
        // The binding position plus one is shown, so the first row reads 1.
        indexTv.setText(String.valueOf(helper.getBindingAdapterPosition() + 1));
    }

    /**
     * 设置收费、付费、免费的状态
     * @param helper 条目的 ViewHolder
     * @param item 声音
     */
    private void setBuyTypeVisibility(BaseViewHolder helper, Playable item) {
        // Until setAlbum is called, the pay views are left as they are, so rows keep their
        // previous visibility.
        if(album == null){
            return;
        }

        // Here setGone's flag means visible. Type 4098 shows the listener text and hides the buy
        // icon. The three types the code marks as charged show the VIP buy icon and hide the
        // listener text. Every other type hides both views.
        if(item.getType() == 4098){
            helper.setGone(R.id.iv_track_buy_type,false);
            helper.setGone(R.id.tv_track_listener,true);
        } else if(item.getType() == 4100 || item.getType() == 4096 || item.getType() == 4097){//收费
            helper.setGone(R.id.tv_track_listener, false);
            helper.setGone(R.id.iv_track_buy_type, true);

            helper.setImageResource(R.id.iv_track_buy_type,R.drawable.icon_track_vip);
        } else {
            helper.setGone(R.id.tv_track_listener, false);
            helper.setGone(R.id.iv_track_buy_type, false);
        }
    }

    private void updateBeatingView(BaseViewHolder helper, Playable track){
        MusicBeatingView beatingView = helper.getView(R.id.iv_music_beating);
        boolean isCurrent = isCurrentTrack(track);
        // The current track shows the beating view in place of its index number; every other row
        // shows the index.
        helper.setGone(R.id.iv_music_beating,isCurrent);
        helper.setGone(R.id.tv_track_index,!isCurrent);
        // A current track that is paused keeps its beating view visible but stopped.
        if(!isTrackPlaying(track)){
            beatingView.stop();
        } else {
            beatingView.start();
        }
    }

    @Override
    public long getItemId(int position) {
        Playable playable = getItem(position);
        if(playable != null){
            // The playable's order number serves as the item ID. A null item gets
            // Integer.MAX_VALUE plus its position, the same scheme the album adapter uses.
            return playable.getOrderNum();
        } else {
            return (long) Integer.MAX_VALUE+position;
        }
    }

    public void setAlbum(Album album) {
        this.album = album;
    }

    @Override
    @NonNull
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder baseViewHolder = super.onCreateViewHolder(parent, viewType);
        return baseViewHolder;
    }

    @Override
    protected void convert(BaseViewHolder helper, Playable item) {

        helper.setText(R.id.tv_track_name, item.getTitle());

        // A row is selected when it is focused or is the current track, so the current row stays
        // highlighted after focus leaves.
        helper.itemView.setSelected(helper.itemView.hasFocus() || isCurrentTrack(item));

        setTrackIndex(helper);

        setBuyTypeVisibility(helper,item);
        updateBeatingView(helper,item);

        helper.itemView.setTag(item);
        helper.itemView.setClickable(true);
        helper.itemView.setFocusable(true);
        helper.itemView.setFocusableInTouchMode(true);
    }


    public void onItemFocusChanged(View view, boolean hasFocus) {
        // Reads back the Playable stored as the view tag in convert. A null tag counts as not
        // current.
        boolean isCurrent = isCurrentTrack((Playable) view.getTag());

        view.setSelected(view.hasFocus() || isCurrent);

        View titleV = view.findViewById(R.id.tv_track_name);
        View indexView = view.findViewById(R.id.tv_track_index);

        if (titleV instanceof TextView) {
            TextView titleTv = (TextView) titleV;

            // 持续滚动
            titleTv.setEllipsize(hasFocus ? TextUtils.TruncateAt.MARQUEE : TextUtils.TruncateAt.END);
            // A repeat limit of -1 scrolls the marquee endlessly while the row is focused; 0 stops
            // the repeats once focus leaves.
            titleTv.setMarqueeRepeatLimit(hasFocus ? -1 : 0);
            // A TextView marquee runs only while the view is selected, so focus must also select
            // the title.
            titleTv.setSelected(hasFocus || isCurrent);
        }

        // Hides the index on the current row to match updateBeatingView, where the beating view
        // takes its place.
        if(isCurrent) {
            indexView.setVisibility(View.GONE);
        } else {
            indexView.setVisibility(View.VISIBLE);
        }
    }

    public void setPlayingProvider(PlayingTrackProvider playingProvider) {
        this.playingProvider = playingProvider;
    }

    public void releaseBeatingView(int pos){
        // If no view is found for pos, nothing is destroyed.
        View beatingView = getViewByPosition(pos,R.id.iv_music_beating);
        if(beatingView != null){
            ((MusicBeatingView)beatingView).destroy();
        }
    }

    public interface PlayingTrackProvider{
        /**返回当前播放声音：first 为声音 ID，second 为是否正在播放 */
        Pair<String,Boolean> getPlayingTrack();
    }
}
