/*
 * Describes what a menu widget needs from its data source: view-type and layout ids, item count
 * and data list, creating, binding and recycling item holders (binding also gets a selected flag),
 * old-versus-new item checks for identity and content, and focus and click callbacks.
 */
package tv.newtv.cboxtv.v2.widget.menu;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

public interface MenuAdapter<Data, Holder> {
    int getViewType();

    int getLayoutId();

    Holder createViewHolder(View view);

    int getItemLayoutId(int viewType);

    void bindViewHolder(Data data, Holder holder, int position, boolean selected);

    int getItemCount();

    @Nullable
    List<Data> getData();

    int getFocusId();

    boolean areItemsTheSame(@NonNull Data oldItem, @NonNull Data newItem);

    boolean areContentsTheSame(@NonNull Data oldItem, @NonNull Data newItem);

    View getNextFocusView();

    void recycleViewHolder(Holder holder);

    void onFocusChange(Holder holder, boolean hasFocus);

    void onItemClick(Data data, int position);
}
