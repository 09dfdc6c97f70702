package com.renrofen.user.v2.sub;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.renrofen.lib.sensor.ISensorTarget;
import com.renrofen.lib.sensor.SensorDataSdk;
import com.renrofen.libs.uc.UserCenterPageBean;
import com.renrofen.playback.ActionRouter;
import com.renrofen.pub.imageloader.IImageLoader;
import com.renrofen.pub.imageloader.ImageLoader;
import com.renrofen.utils.FocusScaleAnimator;

import java.util.ArrayList;
import java.util.List;

import tv.newtv.plugin.mainpage.R;

/**
 * Cards of the user-center grids (collection, subscriptions, follows). It remembers the focused
 * card (getSelectPosition), can mark that card as the one being deleted, and opens the item's
 * page on click.
 */
public class UserCenterUniversalAdapter extends RecyclerView.Adapter<UserCenterUniversalViewHolder> {

    /** Card style that uses the landscape layout; any other style uses the portrait one. */
    public static final int STYLE_LAND = 1;

    private final Context context;
    private final List<UserCenterPageBean.Bean> items = new ArrayList<>();
    /** Name of the page, reported as the play source of a click. */
    private final String source;
    private final int style;
    /** Position focused first; also the selection until a card gains focus. */
    public int initialPosition = 0;
    private int selectPosition = -1;
    private boolean deleteState;

    public UserCenterUniversalAdapter(Context context, List<UserCenterPageBean.Bean> data, String source, int style) {
        this.context = context;
        this.source = source;
        this.style = style;
        if (data != null) {
            items.addAll(data);
        }
    }

    public void setData(List<UserCenterPageBean.Bean> data) {
        items.clear();
        if (data != null) {
            items.addAll(data);
        }
        if (selectPosition >= items.size()) {
            selectPosition = items.size() - 1;
        }
        notifyDataSetChanged();
    }

    public void updateData(List<UserCenterPageBean.Bean> data) {
        setData(data);
    }

    /** The focused card, else initialPosition while it is in range, else -1. */
    public int getSelectPosition() {
        if (selectPosition >= 0 && selectPosition < items.size()) {
            return selectPosition;
        }
        return initialPosition >= 0 && initialPosition < items.size() ? initialPosition : -1;
    }

    /** Marks the selected card as the one the delete dialog works on. */
    public void showDeleteState() {
        deleteState = true;
        int position = getSelectPosition();
        if (position >= 0) {
            notifyItemChanged(position);
        }
    }

    public void clearDeleteState() {
        if (!deleteState) {
            return;
        }
        deleteState = false;
        int position = getSelectPosition();
        if (position >= 0) {
            notifyItemChanged(position);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public UserCenterUniversalViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layout = style == STYLE_LAND ? R.layout.item_usercenter_universal_land : R.layout.item_usercenter_universal;
        View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        view.setFocusable(true);
        return new UserCenterUniversalViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull UserCenterUniversalViewHolder holder, int position) {
        UserCenterPageBean.Bean bean = items.get(position);
        if (holder.title != null) {
            holder.title.setText(bean.get_title_name() == null ? "" : bean.get_title_name());
        }
        if (holder.subtitle != null) {
            holder.subtitle.setText(bean.getSub_title() == null ? "" : bean.getSub_title());
        }
        if (holder.score != null) {
            String grade = bean.getGrade();
            boolean noScore = TextUtils.isEmpty(grade) || "null".equals(grade) || "0".equals(grade) || "0.0".equals(grade);
            holder.score.setText(noScore ? "" : grade);
            holder.score.setVisibility(noScore ? View.INVISIBLE : View.VISIBLE);
        }
        if (holder.episodeData != null) {
            String recent = bean.getRecentMsg();
            boolean noRecent = TextUtils.isEmpty(recent) || "null".equals(recent);
            holder.episodeData.setText(noRecent ? "" : recent);
            holder.episodeData.setVisibility(noRecent ? View.INVISIBLE : View.VISIBLE);
        }
        if (holder.poster != null) {
            String url = style == STYLE_LAND ? bean.getH_image() : bean.getV_image();
            if (TextUtils.isEmpty(url)) {
                url = bean.get_imageurl();
            }
            holder.poster.setScaleType(ImageView.ScaleType.FIT_XY);
            if (!TextUtils.isEmpty(url) && url.startsWith("http")) {
                ImageLoader.loadImage(new IImageLoader.Builder<Drawable>(holder.poster, holder.poster.getContext(), url)
                        .setPlaceHolder(R.drawable.block_poster_folder)
                        .setErrorHolder(R.drawable.block_poster_folder)
                        .setHasCorner(true));
            } else {
                holder.poster.setImageResource(R.drawable.block_poster_folder);
            }
        }
        holder.itemView.setActivated(deleteState && position == getSelectPosition());
        if (holder.titleBar != null) {
            holder.titleBar.setInfo(bean.get_title_name(), bean.getSub_title(), "");
        }
        holder.itemView.setOnFocusChangeListener((v, hasFocus) -> {
            if (holder.cellFocus != null) {
                holder.cellFocus.setSelected(hasFocus);
            }
            if (holder.titleBar != null) {
                holder.titleBar.onFocusChange(hasFocus, holder.title);
            }
            if (hasFocus) {
                int adapterPosition = holder.getAdapterPosition();
                if (adapterPosition >= 0) {
                    selectPosition = adapterPosition;
                }
                FocusScaleAnimator.getInstance().enlargeView(v);
            } else {
                FocusScaleAnimator.getInstance().resetView(v);
            }
        });
        holder.itemView.setOnClickListener(v -> {
            int adapterPosition = holder.getAdapterPosition();
            if (adapterPosition >= 0 && adapterPosition < items.size()) {
                openItem(v, items.get(adapterPosition));
            }
        });
    }

    /** Opens the item's page: its own action type, or its details page when it has none. */
    private void openItem(View view, UserCenterPageBean.Bean bean) {
        ISensorTarget target = SensorDataSdk.getSensorTarget(view.getContext());
        if (target != null) {
            target.setPubValue(new SensorDataSdk.PubData("playSource", source));
        }
        String contentId = !TextUtils.isEmpty(bean.getContentId()) ? bean.getContentId() : bean.get_contentuuid();
        Bundle bundle = new Bundle();
        bundle.putString("content_type", bean.get_contenttype());
        bundle.putString("action_type", TextUtils.isEmpty(bean.get_actiontype()) || "CT".equals(bean.get_contenttype())
                ? "OPEN_DETAILS" : bean.get_actiontype());
        bundle.putString("content_uuid", contentId);
        bundle.putString("page_uuid", contentId);
        bundle.putString("action_uri", "");
        bundle.putBoolean("action_from", false);
        bundle.putBoolean("action_ad_entry", false);
        ActionRouter.dispatchBundle(view.getContext(), bundle);
    }
}
