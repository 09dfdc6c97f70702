/*
 * Shows member product-price entries as tabs in a RecyclerView and tracks one current tab through
 * selectedPosition and selectedHolder. A focus change restyles tabs and reports the focused
 * position to a TabCallback, while D-pad up and down are forwarded to that callback to move focus
 * off the tabs. Each bind re-applies the current or unselected style, so recycled holders show the
 * right state. requestSelectedFocus lets other views return focus to the current tab. A tab has
 * three looks: focused (gradient background, dark text), current but unfocused (select) and other
 * (unselect).
 */
package com.renrofen.plugin.usercenter.payv4;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.MarginLayoutParams;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrofen.plugin.usercenter.R;
import com.renrofen.plugin.usercenter.v2.Pay.ProductPricesInfoV4;
import com.renrofen.plugin.usercenter.view.BaseListAdapter;

public final class MemberTabAdapter extends BaseListAdapter<ProductPricesInfoV4.ResponseBean, RecyclerView.ViewHolder> {

    /**
     * Implemented by the screen that hosts the tabs; its methods are called from the tabs' focus
     * and key listeners.
     */
    public interface TabCallback{

        /**
         * Called on D-pad down; its result becomes the key listener's result, so true consumes the
         * key.
         */
        boolean focusProductsOrBottom();

        /**
         * Called each time a tab gains focus, with the position captured when that holder was last
         * bound.
         */
        void onItemFocused(int position);

        /**
         * Called on D-pad up; returning false lets the default focus search handle the key.
         */
        boolean focusLoginView();

    }


    TabCallback listener;
    /**
     * Set once in the constructor and applied to each bound item view.
     */
    private boolean focusable;
    /**
     * Adapter position of the current tab; -1 until the first bind of position 0 or a focus event
     * sets it.
     */
    int selectedPosition = -1;

    /**
     * Holder that shows the current tab, or null once that holder has been rebound to another
     * position.
     */
    TabViewHolder selectedHolder = null;
    @NonNull
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.uc_member_tab_item, parent, false);
        return new TabViewHolder(root);
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // The cast holds because onCreateViewHolder only creates TabViewHolder.
        final TabViewHolder tabHolder = (TabViewHolder) holder;
        if(focusable){
            holder.itemView.setFocusable(true);
        }else{
            holder.itemView.setFocusable(false);
        }
        String title = getItemAt(position).getName();
        tabHolder.title.setText(title);

        // The listener captures this bind's position and is replaced on every rebind, so a
        // recycled holder reports its newest position.
        tabHolder.itemView.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                // Only one tab may show the current style, so the previous holder is reset before
                // this one takes over. Comparing holders rather than positions skips the reset
                // when the same view regains focus.
                if (selectedHolder != null && selectedHolder != tabHolder) {
                    selectedHolder.unselect();
                }
                selectedHolder = tabHolder;
                selectedPosition = position;

                // Focused style: gradient background, dark text, no arrow
                MarginLayoutParams itemParams = (MarginLayoutParams) tabHolder.itemView.getLayoutParams();
                // Same size and margins as select(); the text color and gradient background are
                // what mark focus.
                itemParams.height = tabHolder.title.getContext().getResources().getDimensionPixelOffset(R.dimen.height_100px);
                itemParams.topMargin = 0;
                tabHolder.itemView.setLayoutParams(itemParams);
                tabHolder.title.setTextColor(tabHolder.title.getContext().getResources().getColor(R.color.color_362300));
                MarginLayoutParams titleParams = (MarginLayoutParams) tabHolder.title.getLayoutParams();
                titleParams.topMargin = tabHolder.title.getContext().getResources().getDimensionPixelOffset(R.dimen.height_24px);
                tabHolder.title.setLayoutParams(titleParams);
                tabHolder.itemView.setBackground(tabHolder.itemView.getContext().getResources()
                        .getDrawable(R.drawable.shape_radius_gradient_f6c700_e99600));
                tabHolder.arrow.setVisibility(View.GONE);
                // The host is told only after the focused style is applied.
                listener.onItemFocused(position);

            } else {
                // Losing focus keeps the tab shown as the current one
                tabHolder.select();
            }
        });
        tabHolder.itemView.setOnKeyListener((v, keyCode, event) -> {
            if (event.getAction()==KeyEvent.ACTION_DOWN) {
                // D-pad down and up move the focus out of the tabs. Only ACTION_DOWN is
                // checked, so each press is handled once. Other keys return false and fall through
                // to normal focus handling.
                if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
                    return listener.focusProductsOrBottom();
                }else if(event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
                    return listener.focusLoginView();
                }
            }
            return false;
        });
        // With nothing current yet, position 0 becomes the current tab. A rebind of the current
        // tab restores its style; every other bind resets the recycled holder to the unselected style.
        if (selectedPosition == -1 && position == 0) {
            // Example: the first bind of position 0 with selectedPosition at -1 makes it current,
            // and later binds of positions 1 and 2 fall to unselect.
            tabHolder.select();
            selectedPosition = 0;
            selectedHolder = tabHolder;
        } else if (position == selectedPosition) {
            tabHolder.select();
            selectedHolder = tabHolder;
        } else {
            tabHolder.unselect();
            // Clearing the reference keeps requestSelectedFocus from focusing a holder that now
            // shows another position.
            if (selectedHolder == tabHolder) {
                selectedHolder = null;
            }
        }
    }

    /**
     * With focusable false, every bound item view is made non-focusable.
     */
    public MemberTabAdapter(TabCallback listener, boolean focusable) {
        this.listener = listener;
        this.focusable = focusable;
    }

    /**
     * Returns true only when a current holder exists, it or a descendant can take focus, and
     * requestFocus succeeds; on false the caller can fall back to other views.
     */
    public final boolean requestSelectedFocus() {
        if (selectedHolder != null && selectedHolder.itemView.hasFocusable()) {
            return selectedHolder.itemView.requestFocus();
        }
        return false;
    }

    /**
     * Holds the tab's title and arrow views, looked up once per inflated item, and applies the two
     * unfocused styles.
     */
    public static final class TabViewHolder extends RecyclerView.ViewHolder {

        TextView title;
        ImageView arrow;

        public TabViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.id_uc_member_tv);
            arrow = itemView.findViewById(R.id.id_uc_member_blow);
        }

        /**
         * Style for a tab that is not current: height_80px tall with a height_20px top margin,
         * color_e5e5e5_40 text, the 0dd8d8d8 shape and the arrow hidden.
         */
        public final void unselect() {
            MarginLayoutParams itemParams = (MarginLayoutParams) itemView.getLayoutParams();
            itemParams.height = title.getContext().getResources().getDimensionPixelOffset(R.dimen.height_80px);
            itemParams.topMargin = title.getContext().getResources().getDimensionPixelOffset(R.dimen.height_20px);
            itemView.setLayoutParams(itemParams);
            title.setTextColor(title.getContext().getResources().getColor(R.color.color_e5e5e5_40));
            MarginLayoutParams titleParams = (MarginLayoutParams) title.getLayoutParams();
            titleParams.topMargin = title.getContext().getResources().getDimensionPixelOffset(R.dimen.height_15px);
            title.setLayoutParams(titleParams);
            itemView.setBackground(itemView.getContext().getResources().getDrawable(R.drawable.shape_radius_0dd8d8d8));
            arrow.setVisibility(View.GONE);
        }

        /**
         * Style for the current tab without focus: height_100px with no top margin, color_ffe5e5e5
         * text, the 1ad8d8d8 shape and the arrow shown. setLayoutParams is called so that the
         * changed params take effect in layout.
         */
        public final void select() {
            MarginLayoutParams itemParams = (MarginLayoutParams) itemView.getLayoutParams();
            itemParams.height = title.getContext().getResources().getDimensionPixelOffset(R.dimen.height_100px);
            itemParams.topMargin = 0;
            itemView.setLayoutParams(itemParams);
            title.setTextColor(title.getContext().getResources().getColor(R.color.color_ffe5e5e5));
            MarginLayoutParams titleParams = (MarginLayoutParams) title.getLayoutParams();
            titleParams.topMargin = title.getContext().getResources().getDimensionPixelOffset(R.dimen.height_24px);
            title.setLayoutParams(titleParams);
            itemView.setBackground(itemView.getContext().getResources().getDrawable(R.drawable.shape_radius_1ad8d8d8));
            arrow.setVisibility(View.VISIBLE);
        }
    }
}
