/*
 * Declares how an item of data type D gets a holder, its layout, data binding, focus styling and
 * selection handling.
 */
package com.renrofen.plugin.usercenter.view;

import android.view.View;

public interface ItemBinder<D, VH> {
    VH createViewHolder(View view);

    void setFocusState(VH vh, int pos, boolean hasFocus);

    void bindData(VH holder, D data);

    void onItemSelected(int position, D data);

    int getLayoutRes();

    int getPosterViewId();
}
