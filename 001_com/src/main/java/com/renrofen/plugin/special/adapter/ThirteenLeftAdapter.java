/*
 * Drives the left-hand topic list: each Program row shows its subtitle and a VIP corner, the row
 * at currentSelect gets the xuanhong background and the focused row gets special_list_focus.
 * Gaining focus records focusPosition and reports the program to the OnFocusListener, unless
 * ignoreFocusChange is set; in that case that one focus gain is swallowed and the flag is cleared.
 * On the first bind of the currentSelect row, focus is requested once through a delayed post.
 */
package com.renrofen.plugin.special.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrofen.cms.bean.Program;
import com.renrofen.libs.MainLooper;
import com.renrofen.plugin.special.R;
import com.renrofen.plugin.special.util.CornerUtils;

import java.util.List;

public class ThirteenLeftAdapter extends FocusBaseAdapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<Program> mDatas;
    private int currentSelect;
    /**
     * Becomes true once the initial focus request is scheduled and is never cleared, so later
     * rebinds of currentSelect do not pull focus back.
     */
    private boolean isInit;
    /**
     * One-shot flag: the next focus gain of any row consumes it and then skips its highlight, its
     * focusPosition update and its listener call.
     */
    private boolean ignoreFocusChange = false;

    public ThirteenLeftAdapter(Context context, List<Program> datas, int select) {
        this.context = context;
        mDatas = datas;
        this.currentSelect = select;
        setHasStableIds(true);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_left_special, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder dataHolder, int position) {
        final Holder holder = (Holder) dataHolder;
        holder.topicItem.setText(mDatas.get(position).getSubTitle());
        CornerUtils.setCorner(holder.corner, mDatas.get(position).getVipFlag());

        holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (ignoreFocusChange) {
                        ignoreFocusChange = false;
                    } else {
                        focusPosition = position;
                        holder.topicItem.setSelected(true);
                        holder.topicItem.setBackgroundResource(R.drawable.special_list_focus);
                        if (focusListener != null) {
                            focusListener.onFocusChangeListener(mDatas.get(position), position);
                        }
                    }
                } else {
                    // On focus loss the row falls back to the selected or the transparent look,
                    // following the same rule the bind applies below.
                    holder.topicItem.setSelected(false);
                    if (currentSelect == position)
                        holder.topicItem.setBackgroundResource(R.drawable.xuanhong);
                    else
                        holder.topicItem.setBackgroundColor(Color.parseColor("#00000000"));
                }
            }
        });

        // Resets the background of a recycled holder; #00000000 is fully transparent ARGB.
        if (currentSelect == position) {
            holder.topicItem.setBackgroundResource(R.drawable.xuanhong);
        } else {
            holder.topicItem.setBackgroundColor(Color.parseColor("#00000000"));
        }

        // A holder that already has focus when rebound would otherwise lose its focus look to the
        // reset above.
        if (holder.itemView.hasFocus()) {
            holder.topicItem.setSelected(true);
            holder.topicItem.setBackgroundResource(R.drawable.special_list_focus);
        }

        if (!isInit) {
            if (currentSelect == position) {
                isInit = true;
                // Posted rather than run inline, so the focus request runs 50 ms later, after this
                // bind has returned.
                MainLooper.get().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        holder.itemView.requestFocus();
                        focusPosition = position;
                    }
                }, 50);
            }

        }
    }

    @Override
    public int getItemCount() {
        // The list given to the constructor must be non-null, because its size is read directly.
        return mDatas.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids follow Program.hashCode, which setHasStableIds(true) in the constructor relies on to
        // match rows across notify calls.
        return mDatas.get(position).hashCode();
    }


    class Holder extends RecyclerView.ViewHolder {
        public TextView topicItem;
        public ImageView corner;

        public Holder(View itemView) {
            super(itemView);
            topicItem = (TextView) itemView.findViewById(R.id.topic_item);
            corner = (ImageView) itemView.findViewById(R.id.corner);
        }
    }

    public int getCurrentSelect() {
        return currentSelect;
    }

    public void setCurrentSelect(int currentSelect) {
        this.currentSelect = currentSelect;
    }

    /**
     * Arms the one-shot skip held in ignoreFocusChange; it affects whichever row gains focus next.
     */
    public void setIgnoreFocusChange(boolean ignoreFocusChange) {
        this.ignoreFocusChange = ignoreFocusChange;
    }

    private OnFocusListener focusListener;

    public void setFocusListener(OnFocusListener focusListener) {
        this.focusListener = focusListener;
    }

    public interface OnFocusListener {
        void onFocusChangeListener(Program focusPosition, int position);
    }
}
