/*
 * Shows a list of Program items in a RecyclerView through the NewTvAdapter base class. For each
 * item it draws the image and a corner badge, and passes clicks to an AdapterListen. Data comes in
 * only through setData, which swaps in the new list and refreshes every row; until then
 * getItemCount reports zero. Every bind of a non-null program attaches a new click listener, which
 * reads the holder's adapter position at the moment of the click.
 */
package com.renrofen.plugin.special.adapter;

import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.renrofen.cms.bean.Program;
import com.renrofen.host.utils.ImageLoader;
import com.renrofen.libs.widget.AdapterListen;
import com.renrofen.libs.widget.NewTvAdapter;
import com.renrofen.libs.widget.NewTvViewHolder;
import com.renrofen.plugin.special.R;
import com.renrofen.plugin.special.util.CornerUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

public class TwentyOneAdapter extends NewTvAdapter<Program, TwentyOneAdapter.MyHolder> {
    /**
     * Stored as the caller's own list reference, so later changes to that list only appear after
     * another notify call.
     */
    private List<Program> mData;
    private AdapterListen listen;

    public TwentyOneAdapter(RecyclerView recyclerView, AdapterListen<Program> listen) {
        super(recyclerView, listen, false);
        this.listen = listen;
    }

    @Override
    protected MyHolder createViewHolder(int viewType, ViewGroup parent) {
        // With a null parent, the layout_* attributes on the item layout's root view are ignored
        // when it is inflated.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_twenty_one_item, null);
        return new MyHolder(view);
    }

    /**
     * The view with this id is the focusLayout that MyHolder finds and that receives the click
     * listener.
     */
    protected int getItemFocusID() {
        return R.id.focus_layout;
    }

    protected int getFocusDrawableID() {
        return R.drawable.pos_zui_27px;
    }

    @Override
    protected void onBind(@Nullable final Program program, final MyHolder myHolder, boolean selected) {
        // When the program is null, the holder is left exactly as it was.
        if (program != null) {
            ImageLoader.loadBitmap(myHolder.imageView, getContext(), program.getImg(), 0, 0, true, null);
            CornerUtils.setCorner(myHolder.corner, program.getVipFlag());
            myHolder.focusLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // These instrumentation calls bracket the callback, so the enter and exit
                    // calls must stay paired around it.
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    if (listen != null) {
                        // The position is read when the click happens, so it can be
                        // RecyclerView.NO_POSITION if the holder is in the middle of being
                        // removed.
                        listen.onItemClick(program, myHolder.getAdapterPosition());
                    }
                    NBSActionInstrumentation.onClickEventExit();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }

    public List<Program> getData() {
        return mData;
    }

    @Override
    public int getItemCount() {
        // A null list, before setData is called, gives an empty RecyclerView instead of an
        // exception.
        return mData != null ? mData.size() : 0;
    }

    public void setData(List<Program> mData) {
        this.mData = mData;
        notifyDataSetChanged();
    }

    class MyHolder extends NewTvViewHolder {
        ImageView imageView, corner;
        FrameLayout focusLayout;

        public MyHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.image);
            corner = itemView.findViewById(R.id.corner);
            focusLayout = itemView.findViewById(R.id.focus_layout);
        }
    }

}
