/*
 * Adapter base that makes a finite list look endless. It reports Looper.MAX_VALUE items, starts
 * the selection near the middle of that range, and folds positions back onto the real list with a
 * modulo.
 */
package com.renrofen.libs.widget;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public abstract class BaseNewTvLooperAdapter<D, T extends NewTvViewHolder> extends NewTvAdapter<D,T> {

    protected BaseNewTvLooperAdapter(@NonNull RecyclerView recycleView,
                                     @Nullable AdapterListen<D
                                     > listen,boolean autoPerformClick) {
        super(recycleView, listen,autoPerformClick);
    }


    @Override
    public boolean isLooper() {
        return true;
    }

    @Override
    public D getItemData(int pos) {
        // Position 2500 over 3 items maps to index 1, which is then range-checked before the list
        // lookup.
        int index = Looper.getDataIndex(getDataSize(), pos);
        return getItemCount() > index && index >= 0 ? getData().get(index) : null;
    }

    @Override
    public int getSelectedIndex() {
        return Looper.getDataIndex(getDataSize(), currentPosition);
    }

    @Override
    public int getLooperIndex(int pos) {
        return Looper.getIndex(getDataSize(),pos);
    }

    @Override
    public void setSelected(int selected) {
        // Stores a looped position: selecting index 1 of 3 items sets currentPosition to 2500.
        currentPosition = Looper.getIndex(getDataSize(), selected);
    }

    @Override
    void dispatchClick(int pos) {
        super.dispatchClick(pos);
    }

    @Override
    public int getItemCount() {
        List<D> data = getData();
        return data != null ? Looper.MAX_VALUE : 0;
    }
}
