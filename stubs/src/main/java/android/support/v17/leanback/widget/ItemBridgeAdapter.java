/* Stand-in for support leanback-v17 (refused by the registries): small working version on the support RecyclerView. */
package android.support.v17.leanback.widget;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/** RecyclerView adapter that shows an ArrayObjectAdapter's items through its Presenter. */
public class ItemBridgeAdapter extends RecyclerView.Adapter<ItemBridgeAdapter.ViewHolder> {

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final Presenter.ViewHolder mHolder;

        ViewHolder(Presenter.ViewHolder holder) {
            super(holder.view);
            mHolder = holder;
        }
    }

    private final ArrayObjectAdapter mAdapter;

    public ItemBridgeAdapter(ArrayObjectAdapter adapter) {
        mAdapter = adapter;
        if (adapter != null) {
            adapter.registerObserver(new ArrayObjectAdapter.DataObserver() {
                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    notifyItemRangeInserted(positionStart, itemCount);
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    notifyItemRangeRemoved(positionStart, itemCount);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mAdapter == null ? 0 : mAdapter.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mAdapter.getPresenter().onCreateViewHolder(parent));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        mAdapter.getPresenter().onBindViewHolder(holder.mHolder, mAdapter.get(position));
    }

    @Override
    public void onViewRecycled(ViewHolder holder) {
        mAdapter.getPresenter().onUnbindViewHolder(holder.mHolder);
    }
}
