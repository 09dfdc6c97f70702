/* Stand-in for support leanback-v17 (refused by the registries): small working version on the support RecyclerView. */
package android.support.v17.leanback.widget;

import android.view.View;
import android.view.ViewGroup;

/** Creates and binds the views of one kind of item; used through ItemBridgeAdapter. */
public abstract class Presenter {
    public static class ViewHolder {
        public final View view;

        public ViewHolder(View view) {
            this.view = view;
        }
    }

    public abstract ViewHolder onCreateViewHolder(ViewGroup parent);

    public abstract void onBindViewHolder(ViewHolder viewHolder, Object item);

    public abstract void onUnbindViewHolder(ViewHolder viewHolder);
}
