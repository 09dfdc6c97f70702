/*
 * Feeds a RecyclerView of up to three "guess you like" cards built from search result items, each
 * showing a title and a poster loaded through ImageLoader. getItemCount fixes the row count, so
 * onBindViewHolder must cope with positions that have no data, and the click handler repeats that
 * bounds check. Each view holder listens for focus on its root layout and calls back into the
 * adapter to show or hide a focus overlay and to record the focused position.
 */
package tv.newtv.cboxtv;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.renrofen.cms.bean.SubContent;
import com.renrofen.pub.imageloader.IImageLoader;
import com.renrofen.pub.imageloader.ImageLoader;

import tv.newtv.cboxtv.cms.mainPage.menu.BaseRecyclerAdapter;
import tv.newtv.cboxtv.cms.search.bean.SearchResultInfos;
import tv.newtv.plugin.mainpage.R;

public class ExitPromptLikeAdapter extends BaseRecyclerAdapter<SearchResultInfos.SearchResultItem, RecyclerView.ViewHolder> {

    /**
     * Adapter position of the card that last gained focus, written by showFocusImage; starts at 0.
     */
    private int focusedPosition = 0;
    /**
     * Overwritten by every bind and every click, so it holds whichever item was bound or clicked
     * last, not the focused one.
     */
    SearchResultInfos.SearchResultItem selectedItem = null;
    private Context context;
    private Interpolator interpolator;

    public ExitPromptLikeAdapter(Context context) {
        this.context = context;
        // Tension 2.2 makes an animation driven by this interpolator pass its end value and settle
        // back.
        interpolator = new OvershootInterpolator(2.2f);
    }

    private void showFocusImage(View view, ImageView imageViewFocus, int position) {
        // The focus overlay is looked up by tag and can be null, so both show and hide guard
        // against it.
        if (imageViewFocus != null) {
            imageViewFocus.setVisibility(View.VISIBLE);
        }
        focusedPosition = position;
    }

    private void hideFocusImage(View view, ImageView imageViewFocus) {
        if (imageViewFocus != null) {
            imageViewFocus.setVisibility(View.INVISIBLE);
        }
    }

    // 列表为空或超过3条时固定显示3项
    @Override
    public int getItemCount() {
        // With 5 items this returns 3, cutting off the rest; with 0 items it still returns 3, so
        // three empty cards are laid out as placeholders.
        if(dataList.size() == 0 || dataList.size() > 3 ){
            return 3;
        }
        return dataList.size();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int i) {
        if (viewHolder instanceof ExitPromptLikeViewHolder) {
            ExitPromptLikeViewHolder holder = (ExitPromptLikeViewHolder) viewHolder;
            // Placeholder positions from an empty list skip this block and keep the layout's
            // default title and poster.
            if (dataList != null && dataList.size() != 0) {
                selectedItem = dataList.get(i);
                holder.titleView.setText(selectedItem.getTitle());
                ImageLoader.loadImage(new IImageLoader.Builder<Drawable>(holder.posterView, holder.posterView.getContext(), selectedItem.getPosterUrl()));
            }
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NBSActionInstrumentation.onClickEventEnter(view, this);
                    // Placeholder positions have no item behind them, e.g. i = 1 with an empty
                    // list, so the click ends here after closing the instrumentation event.
                    if (i >= dataList.size()) {
                        NBSActionInstrumentation.onClickEventExit();
                        return;
                    }
                    selectedItem = dataList.get(i);
                    // Only the item's content id and content type are copied into the SubContent.
                    SubContent subContent = new SubContent();
                    subContent.setContentUUID(selectedItem.getContentUUID());
                    subContent.setContentType(selectedItem.getContentType());
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new ExitPromptLikeViewHolder(LayoutInflater.from(context).inflate(R.layout.item_exit_guess_like, null));
    }

    class ExitPromptLikeViewHolder extends RecyclerView.ViewHolder implements View.OnFocusChangeListener {


        private TextView titleView;
        private ImageView posterView;
        private ImageView focusImageView;
        private RelativeLayout rootView;

        public ExitPromptLikeViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.item_exit_guess_like_name);
            posterView = itemView.findViewById(R.id.item_exit_guess_like_poster);
            // Found by tag rather than id; null when the inflated layout has no view with this
            // tag.
            focusImageView = itemView.findViewWithTag("tag_img_focus");
            rootView = itemView.findViewById(R.id.root_exit);
            // Focus is tracked on the root layout, the same view that gets the click listener in
            // onBindViewHolder.
            rootView.setOnFocusChangeListener(this);
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                // getAdapterPosition gives the holder's position at the moment focus arrives, not
                // the index captured at bind time.
                showFocusImage(v, focusImageView, getAdapterPosition());
            } else {
                hideFocusImage(v, focusImageView);
            }

        }
    }
}
