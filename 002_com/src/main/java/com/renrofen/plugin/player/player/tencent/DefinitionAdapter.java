/*
 * Binds the definition list of a KTTV_NetVideoInfo into RecyclerView rows, one row per list entry,
 * marking the current definition and the VIP-only ones. Clicking a row reports its definition code
 * to the DefinitionSelectListener and then cancels the hide timer of the owning AutoHidePopup.
 * getCurrentDefinitionIndex gives the row that should get focus first. Rows read videoInfo each
 * time they are bound, so replacing that public field needs a data-change notification before
 * shown rows refresh.
 */
package com.renrofen.plugin.player.player.tencent;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrofen.libs.util.ShakeUtil2;
import com.renrofen.plugin.player.R;
import com.tencent.ktsdk.main.sdk_interface.player.KTTV_NetVideoInfo;

public final class DefinitionAdapter extends RecyclerView.Adapter<DefinitionAdapter.DefinitionViewHolder> {

    public KTTV_NetVideoInfo videoInfo;
    /**
     * Set from outside the constructor; while it is null, clicks do nothing, and the popup timer
     * is not cancelled either.
     */
    DefinitionSelectListener listener;
    AutoHidePopup popup;

    @Override
    public final void onBindViewHolder(@NonNull DefinitionViewHolder holder, int position) {
        final DefinitionViewHolder viewHolder = holder;
        final KTTV_NetVideoInfo.DefnInfo info = (KTTV_NetVideoInfo.DefnInfo) videoInfo.getDefinitionList().get(position);
        viewHolder.titleView.setText(info.getmDefnName());
        // isVip() is an int flag; only the value 1 shows the VIP corner.
        if (info.isVip() == 1) {
            viewHolder.vipCorner.setVisibility(View.VISIBLE);
        } else {
            viewHolder.vipCorner.setVisibility(View.GONE);
        }
        // The check mark compares display names, whereas click handling and
        // getCurrentDefinitionIndex compare definition codes.
        if (TextUtils.equals(videoInfo.getCurDefinition().getmDefnName(), info.getmDefnName())) {
            viewHolder.selectIcon.setVisibility(View.VISIBLE);
        } else {
            viewHolder.selectIcon.setVisibility(View.GONE);
        }
        viewHolder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public final void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    ShakeUtil2.getInstance().startShake(viewHolder.itemView);
                    v.setBackgroundResource(R.drawable.set_focus);
                } else {
                    ShakeUtil2.getInstance().stopShake(viewHolder.itemView);
                    v.setBackgroundResource(R.drawable.set_normal);
                }
            }
        });
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                String mDefn = info.getmDefn();
                // A click is ignored when the row has no code or its code equals the current
                // definition's code, so reselecting the active definition triggers nothing.
                if (!TextUtils.isEmpty(mDefn) && (videoInfo == null ||
                        !TextUtils.equals(videoInfo.getCurDefinition().getmDefn(), mDefn))) {
                    if (listener != null) {
                        listener.onDefinitionSelected(mDefn);
                        if (popup != null) {
                            popup.cancelHideTimer();
                        }
                    }
                }
            }
        });
    }

    @NonNull
    @Override
    public final DefinitionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new DefinitionViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_definition, parent, false));
    }

    final class DefinitionViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        ImageView selectIcon;
        ImageView vipCorner;

        public DefinitionViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.title);
            selectIcon = (ImageView) itemView.findViewById(R.id.select);
            vipCorner = (ImageView) itemView.findViewById(R.id.corner);
        }
    }

    public DefinitionAdapter(KTTV_NetVideoInfo videoInfo, AutoHidePopup popup) {
        this.videoInfo = videoInfo;
        this.popup = popup;
    }

    /**
     * Returns the index of the first entry whose code equals the current definition's code; for a
     * list [sd, hd, fhd] with hd current it returns 1. When videoInfo is null or no entry matches,
     * it returns 0.
     */
    public final int getCurrentDefinitionIndex() {
        int position = 0;
        if (videoInfo != null) {
            KTTV_NetVideoInfo.DefnInfo currentDefn = videoInfo.getCurDefinition();
            int size = videoInfo.getDefinitionList().size();
            for (int i = 0; i < size; i++) {
                if (TextUtils.equals(currentDefn.getmDefn(), ((KTTV_NetVideoInfo.DefnInfo) videoInfo.getDefinitionList().get(i)).getmDefn())) {
                    position = i;
                    break;
                }
            }
        }
        return position;
    }

    @Override
    public final int getItemCount() {
        // A null info or a null list counts as empty, so no row is bound.
        if (videoInfo != null && videoInfo.getDefinitionList() != null) {
            return videoInfo.getDefinitionList().size();
        } else {
            return 0;
        }
    }
}
