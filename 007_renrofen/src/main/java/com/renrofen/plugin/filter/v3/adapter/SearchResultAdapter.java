/*
 * Adapter for the poster grid of SubContent results. It builds one focus StateListDrawable up
 * front and gives each view holder its own mutated copy. Binding loads the vertical poster image
 * and fills the title, float title and superscript. Both steps skip work when the holder already
 * shows the same url or content. Poster clicks reach this adapter through the holder's listener
 * and are forwarded to the outer OnContentClickListener.
 */
package com.renrofen.plugin.filter.v3.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renrofen.IImageLoader;
import com.renrofen.cms.bean.SubContent;
import com.renrofen.host.utils.ImageLoader;
import com.renrofen.libs.corner.SuperScriptManager;
import com.renrofen.plugin.filter.R;
import com.renrofen.plugin.filter.v3.holder.PosterViewHolder;
import com.renrofen.plugin.filter.v3.view.FloatTitle;

import java.util.List;

public final class SearchResultAdapter extends RecyclerView.Adapter<PosterViewHolder> implements PosterViewHolder.OnPosterClickListener {

    public LayoutInflater inflater;
    public List<SubContent> items;
    public StateListDrawable focusDrawable;
    /**
     * When true, setImage leaves the poster on its placeholder and starts no load.
     */
    public boolean skipImages = false;

    public OnContentClickListener listener;

    public SearchResultAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        // Stable ids are the positions themselves, as getItemId returns position.
        setHasStableIds(true);
        focusDrawable = new StateListDrawable();
        Drawable focusColor = ContextCompat.getDrawable(context, R.drawable.tencent_normal_poster_focus);
        if (focusColor != null) {
            // The same drawable is used for both focused and activated. The holder toggles
            // activated on its focus layout, so either state shows the frame.
            focusDrawable.addState(new int[]{android.R.attr.state_focused}, focusColor);
            focusDrawable.addState(new int[]{android.R.attr.state_activated}, focusColor);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        // A null items list counts as empty.
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull PosterViewHolder holder, int position) {
        SubContent content = null;
        // The current adapter position is used instead of the position parameter, and it is
        // bounds-checked. A stale or -1 position leaves the holder unbound.
        final int pos = holder.getAdapterPosition();
        if (pos < getItemCount() && pos >= 0) {
            content = items.get(pos);
        }
        if (content == null) return;
        setImage(content, holder);
        // Registering the adapter lets holder clicks reach onContentClick below.
        holder.listener = this;
        setSuperScript(content, holder);
    }


    @NonNull
    @Override
    public PosterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.search_result_item, parent, false);
        // Each holder gets its own mutated copy, so state changes on one poster's frame do not
        // show on the others.
        return new PosterViewHolder(itemView
                , focusDrawable == null || null == focusDrawable.getConstantState() ? null :
                focusDrawable.getConstantState().newDrawable().mutate());
    }

    // 内容未变化时不重复刷新标题与角标
    private void setSuperScript(SubContent content, PosterViewHolder holder) {
        // The comparison uses equals, and the content stored here is also what the holder's
        // onClick reads.
        if (holder.content != null && holder.content.equals(content)) return;
        holder.content = content;
        FloatTitle floatView = holder.floatTitle;
        floatView.setTitle("");
        floatView.setSubTitle("");
        floatView.setRecentText("");
        holder.titleView.setText(content.getTitle());
        String subTitle = content.getRecentMsg();
        if (!TextUtils.isEmpty(subTitle)) {
            // For example, "更新至12" becomes "12", while "更新至12集" is kept unchanged.
            if (subTitle.contains("更新至") && !subTitle.contains("集")) {
                subTitle = subTitle.replace("更新至", "");
            }
        } else {
            floatView.setRecentText("");
        }
        floatView.setTitle(content.getTitle());
        floatView.setSubTitle(content.getSubTitle());
        floatView.setRecentText(subTitle);

        ViewGroup parent;
        if (holder.posterView != null) {
            parent = (ViewGroup) holder.posterView.getParent();
        } else {
            parent = (ViewGroup) holder.itemView;
        }
        // The superscript goes right after the poster inside the poster's parent. Without a poster
        // it is appended at the end of the item view.
        SuperScriptManager.getInstance().processSuperscript(com.qihoo360.replugin.c.a,
                "008",
                holder.posterView != null ? parent.indexOfChild(holder.posterView) + 1 : ((ViewGroup) holder.itemView).getChildCount()
                , content, subTitle, content.getGrade(), content.getSubTitle(), parent, true);
    }

    private void setImage(final SubContent content, @NonNull PosterViewHolder holder) {
        boolean stop = skipImages;
        String url = content.getVImage();
        // The check is a reference comparison with the url string stored in the tag. On a match,
        // the placeholder reset and the reload are both skipped.
        if (holder.posterView.getTag(R.id.tag_image_src) == url) {
            return;
        }
        // The placeholder is set first, so a recycled holder never shows the previous item's
        // poster while the new image loads.
        holder.posterView.setImageResource(R.drawable.focus_240_360);
        if (!stop && !TextUtils.isEmpty(url) && holder.posterView != null) {
            holder.posterView.setTag(R.id.tag_image_src, url);
            ImageLoader.loadImage(new IImageLoader.Builder(holder.posterView.getContext(), holder.posterView, url)
                    .setHasCorner(true)
                    .setPlaceHolder(R.drawable.focus_240_360)
                    .setErrorHolder(R.drawable.focus_240_360));
        }
    }

    @Override
    public void onContentClick(SubContent content) {
        // Forwards a holder's click to the outer listener.
        listener.onContentClick(content);
    }

    public interface OnContentClickListener {
        void onContentClick(SubContent content);
    }

}
