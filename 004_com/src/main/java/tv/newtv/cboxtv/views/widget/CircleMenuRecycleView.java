/*
 * A RecyclerView subclass for a menu of Nav items, whose adapter hands view holder creation and
 * binding to a pluggable MenuFactory. The factory may be given to the view before or after the
 * adapter: setAdapter and setMenuFactory each forward it, so whichever call comes second links
 * them. The adapter installs its own layout manager when built and reports a fixed item count of
 * 2000 whatever the list size. After new items are set, it posts a selection of the default index
 * shifted by an offset from ItemSizeUtils, and holders may ask an IHidden callback whether to show
 * themselves.
 */
package tv.newtv.cboxtv.views.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.renrofen.cms.bean.Nav;
import com.renrofen.libs.widget.AdapterListen;
import com.renrofen.libs.widget.NewTvAdapter;
import com.renrofen.libs.widget.NewTvRecycleView;
import com.renrofen.libs.widget.NewTvViewHolder;

import java.lang.ref.WeakReference;
import java.util.List;

import tv.newtv.cboxtv.cms.mainPage.ItemSizeUtils;
import tv.newtv.plugin.mainpage.R;

public class CircleMenuRecycleView extends NewTvRecycleView {

    /**
     * Base holder for menu items; subclasses decide how showing or hiding is applied to their
     * view.
     */
    public static abstract class AbstractCircleViewHolder extends NewTvViewHolder {

        /**
         * Holds the last answer from the hidden callback and stays false when no callback is set.
         */
        protected boolean isHidden = false;
        private MenuRecycleView.IHidden mHiddenCallback;

        public AbstractCircleViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Asks the callback about the current adapter position and applies the opposite as
         * visibility; without a callback nothing changes.
         */
        void checkHidden() {
            if (mHiddenCallback != null) {
                isHidden = mHiddenCallback.isHidden(getAdapterPosition());
                setItemVisible(!isHidden);
            }
        }

        protected abstract void setItemVisible(boolean visible);

        public void setHiddenCallback(MenuRecycleView.IHidden hiddenCallback) {
            this.mHiddenCallback = hiddenCallback;
        }
    }

    /**
     * Keeps the Nav list itself but leaves holder creation and binding entirely to the
     * MenuFactory.
     */
    public static class CircleMenuAdapter extends NewTvAdapter<Nav, AbstractCircleViewHolder> {

        /*C端业务逻辑ViewHolder*/
        private MenuFactory<Nav> mMenuFactory;
        /*处理的数据*/
        private List<Nav> mMenus;
        /*默认选中Index*/
        private int mDefaultIndex = 0;
        /*绑定的RecycleView*/
        private WeakReference<CircleMenuRecycleView> mRecycleView;

        /**
         * @param mNewTvRecycleView 绑定的RecycleView
         * @param listen            处理各种View的事件
         */
        public CircleMenuAdapter(CircleMenuRecycleView mNewTvRecycleView, AdapterListen<Nav> listen, boolean isAdd, int focusDraw, boolean isAutoResize) {
            super(mNewTvRecycleView, listen, isAdd);
            mRecycleView = new WeakReference<>(mNewTvRecycleView);
            // Replaces any layout manager already set on the view; isAutoResize is passed on to
            // it.
            MenuScrollLinearLayoutManager layout = new MenuScrollLinearLayoutManager(mNewTvRecycleView.getContext());
            layout.setAutoResize(isAutoResize);
            mNewTvRecycleView.setLayoutManager(layout);
        }

        @Override
        public List<Nav> getData() {
            // Returns the list exactly as given to setMenuItems, or null before the first call.
            return mMenus;
        }

        @Override
        protected int getFocusDrawableID() {
            return 0;
        }

        @Override
        protected int getItemFocusID() {
            return R.id.focus_layout;
        }

        /**
         * 设置菜单项
         *
         * @param items            菜单项
         * @param defaultIndex     设定默认选中项
         * @param initialScrollPos 未使用
         */
        public void setMenuItems(List<Nav> items, int defaultIndex, int initialScrollPos) {
            // The caller's list is kept by reference, not copied.
            mMenus = items;
            mDefaultIndex = defaultIndex;

            notifyDataSetChanged();
            // Posted so the selection runs on a later turn of the view's message queue, after
            // notifyDataSetChanged has returned. If calcItemSize returned 1000 for the list size
            // and defaultIndex were 2, index 1002 would be selected.
            mRecycleView.get().post(new Runnable() {
                @Override
                public void run() {
                    int i = ItemSizeUtils.calcItemSize(mMenus.size());
                    mRecycleView.get().setSelectedIndex(defaultIndex + i);
                }
            });
        }

        @Override
        protected AbstractCircleViewHolder createViewHolder(int type, ViewGroup parent) {
            // The factory must already be set and must return an AbstractCircleViewHolder
            // subclass, or this cast throws.
            return (AbstractCircleViewHolder) mMenuFactory.createViewHolder(parent, type);
        }

        @Override
        protected void onBind(Nav data, AbstractCircleViewHolder holder, boolean isFocus) {
            // The position passed is the holder's adapter position within 0 to 1999, not
            // necessarily an index into mMenus.
            mMenuFactory.onBindView(holder, data, holder.getAdapterPosition());
        }

        @Override
        public int getItemCount() {
            // Fixed at 2000 regardless of mMenus, including when it is empty or null.
            return 2000;
        }

        /**
         * Package-private; reached through the view's setAdapter or setMenuFactory.
         */
        void setMenuFactory(MenuFactory<Nav> factory) {
            this.mMenuFactory = factory;
        }
    }

    public interface MenuFactory<T> {
        public RecyclerView.ViewHolder createViewHolder(ViewGroup parent, int type);

        public void onBindView(RecyclerView.ViewHolder holder, T menuItem, int position);

        public void onItemSelected(int position, T menuItem);

        public void focusChanged(boolean hasFocus, int position);

        public boolean autoRequestFocus();

        public View getNextFocusView();

        boolean isDefaultTabItem(T data, int position);
    }

    /**
     * 处理数据刷新完毕后 ，View各种控件的状态
     */
    private MenuFactory mMenuFactory;

    public CircleMenuRecycleView(Context context) {
        this(context, null);
    }

    public CircleMenuRecycleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleMenuRecycleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setAlign(2);
    }

    public void setAdapter(CircleMenuAdapter adapter) {
        super.setNewTvAdapter(adapter);
        // Forwarded only if a factory was set earlier; otherwise a later setMenuFactory supplies
        // it.
        if (mMenuFactory != null) {
            adapter.setMenuFactory(mMenuFactory);
        }
    }

    public void setMenuFactory(MenuFactory factory) {
        this.mMenuFactory = factory;
        Adapter adapter = getAdapter();
        // Only a CircleMenuAdapter receives the factory; any other adapter type is left alone.
        if (adapter instanceof CircleMenuAdapter) {
            ((CircleMenuAdapter) adapter).setMenuFactory(factory);
        }
    }
}
