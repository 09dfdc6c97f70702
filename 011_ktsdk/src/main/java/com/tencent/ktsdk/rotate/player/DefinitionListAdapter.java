/*
 * Supplies a horizontal strip of definition labels, one per String, laid out with AbsHListView
 * layout params. Each item is built in code as a fixed-size, centered LinearLayout holding an icon
 * followed by the label, and recycled items reuse the holder kept in their view tag. bindView
 * gives the entry at selectedIndex a visible icon, an 8-pixel gap before the text, a color state
 * list and the selected background, and resets every other entry to plain text on the single-item
 * background. setSelectedIndex only stores the index, so the change shows when items are next
 * bound; hover toggles the hovered view's selected state.
 */
package com.tencent.ktsdk.rotate.player;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.ktsdk.rotate.util.ResourceUtil2;
import com.tencent.ktsdk.rotate.widget.AbsHListView;

import java.util.ArrayList;

public class DefinitionListAdapter extends BaseAdapter implements View.OnHoverListener {
    private Context context = null;
    private ArrayList<String> items = null;
    /**
     * -1 matches no position, so no entry is marked until setSelectedIndex is called.
     */
    private int selectedIndex = -1;

    /**
     * Overwritten on each getView call; each item's own holder lives in its view tag.
     */
    private DefinitionViewHolder viewHolder = null;

    public DefinitionListAdapter(Context context) {
        this.context = context;
    }

    public void setItems(ArrayList<String> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void setSelectedIndex(int index) {
        this.selectedIndex = index;
    }

    @Override
    public int getCount() {
        return this.items != null ? this.items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // ArrayList.get throws for an out-of-range position; null only when no list has been set.
        return this.items != null ? this.items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        if (convertView == null) {
            view = new LinearLayout(context);
            ((LinearLayout)view).setOrientation(LinearLayout.HORIZONTAL);
            // The outer row wraps its content in both directions, so its size comes from the
            // fixed-size container inside it.
            AbsHListView.LayoutParams lp = new AbsHListView.LayoutParams(
                    AbsHListView.LayoutParams.WRAP_CONTENT, AbsHListView.LayoutParams.WRAP_CONTENT);
            ((LinearLayout) view).setLayoutParams(lp);

            int itemHeight = context.getResources().getDimensionPixelSize(
                    ResourceUtil2.getDimenId(context, "kttv_rotate_player_menu_item_height"));
            int itemWidth = context.getResources().getDimensionPixelSize(
                    ResourceUtil2.getDimenId(context, "kttv_rotate_player_menu_item_width"));

            viewHolder = new DefinitionViewHolder();
            viewHolder.container = new LinearLayout(context);
            // A fixed width and height make every definition item the same size regardless of
            // label length.
            LinearLayout.LayoutParams containerLP = new LinearLayout.LayoutParams(
                    itemWidth, itemHeight);
            viewHolder.container.setOrientation(LinearLayout.HORIZONTAL);
            viewHolder.container.setLayoutParams(containerLP);
            viewHolder.container.setGravity(Gravity.CENTER);

            viewHolder.titleView = new TextView(context);

            viewHolder.imageView = new ImageView(context);

            // The icon is added before the title, so it sits to the left of the text in the
            // horizontal container.
            viewHolder.container.addView(viewHolder.imageView);
            viewHolder.container.addView(viewHolder.titleView);

            ((LinearLayout)view).addView(viewHolder.container);

            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (DefinitionViewHolder) view.getTag();
        }
        this.bindView(view, viewHolder, position);
        return view;
    }

    public void bindView(View convertView, DefinitionViewHolder viewHolder, int position) {
        // With an empty list the item is left unbound.
        if (this.items.size() > 0) {
            String item = this.items.get(position);
            viewHolder.titleView.setText(item);
            viewHolder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(
                    ResourceUtil2.getDimenId(context, "kttv_rotate_player_30sp")));

            viewHolder.position = position;

            // The selected entry shows the check icon, shifts the text 8 px from it, and switches
            // to the selected background.
            if (position == this.selectedIndex) {
                viewHolder.imageView.setVisibility(View.VISIBLE);
                viewHolder.imageView.setImageResource(ResourceUtil2.getDrawableId(context, "kttv_rotate_sel_player_definition_select"));
                viewHolder.titleView.setPadding(8, 0, 0, 0);
                // The icon receives the hover listener only while its item is bound as the
                // selected one.
                viewHolder.imageView.setOnHoverListener(this);
                viewHolder.titleView.setTextColor(context.getResources().
                        getColorStateList(ResourceUtil2.getDrawableId(context, "kttv_rotate_player_text_color")));
                viewHolder.container.setBackgroundResource(ResourceUtil2.getDrawableId(context, "kttv_rotate_sel_player_definition_select_item_bg"));
            } else {
                viewHolder.titleView.setTextColor(0xFFFEFEFE);
                // Padding, icon visibility and background are reset because a recycled item may
                // still carry selected styling.
                viewHolder.titleView.setPadding(0, 0, 0, 0);
                viewHolder.imageView.setVisibility(View.GONE);
                viewHolder.container.setBackgroundResource(ResourceUtil2.getDrawableId(context, "kttv_rotate_sel_player_definition_single_item_bg"));
            }

            // Listeners are set on every bind, so recycled items keep reacting to hover.
            viewHolder.container.setOnHoverListener(this);
            viewHolder.titleView.setOnHoverListener(this);
        }
    }

    @Override
    public boolean onHover(View view, MotionEvent event) {
        switch (event.getAction()){
            case MotionEvent.ACTION_HOVER_ENTER:
                view.setSelected(true);
                break;
            case MotionEvent.ACTION_HOVER_EXIT:
                view.setSelected(false);
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Holds one item's child views and its bound position, stored as the item's tag.
     */
    public static class DefinitionViewHolder {
        private TextView titleView;
        private ImageView imageView;
        public LinearLayout container;
        public int position;

    }
}
