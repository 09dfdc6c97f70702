/*
 * Shows a list of titled rows, each a SubContent or a pay-status bean, with an optional corner
 * badge and one of three looks: normal, selected and focused. A click only requests focus; gaining
 * focus records mFocusPosition, paints the focused look and hands the item to the select listener.
 * mSelectedPosition decides which row falls back to the selected look when focus leaves it; it is
 * set from outside and takes effect only on the next bind or focus loss. setSuppressFocus lets the
 * caller swallow one focus gain so that a focus move made in code does not reach the listener.
 */
package com.renrofen.plugin.details.views.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.renrofen.MainThreadPoster;
import com.renrofen.cms.bean.SubContent;
import com.renrofen.cms.bean.TencentCsPsData;
import com.renrofen.log.TvLogHelper;
import com.renrofen.plugin.details.util.CornerImageHelper;

import java.util.List;

import tv.newtv.plugin.mainpage.R;

public class CsLeftAdapter extends FocusBaseAdapter<CsLeftAdapter.LeftViewHolder> {

    private static final String TAG = "CsLeftAdapter";
    private Context mContext;
    /**
     * Raw list of SubContent or pay-status beans; an item of any other type gets an empty title
     * and no badge.
     */
    private List mItems;
    private OnItemSelectListener mSelectListener;
    /**
     * Row that shows the selected look when it is not focused.
     */
    private int mSelectedPosition;
    /**
     * The bind path posts a delayed focus request only while this is false, and sets it back to
     * true before posting, so at most one request is posted.
     */
    private boolean mPendingAutoFocus = true;
    /**
     * One-shot: the next focus gain on any row is consumed and cleared, with no styling and no
     * callback.
     */
    private boolean mSuppressFocus = false;

    public CsLeftAdapter(Context context, List items, int selectedPosition) {
        mContext = context;
        mItems = items;
        mSelectedPosition = selectedPosition;
        setHasStableIds(true);
    }


    @Override
    public int getItemCount() {
        return mItems == null ? 0 : mItems.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids come from the item's hashCode, so two items with equal hash codes share an id.
        return mItems.get(position).hashCode();
    }

    public int getSelectedPosition() {
        return mSelectedPosition;
    }

    @Override
    public void onBindViewHolder(@NonNull final LeftViewHolder holder, final int position) {
        Object item = mItems.get(position);
        String content = "";
        // The badge is hidden first because holders are recycled; only the branches below show it
        // again.
        holder.cornerImage.setVisibility(View.GONE);
        if (item instanceof SubContent) {
            SubContent sub = (SubContent) item;
            content = sub.getTitle();
            if (!TextUtils.isEmpty(sub.getVipFlag())) {
                holder.cornerImage.setVisibility(View.VISIBLE);
                // The flag is parsed as an int, so a non-numeric flag throws here.
                CornerImageHelper.updateCorner(holder.cornerImage, Integer.parseInt(sub.getVipFlag()), true, true);
            }
        } else if (item instanceof TencentCsPsData) {
            TencentCsPsData tencentCsPsData = (TencentCsPsData) item;
            content = tencentCsPsData.getTitle();
            String isVip = tencentCsPsData.getPayStatus();
            String vipFlag = tencentCsPsData.getVipFlag();
            holder.cornerImage.setVisibility(View.VISIBLE);
            // vipFlag is non-empty here, so "0".contains(vipFlag) holds only for "0". Any other
            // flag draws a VIP corner. Otherwise the pay status is parsed; a null or empty one
            // hides the corner, and a non-numeric value throws.
            if (!TextUtils.isEmpty(vipFlag) && !"0".contains(vipFlag)) {
                CornerImageHelper.updateCorner(holder.cornerImage, Integer.parseInt(vipFlag), true, true);
            } else {
                CornerImageHelper.updateCorner(holder.cornerImage, TextUtils.isEmpty(isVip) ? 0 : Integer.parseInt(isVip), false, true);
            }
        }
        TvLogHelper.error(TAG, "onBindViewHolder: " + content + "," + item);
        // Text wider than topicText's max width moves to line1Text; topicText becomes INVISIBLE
        // rather than GONE, so it keeps its layout space.
        float length = holder.topicText.getPaint().measureText(content);
        TvLogHelper.error(TAG, "onBindViewHolder: " + length + "," + holder.topicText.getMaxWidth());
        if (length > holder.topicText.getMaxWidth()) {
            holder.line1Text.setText(content);
            holder.line1Text.setVisibility(View.VISIBLE);
            holder.topicText.setVisibility(View.INVISIBLE);

        } else {
            holder.topicText.setText(content);
            holder.line1Text.setVisibility(View.INVISIBLE);
            holder.topicText.setVisibility(View.VISIBLE);
        }

        // A click only moves focus; the selection callback comes from the focus listener below.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (v != null) {
                    v.requestFocus();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // position is the bind-time index captured by this listener; it feeds both
                // mFocusPosition and the item handed to the listener.
                if (hasFocus) {
                    // A swallowed gain leaves the row without the focused look and leaves
                    // mFocusPosition unchanged.
                    if (mSuppressFocus) {
                        mSuppressFocus = false;
                        return;
                    }

                    mFocusPosition = position;
                    applyItemState(holder, 2);
                    if (mSelectListener != null) {
                        mSelectListener.onItemSelected(mItems.get(position), position);
                    }
                } else {
                    // On focus loss the row drops to the selected look if it is the selected row,
                    // otherwise to normal.
                    if (mSelectedPosition == position) {
                        applyItemState(holder, 1);
                    } else {
                        applyItemState(holder, 0);
                    }
                }
            }
        });

        // The base look is applied first and then overridden by the focused look if the row
        // already holds focus, so rebinding the focused row keeps its highlight.
        if (mSelectedPosition == position) {
            applyItemState(holder, 1);
        } else {
            applyItemState(holder, 0);
        }

        if (holder.itemView.hasFocus()) {
            applyItemState(holder, 2);
        }

        // The request is posted 50 ms later so the bind finishes before focus moves; the flag is
        // set first so later binds do not post again.
        if (!mPendingAutoFocus && mSelectedPosition == position) {
            mPendingAutoFocus = true;
            MainThreadPoster.getInstance().postDelayed(new Runnable() {
                @Override
                public void run() {
                    holder.itemView.requestFocus();
                    mFocusPosition = position;
                }
            }, 50);
        }
    }

    @NonNull
    @Override
    public LeftViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new LeftViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_cs_left, parent, false));
    }

    /**
     * Stores the value only and sends no notify, so rows repaint with the new selection on their
     * next bind or focus loss.
     */
    public void setSelectedPosition(int selectedPosition) {
        mSelectedPosition = selectedPosition;
    }

    /**
     * Replaces the list and rebinds every row; mSelectedPosition is kept unchanged as an index
     * into the new list.
     */
    public void setItems(List items) {
        mItems = items;
        notifyDataSetChanged();
    }

    public void setOnItemSelectListener(OnItemSelectListener listener) {
        mSelectListener = listener;
    }

    public interface OnItemSelectListener {
        void onItemSelected(Object item, int position);
    }

    /**
     * type 0 is normal, 1 selected and 2 focused; any other value leaves the row unchanged. The
     * colours are parsed again on each call.
     */
    private void applyItemState(LeftViewHolder holder, int type) {
        int mLostFocusTextColor = Color.parseColor("#80E5E5E5");
        int mSelectedTextColor = Color.parseColor("#E5E5E5E5");
        int mFocusTextColor = Color.parseColor("#1A1A1A");
        switch (type) {
            case 0:
                holder.topicText.setTextColor(mLostFocusTextColor);
                holder.line1Text.setTextColor(mLostFocusTextColor);
                holder.itemView.setBackgroundColor(Color.parseColor("#00000000"));
                break;
            case 1:
                holder.topicText.setTextColor(mSelectedTextColor);
                holder.line1Text.setTextColor(mSelectedTextColor);
                holder.itemView.setBackgroundResource(R.drawable.details_item_half_selector_background);
                break;
            case 2:
                holder.topicText.setTextColor(mFocusTextColor);
                holder.line1Text.setTextColor(mFocusTextColor);
                holder.itemView.setBackgroundResource(R.drawable.details_item_focus_background);
                break;
        }
    }

    /**
     * Set just before a focus move that should not reach the listener; the flag clears itself on
     * the next focus gain.
     */
    public void setSuppressFocus(boolean suppress) {
        mSuppressFocus = suppress;
    }

    /**
     * An inner class, so each holder keeps a reference to its adapter.
     */
    class LeftViewHolder extends RecyclerView.ViewHolder {
        public TextView topicText;
        public ImageView cornerImage;
        public TextView line1Text;

        public LeftViewHolder(View itemView) {
            super(itemView);

            topicText = itemView.findViewById(R.id.topic_item);
            cornerImage = (ImageView) itemView.findViewById(R.id.corner);
            line1Text = (TextView) itemView.findViewById(R.id.line1);
        }
    }
}
