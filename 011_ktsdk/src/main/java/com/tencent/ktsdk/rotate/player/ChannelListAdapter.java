/*
 * Supplies a vertical channel list with one row per Channel, building every row in code as a
 * LinearLayout around a FrameLayout that stacks a 1-pixel translucent white divider, a single-line
 * scrolling title and a small top-right icon. getView creates a row only when no recycled view is
 * offered, keeps the row's holder in its view tag, and always passes the row to bindView to fill
 * in text, icon and selection styling. setItems refreshes the list at once, while setSelectedIndex
 * only stores the index, so the highlight moves the next time rows are bound. Hover enter and exit
 * toggle the hovered view's selected state.
 */
package com.tencent.ktsdk.rotate.player;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.ktsdk.rotate.util.ResourceUtil2;
import com.tencent.ktsdk.rotate.widget.TVImageView;
import com.tencent.qqlivetv.GlobalManager;

import java.util.ArrayList;

public class ChannelListAdapter extends BaseAdapter implements View.OnHoverListener {
    private Context context = null;
    private ArrayList<Channel> items = null;
    /**
     * -1 matches no position, since positions start at 0, so no row is highlighted until
     * setSelectedIndex is called.
     */
    private int selectedIndex = -1;

    /**
     * Overwritten on each getView call with the holder of the row just built or recycled; each
     * row's own holder lives in its view tag.
     */
    private ChannelViewHolder viewHolder = null;

    public ChannelListAdapter(Context context) {
        this.context = context;
    }

    public void setItems(ArrayList<Channel> items) {
        this.items = items;
        notifyDataSetChanged();
    }
    /**
     * Returns the same list reference given to setItems, so changes made through it reach the
     * adapter.
     */
    public ArrayList<Channel> getItems() {
        return this.items;
    }

    public void setSelectedIndex(int index) {
        this.selectedIndex = index;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list asks for no rows before setItems.
        return this.items != null ? this.items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // ArrayList.get throws for an out-of-range position; null is returned only when no list
        // has been set.
        return this.items != null ? this.items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so ids follow list order and do not stay attached to a
        // channel when the list is replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        if (convertView == null) {
            // A new row is built only when the list has no recycled view to hand over.
            view = new LinearLayout(context);
            ((LinearLayout)view).setOrientation(LinearLayout.VERTICAL);
            AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
            ((LinearLayout) view).setLayoutParams(lp);

            // All sizes are looked up by resource name through ResourceUtil2 and converted to
            // whole pixels.
            int channelHeight = context.getResources().getDimensionPixelSize(
                    ResourceUtil2.getDimenId(context, "kttv_rotate_player_channel_item_height"));
            int channelMarginLeft = context.getResources().getDimensionPixelSize(
                    ResourceUtil2.getDimenId(context, "kttv_rotate_player_channelId_margin_left"));
            int imageMarginRight = context.getResources().getDimensionPixelSize(
                    ResourceUtil2.getDimenId(context, "kttv_rotate_player_menu_margin_top"));
            // The icon is a square whose side equals the menu item height dimension.
            int imageSize = context.getResources().getDimensionPixelSize(
                    ResourceUtil2.getDimenId(context, "kttv_rotate_player_menu_item_height"));

            viewHolder = new ChannelViewHolder();
            viewHolder.container = new FrameLayout(context);
            FrameLayout.LayoutParams containerLP = new FrameLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, channelHeight);
            viewHolder.container.setLayoutParams(containerLP);

            viewHolder.titleView = new TextView(context);
            viewHolder.titleView.setPadding(channelMarginLeft, 0, channelMarginLeft, 0);
            viewHolder.titleView.setGravity(Gravity.CENTER_VERTICAL);
            viewHolder.titleView.setSingleLine();
            viewHolder.titleView.setHorizontallyScrolling(true);
            // Single line, horizontal scrolling and marquee ellipsizing let a long title scroll
            // instead of wrapping; a TextView marquee runs while the view is selected, which
            // onHover sets.
            viewHolder.titleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);

            viewHolder.imageView = new TVImageView(context);
            FrameLayout.LayoutParams imageLP = new FrameLayout.LayoutParams(imageSize, imageSize);
            imageLP.gravity = Gravity.TOP | Gravity.RIGHT;
            viewHolder.imageView.setLayoutParams(imageLP);

            // Thin divider line at the top of each item
            View line = new View(context);
            line.setLayoutParams(new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, 1));
            line.setBackgroundColor(Color.WHITE);
            line.setAlpha(0.4f);

            // Add order sets the drawing order: divider first, the title over it, and the icon on
            // top in the top-right corner.
            viewHolder.container.addView(line);
            viewHolder.container.addView(viewHolder.titleView);
            viewHolder.container.addView(viewHolder.imageView);
            ((LinearLayout)view).addView(viewHolder.container);

            // The tag lets a recycled row recover its child views without rebuilding them.
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ChannelViewHolder) view.getTag();
        }

        this.bindView(view, viewHolder, position);

        return view;
    }

    public void bindView(View convertView, ChannelViewHolder viewHolder, int position) {
        // With an empty list the row is left unbound.
        if (this.items.size() > 0) {
            Channel item = this.items.get(position);
            viewHolder.titleView.setText(item.getChannelTitle());
            // The text size is applied in raw pixels from the dimension on every bind.
            viewHolder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(
                    ResourceUtil2.getDimenId(context, "kttv_rotate_player_32sp")));

            viewHolder.position = position;

            // The icon shows only when the channel's first pay entry has a non-empty name, and
            // that name is passed to setImageUrl together with the global image loader.
            if (item.getPayList() != null && item.getPayList().size() > 0 && !TextUtils.isEmpty(item.getPayList().get(0).getName())) {
                viewHolder.imageView.setVisibility(View.VISIBLE);
                viewHolder.imageView.setImageUrl(item.getPayList().get(0).getName(), GlobalManager.getInstance().getImageLoader());
            } else {
                // Hiding the icon here matters for recycled rows, which may still show the
                // previous channel's icon.
                viewHolder.imageView.setVisibility(View.GONE);
            }

            int channelMarginLeft = context.getResources().getDimensionPixelSize(
                    ResourceUtil2.getDimenId(context, "kttv_rotate_player_channelId_margin_left"));
            int channelMarginRight = context.getResources().getDimensionPixelSize(
                    ResourceUtil2.getDimenId(context, "kttv_rotate_player_menu_margin_top"));
            // The selected row gets the color state list and a wider right padding, e.g. margins
            // of 20 and 16 px give 20 + 16 + 10 = 46 px on the right, leaving room for the icon.
            if (position == this.selectedIndex) {
                viewHolder.titleView.setTextColor(context.getResources().
                        getColorStateList(ResourceUtil2.getDrawableId(context, "kttv_rotate_player_text_color")));
                viewHolder.titleView.setPadding(channelMarginLeft, 0, channelMarginLeft + channelMarginRight + 10, 0);
            } else {
                // Non-selected rows reset both color and padding because a recycled row may carry
                // the selected styling.
                viewHolder.titleView.setTextColor(0xFFFEFEFE);
                viewHolder.titleView.setPadding(channelMarginLeft, 0, channelMarginLeft, 0);
            }

            // The container and the title each get this listener, so each toggles only its own
            // selected state on hover.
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
     * Holds one row's child views and its bound position, stored as the row's tag.
     */
    public static class ChannelViewHolder {
        private TextView titleView;
        private TVImageView imageView;
        public FrameLayout container;
        public int position;
    }
}
