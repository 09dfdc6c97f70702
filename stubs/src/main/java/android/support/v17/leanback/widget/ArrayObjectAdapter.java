/* Stand-in for support leanback-v17 (refused by the registries): small working version on the support RecyclerView. */
package android.support.v17.leanback.widget;

import java.util.ArrayList;
import java.util.List;

/** A list of items shown with one Presenter; changes are reported to the registered observers. */
public class ArrayObjectAdapter {
    /** Receives the changes of an ArrayObjectAdapter. */
    public abstract static class DataObserver {
        public abstract void onItemRangeInserted(int positionStart, int itemCount);

        public abstract void onItemRangeRemoved(int positionStart, int itemCount);
    }

    private final Presenter mPresenter;
    private final List<Object> mItems = new ArrayList<>();
    private final List<DataObserver> mObservers = new ArrayList<>();

    public ArrayObjectAdapter(Presenter presenter) {
        mPresenter = presenter;
    }

    public final Presenter getPresenter() {
        return mPresenter;
    }

    public int size() {
        return mItems.size();
    }

    public Object get(int index) {
        return mItems.get(index);
    }

    public void add(Object item) {
        mItems.add(item);
        int position = mItems.size() - 1;
        for (DataObserver observer : new ArrayList<>(mObservers)) {
            observer.onItemRangeInserted(position, 1);
        }
    }

    public void clear() {
        int count = mItems.size();
        if (count == 0) {
            return;
        }
        mItems.clear();
        for (DataObserver observer : new ArrayList<>(mObservers)) {
            observer.onItemRangeRemoved(0, count);
        }
    }

    public final void registerObserver(DataObserver observer) {
        mObservers.add(observer);
    }
}
