/*
 * Fills a menu RecyclerView from a list of Node objects. Each row is a plain title row or a
 * numbered row, depending on the node's content type, and one selected node is highlighted.
 * Binding passes the first node to the owning MenuGroup. A numbered carousel row that has no
 * programs asks the group to load them. The selected node is matched by identity. resetData,
 * setData and setSelectedNode replace the state and then redraw every row with
 * notifyDataSetChanged.
 */
package com.renrofen.plugin.player.menu;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.renrofen.plugin.player.menu.model.LastNode;
import com.renrofen.plugin.player.menu.model.Node;
import com.renrofen.user.R;
import com.renrofen.utils.ToastUtil;

import java.util.List;

public class MenuRecyclerAdapter extends BaseMenuRecyclerAdapter {

    private static final int TYPE_ITEM = 0;
    private static final int TYPE_NUMBER_ITEM = 1;

    private List<Node> nodes;
    private Node selectedNode;
    /**
     * Owner that gets told which node comes first and that loads programs for nodes still missing
     * them.
     */
    private MenuGroup menuGroup;

    public MenuRecyclerAdapter(Context context, List<Node> nodes, Node selectedNode, MenuGroup menuGroup) {
        super(context);
        this.nodes = nodes;
        this.selectedNode = selectedNode;
        this.menuGroup = menuGroup;
        updateSpacesItem();
        // Stable ids come from each node's hashCode, so a node's hash must stay the same while it
        // is in the list.
        setHasStableIds(true);
    }

    /**
     * Passes the first node to the MenuGroup. A null or empty list passes nothing and leaves the
     * group's earlier value in place.
     */
    private void updateSpacesItem() {
        if (nodes != null && nodes.size() > 0) {
            menuGroup.setRecyclerViewSpacesItem(nodes.get(0));
        }
    }

    /**
     * Title rows only toggle their title text. Numbered rows toggle both the name and the
     * play-title text, while the number text keeps its state.
     */
    private void setHolderSelected(RecyclerView.ViewHolder holder, boolean selected) {
        if (holder instanceof TitleViewHolder) {
            ((TitleViewHolder)holder).titleView.setSelected(selected);
        } else if (holder instanceof NumberViewHolder) {
            ((NumberViewHolder)holder).playTitleView.setSelected(selected);
            ((NumberViewHolder)holder).nameView.setSelected(selected);
        }
    }

    @Override
    public int getItemCount() {
        return nodes.size();
    }

    @Override
    public long getItemId(int position) {
        return nodes.get(position).hashCode();
    }


    @Override
    public int getItemViewType(int position) {
        // Carousel content types and the literal "LV" type get the numbered layout. Every other
        // type, including null, gets the plain title layout.
        if (isCarouselType(nodes.get(position).getContentType()) || "LV".equals(nodes.get(position).getContentType())) {
            return TYPE_NUMBER_ITEM;
        }
        return TYPE_ITEM;
    }

    /**
     * 查找到当前选中的位置
     */
    public int findSelectedPosition(int defaultSelectedPosition){
        // Nodes are compared by reference, so the first entry that is the selected object wins. If
        // no entry matches, the caller's default is returned. For example, with nodes [a, b, c]
        // and b selected the result is 1, and with nothing matching it is defaultSelectedPosition.
        int selectPosition = defaultSelectedPosition;
        for (int i = 0; i < nodes.size(); i++) {
            if (isSelectedNode(nodes.get(i))) {
                selectPosition = i;
                break;
            }
        }
        return selectPosition;
    }

    public Node getItem(int position) {
        return nodes.get(position);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final Node node = nodes.get(position);
        // Recycled views may still carry an old highlight, so the background is cleared before the
        // state below is applied again.
        holder.itemView.setBackgroundResource(R.color.color_transparent);
        if (position == 0) {
            try {
                menuGroup.setRecyclerViewSpacesItem(node);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (holder instanceof TitleViewHolder) {
            ((TitleViewHolder) holder).titleView.setText(node.getTitle());
        } else if (holder instanceof NumberViewHolder) {
            ((NumberViewHolder) holder).nameView.setText(node.getTitle());
            if (node instanceof LastNode) {
                LastNode lastNode = (LastNode) node;
                ((NumberViewHolder) holder).playTitleView.setText("");
                ((NumberViewHolder) holder).numberView.setText(lastNode.alternateNumber);
                if (isCarouselType(node.getContentType())) {
                    if (node.getPrograms().size() > 0) {
                        // The shown program is the entry ProgramIndexUtil picks, starting from
                        // index 0.
                        java.util.List<com.renrofen.plugin.player.menu.model.Program> programs = node.getPrograms();
                        ((NumberViewHolder) holder).playTitleView.setText(programs.get(
                                com.renrofen.plugin.player.player.util.ProgramIndexUtil.getValidIndex(programs, 0))
                                .getTitle());
                    } else {
                        // Loads programs unless both isRequest and isRequesting are true.
                        if (!node.isRequest() || !node.isRequesting()) {
                            menuGroup.requestData(node, false);
                        }
                    }
                }
            }
        }
        if (isSelectedNode(node)) {
            holder.itemView.setBackgroundResource(R.drawable.xuanhong);
            // The base-class fields keep the view of the last bound selected row. resetData clears
            // selectedView.
            selectedItemView = holder.itemView;
            selectedView = holder.itemView;
        }
        // A view that already has focus gets no focus-change callback, so the focus look is
        // applied here directly.
        if (holder.itemView.hasFocus()) {
            holder.itemView.setBackgroundResource(com.renrofen.cboxtv.R.drawable.one_focus);
            setHolderSelected(holder, true);
        }
        holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    v.setBackgroundResource(com.renrofen.cboxtv.R.drawable.one_focus);
                    setHolderSelected(holder, true);
                    // Focusing the node with this specific id shows a toast when it has no
                    // children.
                    if (TextUtils.equals("轮播收藏", node.getId())) {
                        if (node.getChild().size() == 0) {
                            ToastUtil.createToast(context, "暂无内容,欢迎您去收藏.", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    // When focus leaves, the row falls back to the selected drawable or to
                    // transparent, matching the rules used at bind time.
                    if (isSelectedNode(node)) {
                        v.setBackgroundResource(R.drawable.xuanhong);
                        setHolderSelected(holder, false);
                    } else {
                        v.setBackgroundResource(R.color.color_transparent);
                        setHolderSelected(holder, false);
                    }
                }
            }
        });
        if (position == 0) {
            // Kept in a base-class field, and updated whenever position 0 is rebound.
            firstItemView = holder.itemView;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType only returns these two types, so one of the branches always creates a
        // holder.
        RecyclerView.ViewHolder holder = null;
        if (viewType == TYPE_ITEM) {
            View view = LayoutInflater.from(context).inflate(com.renrofen.cboxtv.R.layout.item_menu, parent, false);
            holder = new TitleViewHolder(view);
        } else if (viewType == TYPE_NUMBER_ITEM) {
            View view = LayoutInflater.from(context).inflate(com.renrofen.cboxtv.R.layout.item_menu_lb_number, parent, false);
            holder = new NumberViewHolder(view);
        }
        return holder;
    }

    public boolean isSelectedNode(Node node) {
        return node == selectedNode;
    }

    public void resetData(List<Node> nodes, Node selectedNode) {
        this.nodes = nodes;
        this.selectedNode = selectedNode;
        // The old selected view belongs to the previous list, so it is dropped until a new
        // selected row is bound.
        this.selectedView = null;
        updateSpacesItem();
        notifyDataSetChanged();
    }

    public void setSelectedNode(Node selectedNode) {
        this.selectedNode = selectedNode;
        // Redraws every row, because both the old and the new selected rows need new backgrounds.
        notifyDataSetChanged();
    }

    public void setData(List<Node> nodes) {
        this.nodes = nodes;
        updateSpacesItem();
        notifyDataSetChanged();
    }

    class TitleViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;

        public TitleViewHolder(View view) {
            super(view);
            titleView = (TextView) view.findViewById(com.renrofen.cboxtv.R.id.tv_video_name);
        }
    }

    class NumberViewHolder extends RecyclerView.ViewHolder {
        public TextView numberView;
        public TextView nameView;
        public TextView playTitleView;

        public NumberViewHolder(View view) {
            super(view);
            numberView = (TextView) view.findViewById(com.renrofen.cboxtv.R.id.tv_lb_number);
            nameView = (TextView) view.findViewById(com.renrofen.cboxtv.R.id.tv_video_name);
            playTitleView = (TextView) view.findViewById(com.renrofen.cboxtv.R.id.tv_play_title);
        }
    }
}
