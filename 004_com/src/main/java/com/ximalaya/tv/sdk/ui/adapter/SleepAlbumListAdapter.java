/*
 * Binds sleep album entries into a focusable TV grid, loads each cover with Glide and marks the
 * playing one. The playing state lives on each ListenTrackBean. setPlayingPosition flags one item
 * and rebinds the whole list, and convert then scales the playing cover to 1.1 and hides its top
 * cover view. Focus changes forwarded by the host also hide the cover, animate the item and set a
 * focus background. An optional provider supplies the playing album ID and its play state.
 */
package com.ximalaya.tv.sdk.ui.adapter;

import android.util.Pair;
import android.view.View;

import androidx.core.content.res.ResourcesCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jaltalor.platform.utils.AppInstance;
import com.ximalaya.tv.sdk.R;
import com.ximalaya.tv.sdk.helper.FocusHelper;
import com.bumptech.glide.Glide;
import com.ximalaya.tv.sdk.http.bean.sleep.ListenTrackBean;
import com.ximalaya.tv.sdk.widget.image.AlbumTagImageView;

public class SleepAlbumListAdapter extends BaseQuickAdapter<ListenTrackBean, BaseViewHolder> {

    private PlayingAlbumProvider playingProvider;

    public SleepAlbumListAdapter() {
        super(R.layout.item_sleep_album);
    }

    /**
     * Compares the provider's album ID with the track's source ID. An ID of 0 is treated as no
     * album, so it never matches any track.
     */
    private boolean isCurrentAlbumTrack(ListenTrackBean track){
        if(playingProvider == null || track== null){
            return false;
        }
        Pair<Long,Boolean> pair = playingProvider.getPlayingAlbum();
        long id = pair.first;
        if(id == 0){//0代表无效ID
            return false;
        } else {
            return id == track.getSourceId();
        }
    }

    private void updateItemPlayingState(BaseViewHolder helper, ListenTrackBean track){
        View imageView = helper.getView(R.id.album_item);
        View topCoverView = imageView.findViewById(R.id.view_top_cover);
        // Clears any focus background set earlier through onItemFocusChanged before the playing
        // state is applied.
        imageView.setBackground(null);
        if(track != null && track.isPlaying()){
            FocusHelper.setScale(imageView, 1.1f);
            topCoverView.setVisibility(View.INVISIBLE);
        } else {
            FocusHelper.setScale(imageView, 1.0f);
            topCoverView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public long getItemId(int position) {
        ListenTrackBean data = getItem(position);
        if(data != null){
            return data.getId();
        } else {
            // A null item gets an ID above the int range, offset by its position. For example,
            // position 3 gives 2147483647 + 3 = 2147483650, so each position stays distinct.
            return (long) Integer.MAX_VALUE + position;
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, ListenTrackBean item) {
        AlbumTagImageView imageView = helper.getView(R.id.iv_album_cover);

        Glide.with(AppInstance.get()).load(item.getImg())
                .placeholder(R.drawable.icon_placeholder_album)
                .error(R.drawable.icon_placeholder_album)
                .into(imageView);
        // The pay type selects the tag drawn over the cover.
        imageView.setTagType(item.getPayType());
        updateItemPlayingState(helper, item);
        // The bean is stored as the view tag so click and focus handlers can read it back.
        helper.itemView.setTag(item);
        helper.itemView.setFocusable(true);
        helper.itemView.setClickable(true);
        helper.itemView.setFocusableInTouchMode(true);
    }

    public void onItemFocusChanged(View view, boolean hasFocus, int position) {
        View topCoverView = view.findViewById(R.id.view_top_cover);
        // The cover overlay is hidden while the item has focus and shown again when focus leaves,
        // matching how a playing item is shown.
        if(hasFocus){
            topCoverView.setVisibility(View.INVISIBLE);
        } else {
            topCoverView.setVisibility(View.VISIBLE);
        }

        FocusHelper.animateFocus(view, hasFocus);

        // The focus background is applied after the animation starts and is removed by setting the
        // background to null when focus leaves.
        if (hasFocus) {
            view.setBackground(ResourcesCompat.getDrawable(mContext.getResources(),R.drawable.shape_empty_item_bg_focus,null));
        } else {
            view.setBackground(null);
        }
    }

    /**
     * 指定位置的专辑设置为播放状态
     * @param pos 专辑位置
     */
    public void setPlayingPosition(int pos){
        // An out-of-range position, including any position on an empty list, leaves every state as
        // it is and triggers no refresh.
        if(pos < 0 || pos >= getItemCount())return;
        for(int i = 0;i < getData().size();i++){
            ListenTrackBean track =getData().get(i);
            // Exactly one item ends up flagged as playing; every other item is cleared, including
            // the item that was playing before.
            if(i == pos){
                track.setPlaying(true);
            } else {
                track.setPlaying(false);
            }
        }
        // The whole list is rebound because the item that was playing before may be anywhere in
        // it.
        notifyDataSetChanged();
    }

    public void setPlayingProvider(PlayingAlbumProvider playingProvider) {
        this.playingProvider = playingProvider;
    }

    /**
     * Implemented by the host. The ID in first is compared against the track source IDs, and 0
     * means nothing is playing.
     */
    public interface PlayingAlbumProvider{
        /**返回当前播放专辑
         * longValue -> Album ID
         * boolValue -> 播放状态
         */
        Pair<Long,Boolean> getPlayingAlbum();
    }
}
