package com.tencent.ktsdk.rotate.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.tencent.ktsdk.rotate.util.ResourceUtil2;
import com.tencent.ktsdk.rotate.widget.AdapterView;
import com.tencent.ktsdk.rotate.widget.HListView;

import java.util.ArrayList;

/**
 * 菜单基础ListView
 *
 */

public class RotatePlayerMenuBaseView extends RelativeLayout {
    /**
     * context
     */
    private Context context = null;

    /**
     * horizontal list view
     */
    private HListView listView = null;

    /**
     * list data adapter
     */
    private DefinitionListAdapter adapter = null;

    /**
     * click listener
     */
    private AdapterView.ItemClickListener itemListener = null;

    private float scrollOffset = 0.0f;

    /**
     * whether hover event has ocurred
     */
    private boolean hasHovered = false;

    /**
     * flag to indicate whether selection state needs to be reset
     */
    private boolean needsSelectionReset = true;

    /**
     * constructor
     *
     * @param context context
     * @param attrs   view attributes
     */
    public RotatePlayerMenuBaseView(final Context  context,
                                    final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * constructor
     *
     */
    public RotatePlayerMenuBaseView(final Context  context,
                                    final AttributeSet attrs,
                                    final int   style) {
        super(context, attrs, style);
        this.context = context;
        // The context must be stored before initView runs, since it inflates the layout into this
        // view and finds the HListView that setItems and onHoverEvent use without a null check.
        this.initView();
    }

    /**
     * init views
     */
    public void initView() {
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(ResourceUtil2.getLayoutId(context,
                "kttv_rotate_layout_rotate_player_menu_base"), this, true);
        listView = (HListView) findViewById(ResourceUtil2.getIdId(context,
                "kttv_rotate_base_hlistview"));
    }

    /**
     * set items to list
     *
     * @param items items
     */
    public void setItems(final ArrayList<String> items) {
        // The adapter is created on the first call and reused, so later calls only replace its
        // items.
        if (adapter == null) {
            adapter = new DefinitionListAdapter(context);
        }
        listView.setAdapter(adapter);
        adapter.setItems(items);
        adapter.notifyDataSetChanged();
    }

    /**
     * set selection of list
     *
     * @param position position
     */
    public void setSelection(final int position) {
        // Before setItems there is no adapter, so only the list position moves and no highlighted
        // index is recorded.
        listView.setSelection(position);
        if (adapter != null) {
            adapter.setSelectedIndex(position);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * set item listener
     *
     * @param l item listener
     */
    public void setItemListener(final AdapterView.ItemClickListener l) {
        itemListener = l;
        if (listView != null) {
            listView.setOnItemClickListener(itemListener);
        }
    }

    /**
     * set key listener
     *
     * @param l key listener
     */
    public void setKeyListener(final View.OnKeyListener l) {
        if (listView != null) {
            listView.setKeyListener(l);
        }
    }

    /**
     * call when hover event
     *
     * @param event hover event
     * @return true if handled
     */
    @Override
    public boolean onHoverEvent(final MotionEvent event) {
        // The first hover after key input clears the selected look of the list's selected view, so
        // key and hover highlights don't show together. It runs once until a key event re-arms it.
        if (needsSelectionReset) {
            View view = listView.getSelectedView();
            if (view != null) {
                if (view.isSelected()) {
                    view.setSelected(false);
                }
            }
            needsSelectionReset = false;
        }
        if (!hasHovered) {
            hasHovered = true;
        }
        return super.onHoverEvent(event);
    }

    /**
     * clear the selected state of item views once keys are used after hovering
     *
     * @param event key event
     * @return result of the default dispatch
     */
    @Override
    public boolean dispatchKeyEvent(final KeyEvent event) {
        // Any key event re-arms the hover reset above.
        if (!needsSelectionReset) {
            needsSelectionReset = true;
        }
        // This is false while no items have been set, because the adapter is still null.
        if (hasHovered && adapter instanceof DefinitionListAdapter) {
            for (int i = 0; i < listView.getChildCount(); i++) {
                // Each child's tag must be null or a DefinitionViewHolder, or this cast throws.
                DefinitionListAdapter.DefinitionViewHolder holder =
                    (DefinitionListAdapter.DefinitionViewHolder) listView.getChildAt(i).getTag();
                if (holder != null && holder.container != null) {
                    if (holder.container.isSelected()) {
                        holder.container.setSelected(false);
                    }
                }
            }
            hasHovered = false;
        }
        // Clearing the selected state never consumes the key; default dispatch still runs.
        return super.dispatchKeyEvent(event);
    }
}
