/*
 * Displays one TencentSubContent clip: title, description, poster image, formatted duration and an
 * icon that shows only for one positiveTrailer value. TidBitsBuilder creates holders from the
 * tidbits layout and copies the bean fields into them. On focus it only toggles the title's
 * selected state. Clicks go to a TidBitsListener without the item index.
 */
package com.renrofen.plugin.details.views.tencent.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrofen.cms.bean.TencentSubContent;
import com.renrofen.libs.widget.NewTvViewHolder;
import com.renrofen.plugin.details.views.tencent.SuggestItemBuilder;
import com.renrofen.plugin.usercenter.v2.DateFormatter;
import com.renrofen.pub.imageloader.IImageLoader;
import com.renrofen.pub.imageloader.ImageLoader;

import java.util.List;

import tv.newtv.plugin.mainpage.R;

public class TidBitsViewHolder extends NewTvViewHolder {

    private TextView titleView;
    private TextView subtitleView;
    private ImageView posterImage;
    private TextView timeView;
    private ImageView positiveIcon;

    /**
     * Focus changes affect only the title's selected state; the focus drawable itself is supplied
     * through getFocusDrawable.
     */
    private void setFocused(boolean focused) {
        titleView.setSelected(focused);
    }

    private void loadPoster(String imageUrl) {
        // The same drawable is used while loading and on failure.
        ImageLoader.loadImage(new IImageLoader.Builder(this.posterImage, this.posterImage.getContext(), imageUrl)
                .setHasCorner(true)
                .setPlaceHolder(R.drawable.block_poster_folder)
                .setErrorHolder(R.drawable.block_poster_folder));
    }

    private void updatePositiveIcon(String positive) {
        // Only the value "2" shows the icon. Calling equals on the literal means a null value just
        // hides the icon with GONE.
        if ("2".equals(positive)) {
            positiveIcon.setVisibility(View.VISIBLE);
            positiveIcon.setImageResource(R.drawable.yg);
        } else {
            positiveIcon.setVisibility(View.GONE);
        }
    }

    private void setSubtitle(String subtitle) {
        subtitleView.setText(subtitle);
    }

    private void setTime(String duration) {
        // The raw duration string is passed to DateFormatter, and the text shown is whatever it
        // returns.
        timeView.setText(DateFormatter.formatDuration(duration));
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }


    /**
     * Private, so holders are made only through TidBitsBuilder. All five views are used later
     * without null checks, so the layout must contain each id.
     */
    private TidBitsViewHolder(View itemView) {
        super(itemView);
        titleView = itemView.findViewById(R.id.id_suggest_item_title);
        subtitleView = itemView.findViewById(R.id.id_suggest_item_subtitle);
        posterImage = itemView.findViewById(R.id.id_suggest_item_poster);
        timeView = itemView.findViewById(R.id.id_suggest_time);
        positiveIcon = itemView.findViewById(R.id.id_suggest_positive);
    }

    public static class TidBitsBuilder
            implements SuggestItemBuilder<TencentSubContent, TidBitsViewHolder> {
        private TidBitsListener listener;

        public TidBitsBuilder(TidBitsListener listener) {
            this.listener = listener;
        }

        @Override
        public void bindView(final TidBitsViewHolder viewHolder, final TencentSubContent data) {
            viewHolder.setTitle(data.title);
            viewHolder.setSubtitle(data.description);
            // The poster URL comes from the pic640360 field, and the description fills the
            // subtitle.
            viewHolder.loadPoster(data.pic640360);
            viewHolder.setTime(data.duration);
            viewHolder.updatePositiveIcon(data.positiveTrailer);

        }

        @Override
        public TidBitsViewHolder createViewHolder(View itemView) {
            return new TidBitsViewHolder(itemView);
        }

        @Override
        public int getItemLayout() {
            return R.layout.tidbits_item_layout;
        }

        @Override
        public int getFocusDrawable() {
            return R.drawable.tencent_normal_poster_focus;
        }

        @Override
        public int getFocusId() {
            return R.id.id_suggest_focus;
        }

        @Override
        public boolean isSuggestEnabled() {
            return false;
        }

        @Override
        public void onFocusChange(TidBitsViewHolder viewHolder, int index, boolean
                hasFocus, TencentSubContent data, List<TencentSubContent> datas) {
            // Unlike DefaultPosterBuilder, a null holder is not guarded here and would throw.
            viewHolder.setFocused(hasFocus);
        }


        @Override
        public void onItemClick(int index, TencentSubContent data, String actionFrom) {
            if (listener != null) {
                // The index is dropped; the listener receives only the item and the click source.
                listener.onItemClicked(data, actionFrom);
            }
        }


    }

    public interface TidBitsListener {

        void onItemClicked(TencentSubContent model, String actionFrom);
    }


}
