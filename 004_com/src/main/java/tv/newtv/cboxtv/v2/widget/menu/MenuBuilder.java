package tv.newtv.cboxtv.v2.widget.menu;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import java.util.List;

/**
 * 通用的菜单数据构建器
 * @param <Data> 菜单数据格式
 * @param <Holder> 菜单 itemViewHolder
 */
public interface MenuBuilder<Data, Holder> {

    /**
     * 菜单处于第几级
     * @Return 从 0 开始
     */
    int getMenuLevel();

    /**
     * 菜单数据
     * @Return 一级菜单数据不为 null
     */
    @Nullable List<Data> getData();

    /**
     * 菜单 Adapter 的唯一 Id(同个页面除菜单外的其他 Adapter)
     */
    int getFocusId();

    /**
     * 菜单 item margin
     */
    int getItemGap();

    /**
     * 创建 ItemViewHolder
     * @param parent ItemViewHolder 的父布局
     */
    Holder createViewHolder(View parent);

    /**
     * 获取不同 ViewType 的 Layout id
     * @param viewType 视图类型
     * @return Layout id
     */
    int getItemLayout(int viewType);

    /**
     * 绑定数据
     * @param data item 数据
     * @param holder ItemViewHolder
     * @param position item adapter 对应的 index
     * @param hasFocus 是否获取焦点
     */
    void bindData(Data data, Holder holder, int position, boolean hasFocus);

    /**
     * 判断是否为同一个 item
     * @param oldItem
     * @param newItem
     */
    boolean areItemsTheSame(@NonNull Data oldItem, @NonNull Data newItem);

    /**
     * 判断数据是否相同
     * @param oldItem
     * @param newItem
     */
    boolean areContentsTheSame(@NonNull Data oldItem, @NonNull Data newItem);

    /**
     * 焦点变化时分发给 ViewHolder 使之选中状态
     * @param holder 焦点变化所在的 ViewHolder
     * @param hasFocus 是否获取焦点
     */
    void onFocusChange(Holder holder, boolean hasFocus);

    /**
     * 点击事件
     * @param data
     * @param focusAdapterIndex
     */
    void onItemClick(Data data, int focusAdapterIndex);

    /**
     * 从父 RecyclerView 脱离时调用
     * @param holder
     */
    void unBind(Holder holder);

    /**
     * 获取当前"最后"激活的menu的item focus
     * @return
     */
    View getNextFocusView();

    /**
     * 获取第一个焦点index
     * @return default is 0
     */
    default int getFocusIndex() {
        // Index of the item that takes focus first. A builder that does not override this starts
        // focus on the first item, so an empty menu list needs its own handling.
        return 0;
    }
}
