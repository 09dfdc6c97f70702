package com.renrofen.plugin.player.menu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renrofen.cboxtv.R;
import com.renrofen.plugin.player.menu.model.LastNode;
import com.renrofen.plugin.player.menu.model.Node;

import java.util.List;

/**
 * The player's menu: one level of the menu tree at a time, as a list. Up and down move along the
 * list; OK or right on a node with children opens them, OK on a leaf chooses it (the group's
 * listener plays it); left goes back to the level above.
 */
public class MenuGroup extends FrameLayout {

    /** a MenuRecyclerView in the group handles keys only while this is set */
    public boolean keyEnabled = true;

    /** is told of the leaf the user chose */
    public interface OnSelectListener {
        void onSelect(LastNode node);
    }

    /** loads the programmes of a carousel node; done runs once they are in the node */
    public interface DataLoader {
        void load(Node node, boolean refresh, Runnable done);
    }

    /**
     * What the menu shows: the top level of the tree, the leaf that plays now (the menu opens at
     * its level), who is told of a choice, and who loads a node's programmes.
     */
    public static class Group {
        public final List<Node> nodes;
        public Node playing;
        public OnSelectListener listener;
        public DataLoader loader;

        public Group(List<Node> nodes, Node playing, OnSelectListener listener) {
            this.nodes = nodes;
            this.playing = playing;
            this.listener = listener;
        }
    }

    private final RecyclerView recyclerView;
    private MenuRecyclerAdapter adapter;
    private Group group;
    /** the level shown, and the position of the cursor in it */
    private List<Node> level;
    private int position;
    /** the space between two items: none between numbered items, some between titles */
    private int spacing;

    public MenuGroup(Context context) {
        super(context);
        setBackgroundColor(Color.argb(0xCC, 0, 0, 0));
        recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                                       RecyclerView.State state) {
                outRect.bottom = spacing;
            }
        });
        addView(recyclerView, new LayoutParams(
                getResources().getDimensionPixelSize(R.dimen.menu_group_width),
                LayoutParams.MATCH_PARENT, Gravity.START));
    }

    public void setGroup(Group group) {
        this.group = group;
        Node playing = group.playing;
        if (playing != null && playing.getParent() != null) {
            show(playing.getParent().getChild(), playing);
        } else {
            show(group.nodes, null);
        }
    }

    /** what the cursor is on, null when the level is empty */
    public Node getCurrentNode() {
        return level != null && position >= 0 && position < level.size() ? level.get(position) : null;
    }

    /** the first node of a list sets the spacing of its items */
    public void setRecyclerViewSpacesItem(Node first) {
        String type = first.getContentType();
        int value = "LB".equals(type) || "LV".equals(type)
                ? 0 : getResources().getDimensionPixelSize(R.dimen.menu_item_spacing);
        if (value != spacing) {
            spacing = value;
            recyclerView.invalidateItemDecorations();
        }
    }

    /** asks the group's loader for the programmes of node, once unless refresh */
    public void requestData(final Node node, boolean refresh) {
        if (group == null || group.loader == null || (node.isRequesting() && !refresh)) {
            return;
        }
        node.setRequesting(true);
        group.loader.load(node, refresh, new Runnable() {
            @Override
            public void run() {
                node.setRequesting(false);
                node.setRequest(true);
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /** goes to the level above; false when the top level shows */
    public boolean goUp() {
        Node parent = level != null && !level.isEmpty() ? level.get(0).getParent() : null;
        if (parent == null) {
            return false;
        }
        show(parent.getParent() != null ? parent.getParent().getChild() : group.nodes, parent);
        return true;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (group == null || level == null) {
            return false;
        }
        int code = event.getKeyCode();
        boolean down = event.getAction() == KeyEvent.ACTION_DOWN;
        switch (code) {
            case KeyEvent.KEYCODE_DPAD_UP:
                if (down && position > 0) {
                    moveTo(position - 1);
                }
                return true;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                if (down && position < level.size() - 1) {
                    moveTo(position + 1);
                }
                return true;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                if (down) {
                    goUp();
                }
                return true;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                if (down) {
                    Node node = getCurrentNode();
                    if (node == null) {
                        return true;
                    }
                    if (!node.isLeaf()) {
                        show(node.getChild(), null);
                    } else if (code != KeyEvent.KEYCODE_DPAD_RIGHT && node instanceof LastNode) {
                        group.playing = node;
                        adapter.setSelectedNode(node);
                        if (group.listener != null) {
                            group.listener.onSelect((LastNode) node);
                        }
                    }
                }
                return true;
            default:
                return false;
        }
    }

    /** shows nodes, with the cursor on at (or on what plays, or on the first node) */
    private void show(List<Node> nodes, Node at) {
        level = nodes;
        Node selected = group.playing != null && nodes.contains(group.playing) ? group.playing : null;
        if (adapter == null) {
            adapter = new MenuRecyclerAdapter(getContext(), nodes, selected, this);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.resetData(nodes, selected);
        }
        int index = at != null ? nodes.indexOf(at) : -1;
        moveTo(index >= 0 ? index : adapter.findSelectedPosition(0));
    }

    private void moveTo(int index) {
        position = index;
        recyclerView.scrollToPosition(index);
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(index);
        if (holder != null) {
            holder.itemView.requestFocus();
        }
    }
}
