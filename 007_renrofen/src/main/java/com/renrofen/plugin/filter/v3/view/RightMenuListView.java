/*
 * A right-hand menu panel for a TV filter screen: a title, a filter button and a horizontal list
 * of one tree node's children. bindNode swaps in a node's children and picks the selected child:
 * the child matching focusId, or else the first one. On first use it also creates the adapter.
 * Item clicks are debounced by 300 ms before they reach the MenuItemClickListener.
 * dispatchKeyEvent moves focus between the list and the filter button on D-pad up and down.
 * lastFocusView records whichever of the two last gained focus.
 */
package com.renrofen.plugin.filter.v3.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrofen.libs.util.ShakeUtil2;
import com.renrofen.libs.widget.AdapterListen;
import com.renrofen.libs.widget.NewTvRecycleView;
import com.renrofen.plugin.filter.MenuItemClickListener;
import com.renrofen.plugin.filter.R;
import com.renrofen.plugin.filter.bean.TreeNode;
import com.renrofen.plugin.filter.v3.adapter.RightTreeAdapter;

import java.util.List;

public class RightMenuListView extends RelativeLayout {
    public NewTvRecycleView rightRecyclerView;
    public View filterButton;
    /**
     * 左侧标题
     */
    private TextView titleView;
    private TextView hintLineView;
    public List<TreeNode> children;
    RightTreeAdapter adapter;
    String selectedCategoryId;
    TreeNode selectedNode;
    private MenuItemClickListener<TreeNode> listener;
    private FrameLayout filterContainer;
    private FilterCallback filterCallback;

    public RightMenuListView(Context context) {
        this(context, null);
    }

    public RightMenuListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RightMenuListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.right_menu_layout, this, true);

        titleView = findViewById(R.id.filter_left_title);
        filterButton = findViewById(R.id.filter_btn);
        filterContainer = findViewById(R.id.filter);
        hintLineView = findViewById(R.id.right_hint_line);
        rightRecyclerView = (NewTvRecycleView) findViewById(R.id.filter_right_recyclerView);
        rightRecyclerView.setDirection(1, 0, 0);//左右
        rightRecyclerView.setAlign(2);//方向
        rightRecyclerView.setDirIndicator(null, null);
        rightRecyclerView.setItemAnimator(null);

        // While the button has focus, its container shows the item highlight, and the button is
        // recorded as lastFocusView for callers of getLastFocusView.
        filterButton.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    lastFocusView = v;
                    filterContainer.setBackgroundResource(R.drawable.right_item_background);
                } else {
                    filterContainer.setBackground(null);
                }
            }
        });
        filterButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (filterCallback != null) {
                    filterCallback.onFilterClick();
                }
            }
        });
        // The title holds focus until the delayed runnable in bindNode moves focus to the list and
        // makes the title unfocusable.
        titleView.requestFocus();
    }

    public void setMenuListener(MenuItemClickListener<TreeNode> listener) {
        this.listener = listener;
    }

    public void setFilterCallback(FilterCallback filterCallback) {
        this.filterCallback = filterCallback;
    }

    public String getSelectedCategoryId() {
        return selectedCategoryId;
    }

    /**
     * 绑定当前选项数据
     */
    public final void bindNode(final TreeNode node, String title) {
        // A pending focusId only counts while no children have been bound. From the second bind
        // onward it is cleared before use, so setFocusId must be called before the first bindNode.
        // A null node still clears it and then does nothing else.
        if (children != null) {
            focusId = "";
        }
        if (node != null) {
            children = node.getChild();
            currentNodeId = node.getId();
            filterButton.setTag(R.id.tag_filter_id, node.getId());
            titleView.setText(title);
            titleView.getPaint().setFakeBoldText(true);
            // This final local is captured by the posted runnable, so a later bind that reassigns
            // this.children cannot change the list this post delivers.
            final List<TreeNode> children = this.children;

            rightRecyclerView.reset();
            // Any running scroll is stopped before the data is swapped underneath it.
            if (rightRecyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE) {
                rightRecyclerView.stopScroll();
            }
            // The swap runs after this method returns. On the first bind the adapter below already
            // exists by then. The null check covers a bind where no child could be selected and so
            // no adapter was made.
            rightRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    if (adapter != null){
                        adapter.nodes = children;
                        adapter.notifyDataSetChanged();
                    }
                }
            });

            selectedIndex = 0;
            TreeNode toSelectedNode = null;

            // The loop does not break, so if ids repeat the last match wins. For children with ids
            // a, b, a and focusId a, selectedIndex ends at 2.
            if (!TextUtils.isEmpty(focusId) && this.children != null) {
                for (int i = 0; i < this.children.size(); i++) {
                    TreeNode child = this.children.get(i);
                    if (TextUtils.equals(child.getId(), focusId)) {
                        selectedIndex = i;
                        toSelectedNode = child;
                    }
                }
            }
            // If children are null or empty, toSelectedNode stays null. The whole selection block
            // is then skipped, and selectedCategoryId keeps its value from the previous bind.
            if (toSelectedNode == null && this.children != null && this.children.size() > 0) {
                toSelectedNode = this.children.get(0);
            }

            if (toSelectedNode != null) {
                selectedCategoryId = toSelectedNode.getId();
                // The adapter is built once and reused. Later binds pass their data in only
                // through the posted runnable above.
                if (adapter == null) {
                    adapter = new RightTreeAdapter(rightRecyclerView, new AdapterListen<TreeNode>() {
                        @Override
                        public void onFocusChange(View v, int position, boolean hasFocus, boolean isSelected, TreeNode node, List<TreeNode> list) {
                            lastFocusView = v;
                        }

                        @Override
                        public void onItemClick(TreeNode treeNode, int position) {
                            if (treeNode != null) {
                                selectedCategoryId = treeNode.getId();
                                selectedIndex = position;
                                selectedNode = treeNode;
                                // Removing the pending runnable before posting it again debounces
                                // clicks. After a quick series of clicks, only the last one
                                // reaches the listener, 300 ms after it happened.
                                removeCallbacks(itemSelectRunnable);
                                postDelayed(itemSelectRunnable, 300);
                            }
                        }
                    }, this.children);
                    adapter.setFocusInsteadOfClick();
                    adapter.setAutoRequestFocus(true);
                    adapter.setSelected(selectedIndex);
                    rightRecyclerView.setNewTvAdapter(adapter);
                    // After 100 ms the list takes its default focus. The title becomes unfocusable
                    // so that focus cannot return to it.
                    rightRecyclerView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            rightRecyclerView.requestDefaultFocus();
                            titleView.setFocusable(false);
                        }
                    },100);
                }
                // The selection index is applied on every bind, not just when the adapter is
                // created.
                rightRecyclerView.setSelectedIndex(selectedIndex);
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * The runnable reads selectedNode and selectedIndex when it runs, so it reports the state left
     * by the most recent click.
     */
    Runnable itemSelectRunnable = new Runnable() {
        @Override
        public void run() {
            if (listener != null) {
                listener.onItemClick(selectedNode, selectedIndex);
            }

        }
    };

    public void setCategoryId(String categoryId) {
    }

    private String focusId;

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setFocusId(String focusId) {
        this.focusId = focusId;
    }

    int selectedIndex = 0;
    private String currentNodeId;

    /**
     * The list is preferred when it has children, otherwise the filter button is used. The
     * button's requestFocus result is ignored, so this returns false only when filterButton is
     * null.
     */
    public final boolean requestInitialFocus() {
        if (rightRecyclerView != null && children != null && children.size() > 0) {
            return rightRecyclerView.requestDefaultFocus();
        } else if (filterButton != null) {
            filterButton.requestFocus();
            return true;
        }
        return false;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        // The action is not checked here, so both the press and the release of D-pad down are
        // passed to the shake helper.
        if (rightRecyclerView.hasFocus() && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
            ShakeUtil2.getInstance().shakeOnKey(rightRecyclerView, (ViewGroup) RightMenuListView.this.getParent(), event);
        }

        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_UP:

                    // Up is handled only when the list is scrolled to its top and FocusFinder,
                    // searching inside the list, finds nothing above the focused item. Focus then
                    // jumps to the filter button and the event is consumed.
                    if (rightRecyclerView.hasFocus() && !rightRecyclerView.canScrollVertically(-1)) {
                        View nextFocusUp = FocusFinder.getInstance().findNextFocus(rightRecyclerView, rightRecyclerView.findFocus(), View.FOCUS_UP);
                        if (nextFocusUp == null && filterButton != null && !filterButton.hasFocus()) {
                            filterButton.requestFocus();
                            return true;
                        }
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    // Down from the filter button sends focus to the list's default item and
                    // consumes the event.
                    if (filterButton.hasFocus() && rightRecyclerView != null) {
                        rightRecyclerView.requestDefaultFocus();
                        return true;
                    }
                    break;
            }
        }
        return super.dispatchKeyEvent(event);
    }
    /**
     * lastFocusView is set by the filter button's focus listener and by the adapter's focus
     * callback. It is null until one of them fires.
     */
    View lastFocusView;
    public View getLastFocusView(){
        return lastFocusView;
    }
    public interface FilterCallback {
        /**
         * 点击了筛选按钮
         */
        void onFilterClick();

    }
}
