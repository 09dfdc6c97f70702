/*
 * Feeds a RecyclerView menu from a list of Node items, using a plain title row or a numbered row
 * for each item and drawing the backgrounds that mark the selected and the focused row. The list
 * and the selected node come in through the constructor or the setters, and each setter triggers a
 * full rebind. applySpacing passes the first node to the MenuGroup for its item spacing. When a
 * LastNode with a live-broadcast content type is bound, the row shows the title of the program
 * found by ProgramIndexer, or asks the MenuGroup to fetch programs. The views of the selected row
 * and of position 0 are stored in the inherited fields headerView, footerView and focusView.
 */
package com.renrofen.plugin.player.menu;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.renrofen.plugin.player.R;
import com.renrofen.plugin.player.menu.model.LastNode;
import com.renrofen.plugin.player.menu.model.Node;
import com.renrofen.plugin.player.menu.model.Program;
import com.renrofen.plugin.player.player.corner.ProgramIndexer;

import java.util.List;

public final class MenuAdapter2 extends MenuAdapter {

  private MenuGroup menuGroup;
  private List<Node> nodes;
  /**
   * isSelectedNode compares this by reference, so only the same Node instance counts as selected,
   * not an equal one.
   */
  private Node selectedNode;

  public MenuAdapter2(Context context, List<Node> nodes, Node selectedNode,
      MenuGroup menuGroup) {
    super(context);
    this.nodes = nodes;
    this.selectedNode = selectedNode;
    this.menuGroup = menuGroup;
    applySpacing();
    // Stable ids come from getItemId, which uses each node's hashCode.
    setHasStableIds(true);
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(
      ViewGroup parent, int viewType) {
    RecyclerView.ViewHolder holder = null;
    // Type 0 inflates the title-only layout and type 1 the layout with number and playing title,
    // matching the values getItemViewType returns.
    if (viewType == 0) {
      View view = LayoutInflater.from(context).inflate(
          R.layout.item_menu, parent, false);
      holder = new MenuAdapter2.TitleViewHolder(view);
    } else if (viewType == 1) {
      View view = LayoutInflater.from(context).inflate(
          R.layout.item_menu_lb_number, parent, false);
      holder =new MenuAdapter2.NumberViewHolder(view);
    }
    return holder;
  }

  @Override
  public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
    final Node node = nodes.get(position);
    // This reset comes first because holders are recycled: a view last used for a selected or
    // focused row would otherwise keep its old background.
    holder.itemView.setBackgroundResource(R.color.color_transparent);
    // Binding the first row refreshes the spacing from the current first node.
    if (position == 0) {
      menuGroup.setRecyclerViewSpacesItem(node);
    }
    if (holder instanceof MenuAdapter2.TitleViewHolder) {
      MenuAdapter2.TitleViewHolder itemHolder = (MenuAdapter2.TitleViewHolder) holder;
      itemHolder.nameView.setText(node.getTitle());
    } else if (holder instanceof NumberViewHolder) {
      NumberViewHolder numberHolder = (NumberViewHolder) holder;
      numberHolder.nameView.setText(node.getTitle());
      if (node instanceof LastNode) {
        LastNode node1 = (LastNode) node;
        // The title is cleared before the live check so a recycled holder never shows the previous
        // row's program title.
        numberHolder.playTitleView.setText("");
        numberHolder.numberView.setText(node1.alternateNumber);
        if (isLiveBroadcast(node.getContentType())) {
          if (node.getPrograms().size() > 0) {
            List<Program> programs = node.getPrograms();
            // findPlayingIndex searches this list starting at index 0, and its result indexes back
            // into the same list.
            Program program =
                programs.get(ProgramIndexer.findPlayingIndex(programs, 0));
            numberHolder.playTitleView.setText(program.getTitle());
          } else {
            // A request is skipped only when the node reports both isRequest and isRequesting as
            // true.
            if (!node.isRequest() || !node.isRequesting()) {
              menuGroup.requestPrograms(node, false);
            }
          }
        }
      }
    }
    // The selected row gets its own background and becomes the header and footer reference; the
    // focus check below can override that background.
    if (isSelectedNode(node)) {
      holder.itemView.setBackgroundResource(R.drawable.xuanhong);
      headerView = holder.itemView;
      footerView = holder.itemView;
    }
    // This covers a holder rebound while it already has focus, because the listener set below
    // fires only on later focus changes.
    if (holder.itemView.hasFocus()) {
      holder.itemView.setBackgroundResource(R.drawable.one_focus);
      setHighlighted(holder, true);
    }
    // The listener is set again at every bind so it captures this position's node and holder, not
    // those of an earlier use.
    holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
          v.setBackgroundResource(R.drawable.one_focus);
          setHighlighted(holder, true);
          // A short toast appears when the node with this fixed id has no children.
          if (TextUtils.equals("轮播收藏", node.getId()) &&
              node.getChild().size() == 0) {
            Toast.makeText(context, "暂无内容,欢迎您去收藏.", Toast.LENGTH_SHORT).show();
          }
        } else {
          // On focus loss the row falls back to the selected background or to transparent, the
          // same as onBindViewHolder would draw.
          if (isSelectedNode(node)) {
            v.setBackgroundResource(R.drawable.xuanhong);
            setHighlighted(holder, false);
          } else {
            v.setBackgroundResource(R.color.color_transparent);
            setHighlighted(holder, false);
          }
        }
      }
    });
    // Position 0's view is kept as focusView and is overwritten each time that row binds.
    if (position == 0) {
      focusView = holder.itemView;
    }
  }

  /**
   * Sets the selected state on the name view alone for title rows, and on both name and
   * playing-title views for number rows.
   */
  private static void setHighlighted(RecyclerView.ViewHolder holder, boolean isSelected) {
    if (holder instanceof MenuAdapter2.TitleViewHolder) {
      MenuAdapter2.TitleViewHolder itemHolder = (MenuAdapter2.TitleViewHolder) holder;
      itemHolder.nameView.setSelected(isSelected);
    } else if (holder instanceof MenuAdapter2.NumberViewHolder) {
      MenuAdapter2.NumberViewHolder itemHolder = (MenuAdapter2.NumberViewHolder) holder;
      itemHolder.playTitleView.setSelected(isSelected);
      itemHolder.nameView.setSelected(isSelected);
    }
  }

  @Override
  public int getItemCount() {
    return nodes.size();
  }

  @Override
  public int getItemViewType(int position) {
    // The number layout is used for live-broadcast types and for content type "LV"; every other
    // type gets the title layout.
    if (isLiveBroadcast(nodes.get(position).getContentType()) || "LV".equals(nodes.get(position)
        .getContentType())) {
      return 1;
    }
    return 0;
  }

  @Override
  public long getItemId(int position) {
    return nodes.get(position).hashCode();
  }

  public Node getNode(int position) {
    return nodes.get(position);
  }

  /**
   * The current selection is kept; setNodesAndSelection also clears headerView so a view from the
   * old list is not kept as the header.
   */
  public void setNodes(List<Node> nodes) {
    this.nodes = nodes;
    applySpacing();
    notifyDataSetChanged();
  }

  public void setNodesAndSelection(List<Node> nodes, Node selectedNode) {
    this.nodes = nodes;
    this.selectedNode = selectedNode;
    headerView = null;
    applySpacing();
    notifyDataSetChanged();
  }

  private void applySpacing() {
    if (nodes != null && nodes.size() > 0) {
      menuGroup.setRecyclerViewSpacesItem(nodes.get(0));
    }
  }

  /**
   * Every row is rebound because the old and new selected positions are not tracked.
   */
  public void setSelectedNode(Node selectedNode) {
    this.selectedNode = selectedNode;
    notifyDataSetChanged();
  }

  /**
   * Returns the first index that holds the selected instance, or defaultPosition when none does,
   * as with an empty list.
   */
  public int findSelectedPosition(int defaultPosition) {
    for (int i = 0; i < nodes.size(); i++) {
      if (isSelectedNode(nodes.get(i))) {
        return i;
      }
    }
    return defaultPosition;
  }

  public boolean isSelectedNode(Node node) {
    return node == selectedNode;
  }

  final class TitleViewHolder extends RecyclerView.ViewHolder {
    public TextView nameView;

    public TitleViewHolder(View v) {
      super(v);
      nameView = (TextView) v.findViewById(R.id.tv_video_name);
    }
  }

  final class NumberViewHolder extends RecyclerView.ViewHolder {
    public TextView numberView;
    public TextView nameView;
    public TextView playTitleView;

    public NumberViewHolder(View view) {
      super(view);
      numberView = (TextView) view.findViewById(R.id.tv_lb_number);
      nameView = (TextView) view.findViewById(R.id.tv_video_name);
      playTitleView = (TextView) view.findViewById(R.id.tv_play_title);
    }
  }
}
