/*
 * Adapts user-center button rows. Each holder inflates one button layout. Binding gives the last
 * row a bottom margin and logs, rather than throws, any failure. Attach and detach events are
 * logged, and recycling drops the holder's view cache.
 */
package com.renrofen.plugin.usercenter.view;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renrofen.pub.utils.LogUtils;
import com.renrofen.plugin.usercenter.R;

import java.util.ArrayList;
import java.util.List;

public class UserCenterButtonAdapter extends RecyclerView.Adapter<ButtonViewHolder> {
    private static final String TAG = UserCenterButtonAdapter.class.getName();
    /**
     * Bottom margin in pixels, applied only to the row at the last adapter position; the default 0
     * adds no space.
     */
    int lastItemBottomMargin = 0;


    @Override
    public void onBindViewHolder(ButtonViewHolder holder, final int position) {
        final ButtonViewHolder buttonViewHolder = holder;
        try {
            // Compares getAdapterPosition, not the position argument, so with 5 items only
            // position 4 gets the margin; the LayoutParams cast assumes RecyclerView.LayoutParams,
            // and a failure lands in the catch.
            if (buttonViewHolder.getAdapterPosition() == getItemCount() - 1) {
                RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) buttonViewHolder.itemView.getLayoutParams();
                lp.bottomMargin = lastItemBottomMargin;
                buttonViewHolder.itemView.setLayoutParams(lp);
            }
            ButtonViewHolder.traverseGroups(buttonViewHolder.itemView);
        } catch (Exception e) {
            LogUtils.e(e);
        }
    }

    private List<ButtonViewHolder> holders = new ArrayList<>();

    @Override
    public int getItemCount() {
        return 0;
    }

    @Override
    public ButtonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false so RecyclerView adds the view itself while the parent still
        // supplies its layout params.
        View root = LayoutInflater.from(com.qihoo360.replugin.c.a).inflate(
                R.layout.fragment_usercenter_btn_v4, parent, false);
        return new ButtonViewHolder(root);
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an item's id changes whenever it moves.
        return position;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        LogUtils.d(TAG, "onAttachedToRecyclerView");
    }

    @Override
    public void onViewAttachedToWindow(@NonNull ButtonViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        LogUtils.d(TAG, "onViewAttachedToWindow");
        ButtonViewHolder.onAttached();
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        LogUtils.d(TAG, "onDetachedFromRecyclerView");
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull ButtonViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        LogUtils.d(TAG, "onViewDetachedFromWindow");
        ButtonViewHolder.onDetached();
    }

    @Override
    public void onViewRecycled(@NonNull ButtonViewHolder holder) {
        super.onViewRecycled(holder);
        ButtonViewHolder vh = holder;
        // After recycling viewCache is null, so any later use of it must check for null first.
        if (vh.viewCache != null) {
            vh.viewCache.clear();
            vh.viewCache = null;
        }
    }
}
