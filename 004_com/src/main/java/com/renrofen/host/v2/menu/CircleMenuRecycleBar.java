/*
 * Horizontal TV menu bar that shows Nav titles and turns item focus into a selection callback.
 * setNavData installs an adapter once, stores the list in it and posts a data-set refresh through
 * a main-looper handler. Each focus gain colours the item red, records its position in
 * mSelectedIndex and posts a delayed message, and the handler later passes the bound Nav and that
 * position to the registered listener. The adapter owns the data and its own selected index, while
 * this view owns the listener, the focus flag and the last focused position.
 */
package com.renrofen.host.v2.menu;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import androidx.recyclerview.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renrofen.cboxtv.R;
import com.renrofen.cms.bean.Nav;
import com.renrofen.pub.utils.LogUtils;
import com.renrofen.libs.widget.AdapterListen;
import com.renrofen.libs.widget.BaseNewTvLooperAdapter;
import com.renrofen.libs.widget.NewTvRecycleView;
import com.renrofen.libs.widget.NewTvViewHolder;

import java.util.List;

public class CircleMenuRecycleBar extends NewTvRecycleView implements AdapterListen<Nav> {

    /**
     * May be null, in which case the handler drops index-change messages without a callback.
     */
    private CircleMenuBarFactory mSelectListener;

    /**
     * Position of the last item to gain focus, read when the delayed message is delivered.
     */
    private int mSelectedIndex = 0;
    private static final int DISPATCH_DATASET_CHANGE = 2456;
    private static final int DISPATCH_INDEX_CHANGE = 2457;

    /**
     * Copied into the adapter only by setNavData.
     */
    private boolean mAutoRequestFocus = true;

    public CircleMenuRecycleBar(Context context) {
        this(context, null);
    }

    public CircleMenuRecycleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleMenuRecycleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setDirection(0, 0, 0);
        setAlign(2);
    }

    public int getSelectedIndex() {
        CircleMenuAdapter adapter = (CircleMenuAdapter) getAdapter();
        // Returns -1 until setNavData has installed an adapter.
        return adapter != null ? adapter.getSelectedIndex() : -1;
    }

    public interface CircleMenuBarFactory {
        void onSelect(Nav nav, int pos);
    }

    public void setOnSelectListener(CircleMenuBarFactory listener) {
        mSelectListener = listener;
    }

    public void setAutoRequestFocus(boolean autoRequestFocus) {
        mAutoRequestFocus = autoRequestFocus;
    }

    public void setNavData(Context context, List<Nav> navData, int itemLayout) {
        CircleMenuAdapter adapter = (CircleMenuAdapter) getAdapter();
        if (adapter == null) {
            // Built only once, and later calls reuse it and just swap the list. This bar is passed
            // both as the RecyclerView and as the AdapterListen that receives focus callbacks,
            // with automatic click performing off.
            adapter = new CircleMenuAdapter(context, this, this, false, itemLayout);
            setNewTvAdapter(adapter);
        }
        adapter.setFocusInsteadOfClick();
        adapter.setAutoRequestFocus(mAutoRequestFocus);
        // Stores the caller's list reference, so later edits to that list show up on the next
        // rebind.
        adapter.updateData(navData);
        // The refresh is posted rather than run inline, so notifyDataSetChanged runs on the main
        // thread on a later loop turn.
        mHandler.sendEmptyMessage(DISPATCH_DATASET_CHANGE);
    }

    private Handler mHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == DISPATCH_INDEX_CHANGE) {
                LogUtils.d("MenuRecycleBar", "selecteIndex = " + mSelectedIndex);
                if (mSelectListener != null) {
                    mSelectListener.onSelect((Nav) msg.obj, mSelectedIndex);
                }
            } else if (msg.what == DISPATCH_DATASET_CHANGE) {
                RecyclerView.Adapter adapter = getAdapter();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
            // Returning false lets Handler.handleMessage run as well, which does nothing here
            // since it is not overridden.
            return false;
        }
    });

    @Override
    public void onItemClick(Nav nav, int position) {

    }

    @Override
    public void onFocusChange(View itemView, int position, boolean hasFocus, boolean focusInside, Nav nav, List<Nav> data) {

        // Null when the position has no laid-out holder, and then neither the colour nor the
        // selection changes.
        CircleMenuHolder menuHolder = (CircleMenuHolder) findViewHolderForAdapterPosition(position);
        if (menuHolder == null) {
            return;
        }
        if (hasFocus) {
            menuHolder.title.setTextColor(0xFFFF0000);
        } else {
            menuHolder.title.setTextColor(0xFFFFFFFF);
        }
        if (hasFocus) {
            mSelectedIndex = position;
            // Debounces focus: each new focus cancels the pending dispatch, so only a position
            // that keeps focus for 200 ms reaches the listener. For example, moving from 3 to 4 to
            // 5 within 100 ms each fires once, for 5, 200 ms after 5 gains focus.
            mHandler.removeMessages(DISPATCH_INDEX_CHANGE);
            Message message = mHandler.obtainMessage();
            message.what = DISPATCH_INDEX_CHANGE;
            message.obj = menuHolder.mNav;
            mHandler.sendMessageDelayed(message, 200);
        }
    }

    private static class CircleMenuAdapter extends BaseNewTvLooperAdapter<Nav, CircleMenuHolder> {

        private LayoutInflater mLayoutInflater;
        private List<Nav> mNavData;
        private int mItemLayout;

        CircleMenuAdapter(Context context, RecyclerView recyclerView, AdapterListen<Nav> listen, boolean autoPerformClick, int layoutRes) {
            super(recyclerView, listen, autoPerformClick);
            mLayoutInflater = LayoutInflater.from(context);
            mItemLayout = layoutRes;
        }

        void updateData(List<Nav> data) {
            mNavData = data;
        }

        @Override
        protected CircleMenuHolder createViewHolder(int viewType, ViewGroup viewGroup) {
            View itemView = mLayoutInflater.inflate(mItemLayout, viewGroup, false);
            return new CircleMenuHolder(itemView);
        }


        @Override
        protected int getItemFocusID() {
            return R.id.focus_layout;
        }

        @Override
        protected int getFocusDrawableID() {
            return 0;
        }

        @Override
        protected void onBind(Nav nav, CircleMenuHolder circleMenuHolder, boolean turning) {
            if (nav != null) {
                circleMenuHolder.title.setText(nav.getTitle());
                circleMenuHolder.title.setVisibility(View.VISIBLE);
                circleMenuHolder.setData(nav);
            }
        }

        @Override
        public List<Nav> getData() {
            return mNavData;
        }
    }

    private static class CircleMenuHolder extends NewTvViewHolder {
        /**
         * Set in onBind so the focus handler can send the Nav this holder shows.
         */
        private Nav mNav;
        private TextView title;

        CircleMenuHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.title_text);
        }

        void setData(Nav nav) {
            mNav = nav;
        }

    }

}
