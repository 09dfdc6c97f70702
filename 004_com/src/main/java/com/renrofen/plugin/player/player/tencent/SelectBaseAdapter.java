/*
 * An abstract base for grid adapters that hold one list of elements and register themselves as
 * their own action handle. Subclasses read the stored data, listeners and display flags (vipImg,
 * tidbit, content) when binding. The default focus and click handlers do nothing, so subclasses
 * override what they need. setData refreshes only when handed a different list object, so changing
 * the current list in place and passing it again does not notify.
 */
package com.renrofen.plugin.player.player.tencent;

import android.util.Log;

import com.renrofen.OnItemClickListener;
import com.renrofen.libs.widget.GridActionHandle;
import com.renrofen.libs.widget.GridAdapter;
import com.renrofen.libs.widget.GridViewHolder;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class SelectBaseAdapter<T extends GridViewHolder,E>  extends GridAdapter<T,E>
        implements GridActionHandle<T,E> {
    protected
    List<E> data;
    protected
    OnFocusChangeListener   listener;
    protected
    OnItemClickListener     onItemClickListener;
    protected int vipImg;
    protected
    boolean tidbit = false;
    protected
    Object content;

    public SelectBaseAdapter() {
        super(true);
        setGridActionHandle(this);
    }

    void setOnFocusListener(OnFocusChangeListener listener) {
        this.listener = listener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    /**
     * Logs at error level on every call, then stores the position.
     */
    void setCurrentSelect(int index) {
        Log.e("TencentBottomMenuPopupW", "setCurrentSelect: "+index );
        setSelectedPosition(index);

    }

    public int getCurrentSelect() {
        return getSelectedPosition();
    }

    void setData(List<E> data) {
        // The check compares references, not contents.
        if (this.data != data){
            this.data = data;
            notifyDataSetChanged();
        }
    }


    @Nullable
    @Override
    public List<E> getData() {
        return data;
    }

    public void setVipImg(int vipImg) {
        this.vipImg = vipImg;
    }

    public void setTidbit(boolean tidbit) {
        this.tidbit = tidbit;
    }

    @Override
    public int getItemCount() {
        return data != null ? data.size() : 0;
    }

    @Override
    public void onItemFocusChange(@NotNull T viewHolder, boolean focused, @Nullable E data) {

    }

    @Override
    public void onItemClick(@NotNull T t, @Nullable E data) {

    }

    @Override
    public boolean useFocusInsteadOfClick() {
        return false;
    }
}
