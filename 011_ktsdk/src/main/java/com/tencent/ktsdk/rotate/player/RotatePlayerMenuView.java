/*
 * Builds a two-row player menu from an inflated layout: a definition row held in a
 * RotatePlayerMenuBaseView inside a LinearLayout, and an optional sub-menu row. Callers fill the
 * definition row with setDefinitions, attach item listeners, and call bindKeyListeners once so the
 * rows share keyListener. That listener moves focus between rows on up and down and closes the
 * menu on back or menu, while keys, hovers and touches no child took are reported to the
 * MenuCallback as interaction.
 */
package com.tencent.ktsdk.rotate.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.tencent.ktsdk.rotate.util.ResourceUtil2;
import com.tencent.ktsdk.rotate.widget.AdapterView;

import java.util.ArrayList;

public class RotatePlayerMenuView extends RelativeLayout {
    private Context                    context               = null;
    private RotatePlayerMenuBaseView   definitionMenuView    = null;
    /**
     * May be null; each sub-menu method and the key listener check it before use, so the menu
     * works with the definition row alone.
     */
    private RotatePlayerMenuBaseView   subMenuView           = null;

    private LinearLayout definitionLayout = null;
    private MenuCallback callback = null;

    /**
     * Set by bindKeyListeners so the shared key listener is attached at most once per view.
     */
    private boolean initialized = false;
    /**
     * menu view callback
     *
     */
    public interface MenuCallback {

        /**
         * call when menu should be disappearing
         */
        void onDismiss();

        /**
         * call when user interact with menu
         */
        void onInteract();
    }

    public RotatePlayerMenuView(final Context  context,
                                final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RotatePlayerMenuView(final Context context,
                                final AttributeSet attrs,
                                final int style) {
        super(context, attrs, style);
        this.context = context;
        this.initView();
    }

    private void initView(){
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(ResourceUtil2.getLayoutId(context,
                "kttv_rotate_layout_rotate_player_menu"), this, true);

        // Both views come from the layout just inflated, so initView must run before any other
        // method touches them.
        definitionMenuView = (RotatePlayerMenuBaseView)findViewById(
                ResourceUtil2.getIdId(context, "kttv_rotate_definition_menu_view"));
        definitionLayout   = (LinearLayout)findViewById(ResourceUtil2.getIdId(context, "kttv_rotate_definition_layout"));
    }

    /**
     * Shows the definition row only for a non-empty list; null or empty hides the whole layout and
     * keeps the items set before. Items go in before the selection because the base view creates
     * its adapter in setItems and only marks the selected index once that adapter exists; index 2
     * with four names highlights the third.
     */
    public void setDefinitions(final int index, final ArrayList<String> items) {
        if (items != null && items.size() > 0) {
            definitionLayout.setVisibility(View.VISIBLE);
            definitionMenuView.setItems(items);
            definitionMenuView.setSelection(index);
        } else {
            definitionLayout.setVisibility(View.GONE);
        }
    }
    
    public void setDefinitionItemListener(AdapterView.ItemClickListener l){
        if(definitionMenuView != null){
            definitionMenuView.setItemListener(l);
        }
    }
    
    public void setDefinitionSelection(final int position) {
        if (definitionMenuView != null) {
            definitionMenuView.setSelection(position);
        }
    }


    public void setSubMenuItems(final int index, final ArrayList<String> items) {
    }

    public void setSubItemListener(AdapterView.ItemClickListener l){
        if(subMenuView != null){
            subMenuView.setItemListener(l);
        }
    }
    public void setSubSelection(final int position) {
        if (subMenuView != null) {
            subMenuView.setSelection(position);
        }
    }
    public void setDefinitionKeyListener(final View.OnKeyListener l) {
        if (definitionMenuView != null) {
            definitionMenuView.setKeyListener(l);
        }
    }
    
    public void setSubKeyListener(final View.OnKeyListener l) {
        if (subMenuView != null) {
            subMenuView.setKeyListener(l);
        }
    }

    /**
     * Attaches keyListener to each row that exists; later calls do nothing because initialized
     * stays true.
     */
    public void bindKeyListeners() {
        if (!initialized){
            if(definitionMenuView != null){
                setDefinitionKeyListener(keyListener);
            }
            

            if(subMenuView != null){
                setSubKeyListener(keyListener);
            }
        
            initialized = true;
        }
    }

    /**
     * set menu callback
     *
     * @param c callback
     */
    public void setCallback(final MenuCallback c) {
        callback = c;
    }

    /**
     * Every key event first reports interaction to the callback; only key-up events are acted on,
     * so key-down events and unmatched keys return false and pass on.
     */
    public View.OnKeyListener keyListener = new View.OnKeyListener() {

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (callback!= null) {
                callback.onInteract();
            }

            if (event.getAction() == KeyEvent.ACTION_UP) {
                // Up while the sub-menu row holds focus moves focus back to the definition row.
                if (keyCode == KeyEvent.KEYCODE_DPAD_UP && subMenuView != null
                    && (subMenuView.getFocusedChild() != null || subMenuView.hasFocus())) {
                    definitionMenuView.requestFocus();
                    return true;
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN
                    && (definitionMenuView.getFocusedChild() != null
                    || definitionMenuView.hasFocus())) {
                    // Down from the definition row is consumed even when there is no sub-menu row
                    // to take focus.
                    if (subMenuView != null) {
                        subMenuView.requestFocus();
                    }
                    return true;
                } else if (keyCode == KeyEvent.KEYCODE_BACK
                    || keyCode == KeyEvent.KEYCODE_MENU) {
                    // clear focus
                    definitionMenuView.clearFocus();
                    if (subMenuView != null) {
                        subMenuView.clearFocus();
                    }
                    // Back or menu clears focus from both rows and from this view before asking
                    // the callback to dismiss, so no row keeps focus once the menu closes.
                    clearFocus();
                    if (callback!= null) {
                        callback.onDismiss();
                    }
                    return true;
                }
            }
            return false;
    		}

    	};
    
    /**
     * Hover anywhere over the menu, children included, counts as interaction before normal
     * dispatch.
     */
    @Override
    protected boolean dispatchHoverEvent(MotionEvent event){
        if (callback != null) {
            callback.onInteract();;
        }
        return super.dispatchHoverEvent(event);
    }

    /**
     * Android reaches this only for touches that no child consumed, so those also count as
     * interaction.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event){
        if (callback != null) {
            callback.onInteract();;
        }
        return super.onTouchEvent(event);
    }


}
