/*
 * Feeds a list of Program items to a RecyclerView and keeps track of one selected row. update
 * stores the list, takes the last item whose default-focus flag is 1 as the selected row, and
 * posts a refresh to the main thread. Binding then fills each row's badge and subtitle and fires a
 * synthetic click on the selected row. Row clicks, real or synthetic, update the selected position
 * and report the new and previous positions to the ProgramAdapterListener, while focus changes are
 * forwarded to it unchanged.
 */
package com.renrofen.plugin.special.fragment;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.renrofen.cms.bean.Program;
import com.renrofen.plugin.special.tencentcommon.BadgeImageUtils;

import java.util.List;

import tv.newtv.plugin.mainpage.R;

class ProgramAdapter extends RecyclerView.Adapter<ProgramViewHolder> {
    /**
     * Message id sent by update and matched in the handler to trigger the refresh.
     */
    private static final int MSG_REFRESH = 0x91;
    private ProgramAdapterListener<Program,ProgramViewHolder> listener;
    private List<Program> programs = null;
    /**
     * Adapter position of the selected row; it starts at 0 and is changed only by update and by
     * row clicks.
     */
    private int focusedPosition = 0;

    /**
     * Bounds-checked lookup that returns null when no list is set or when the position falls
     * outside it, such as RecyclerView.NO_POSITION (-1).
     */
    private Program getProgramAt(int position) {
        if (programs == null) return null;
        if (position < 0 || position >= programs.size()) return null;
        return programs.get(position);
    }

    ProgramAdapter(ProgramAdapterListener<Program,ProgramViewHolder> listener) {
        super();
        this.listener = listener;
    }

    /**
     * Drops the list so getItemCount reports 0 and lookups return null; the RecyclerView is not
     * notified here.
     */
    void destroy() {
        programs = null;
    }

    @Override
    public int getItemCount() {
        return programs != null ? programs.size() : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull ProgramViewHolder holder, int position) {
        // The holder's adapter position is used instead of the position argument, both for the
        // lookup and for the selected-row check.
        int pos = holder.getAdapterPosition();
        Program item = getProgramAt(holder.getAdapterPosition());
        if (item != null) {
            //这里可设置model属性到控件上
            BadgeImageUtils.setBadge(holder.cornerView,item.getVipFlag());
            holder.setText(item.getSubTitle());
            // Clicking through the holder runs itemListener.onItemClick, so binding the selected
            // row reports onSelectionChanged with equal new and previous positions.
            if (focusedPosition == pos) {
                //焦点所在position需要模拟一次点击事件
                holder.dispatchClick();
            }
        }

    }

    @NonNull
    @Override
    public ProgramViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.news_item_layout, parent, false);

        return new ProgramViewHolder(root, itemListener);
    }

    /**
     * Bound to the main looper, so notifyDataSetChanged runs on the main thread on a later pass of
     * the loop, after update has returned. Returning false lets the Handler's own handleMessage
     * run as well.
     */
    private Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_REFRESH: {
                    notifyDataSetChanged();
                    break;
                }
            }
            return false;
        }
    });

    /**
     * For example, items with default-focus flags 0, 1, 0 give focusedPosition 1. With no flagged
     * item the previous position is kept, and with several flagged items the last one wins.
     * indexOf finds the first element equal to the item, so the position depends on Program
     * equality.
     */
    void update(final List<Program> programs) {
        this.programs = programs;
        for (Program item : programs) {
            if (item.getDefaultFocus() == 1) {
                focusedPosition = this.programs.indexOf(item);
            }
        }

        handler.sendEmptyMessage(MSG_REFRESH);
    }


    /**
     * Bridges view-holder events to the outer listener; one instance is created with the adapter
     * and shared by every holder made in onCreateViewHolder.
     */
    private ProgramViewHolder.ItemEventListener itemListener = new ProgramViewHolder.ItemEventListener() {
        @Override
        public void onItemFocusChange(ProgramViewHolder vh, boolean hasFocus) {
            listener.onFocusChange(vh,hasFocus);
        }

        @Override
        public void onItemClick(ProgramViewHolder vh) {
            // The old selection is saved before it is overwritten so that both positions can be
            // reported.
            int lastFocusedPos = focusedPosition;
            focusedPosition = vh.getAdapterPosition();
            listener.onSelectionChanged(focusedPosition,lastFocusedPos);

        }
    };
}
