/*
 * Shows point-exchange beans as rows of three, each row wrapped in a PointsChanngeItem that
 * carries its own row index. updateData() regroups a flat list. On the first load it only stores
 * the rows. When rows already exist, it also publishes each new row through the shared
 * PointsExchangeObservable. Row holders observe that object only while attached to the window, and
 * a holder rebinds in place when an event's index matches the row it shows. The click listener is
 * held through weak references, so clicks after it is collected are dropped.
 */
package com.renrofen.user.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.renrofen.libs.widget.AdapterListen;
import com.renrofen.libs.widget.NewTvAdapter;
import com.renrofen.libs.widget.NewTvViewHolder;
import com.renrofen.user.R;
import com.renrofen.user.v2.data.point.PointExchangeBean;
import com.renrofen.user.v2.view.PointsChanngeItem;
import com.renrofen.user.v2.view.PointsExchangeObservable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class PointsExchangeAdapter extends NewTvAdapter<PointsChanngeItem, PointsExchangeAdapter.PointsExchangeViewHolder> {

    private AdapterListen<PointExchangeBean> listener;
    private List<PointsChanngeItem> items;


    /**
     * The base adapter gets no data; rows only exist after updateData(), which does not notify any
     * change itself.
     */
    public PointsExchangeAdapter(RecyclerView rv, AdapterListen<PointExchangeBean> listener, boolean showFirstFoucs) {
        super(rv, null, showFirstFoucs);
        this.listener = listener;
    }

    @Override
    protected PointsExchangeAdapter.PointsExchangeViewHolder createViewHolder(int viewType, ViewGroup parent) {
        PointsExchangeViewHolder holder = new PointsExchangeViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.point_exchange_item_layout, parent, false), listener);
        return holder;
    }

    @Override
    protected int getFocusDrawableID() {
        return 0;
    }

    @Override
    protected int getItemFocusID() {
        return 0;
    }

    @Nullable
    @Override
    public PointsChanngeItem getItemData(int index) {
        // Returns null before the first updateData() and for any out-of-range index.
        if (items == null || items.size() <= index || index < 0) {
            return null;
        }
        return items.get(index);
    }

    @Override
    protected void onBind(@Nullable PointsChanngeItem data, PointsExchangeAdapter.PointsExchangeViewHolder itemHolder, boolean isSelected) {
        if (itemHolder != null) {
            itemHolder.bindItem(data);
        }
    }

    @Override
    public List<PointsChanngeItem> getData() {
        return items;
    }

    /**
     * Holders observe only while attached, so rows that are off screen ignore change events and
     * are bound normally when they are reused.
     */
    @Override
    public void onViewAttachedToWindow(@NonNull PointsExchangeAdapter.PointsExchangeViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        holder.register();
    }

    /**
     * java.util.Observable keeps strong references to its observers, so detached holders must be
     * removed here to avoid receiving events and being retained.
     */
    @Override
    public void onViewDetachedFromWindow(@NonNull PointsExchangeAdapter.PointsExchangeViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        holder.unregister();
    }

    public void updateData(List<PointExchangeBean> changngeBeanList) {
        // Both branches group the same way; only this one publishes rows. this.items is assigned
        // after the loop, so observers that rebind during it use the row carried in the event, not
        // the adapter's list.
        if (items != null && items.size() > 0) {
            List<PointsChanngeItem> items = new ArrayList<>();
            List<PointExchangeBean> currentRow = null;

            int count = 0;
            for (PointExchangeBean element : changngeBeanList) {
                // 每达到3的倍数时，add到items中，并创建新的currentRow
                if (count % 3 == 0) {
                    if (currentRow != null) {
                        // The row index is the list size before adding, so the third row gets
                        // index 2. The event uses items.size() - 1 after adding, which is the same
                        // index.
                        PointsChanngeItem changngeBeans = new PointsChanngeItem(items.size(), currentRow);
                        items.add(changngeBeans);
                        // The event pairs the row index with the new row, and update() below
                        // compares that index with each holder's boundIndex.
                        PointsExchangeObservable.Companion.get().notifyChange(new PointsExchangeObservable.PointChangeItem(items.size() - 1, changngeBeans));
                    }
                    currentRow = null;
                }

                // currentRow未初始化时初始化
                if (currentRow == null) {
                    currentRow = new ArrayList<>();
                }
                // add
                currentRow.add(element);
                count++;
            }

            // 最后一组若未add则add
            if (currentRow != null) {
                PointsChanngeItem changngeBeans = new PointsChanngeItem(items.size(), currentRow);
                items.add(changngeBeans);
                PointsExchangeObservable.Companion.get().notifyChange(new PointsExchangeObservable.PointChangeItem(items.size() - 1, changngeBeans));
            }


            this.items = items;
        } else {
            List<PointsChanngeItem> items = new ArrayList<>();
            List<PointExchangeBean> currentRow = null;

            int count = 0;
            for (PointExchangeBean element : changngeBeanList) {
                // 每达到3的倍数时，add到items中，并创建新的currentRow
                if (count % 3 == 0) {
                    if (currentRow != null) {
                        items.add(new PointsChanngeItem(items.size(), currentRow));
                    }
                    currentRow = null;
                }

                // currentRow未初始化时初始化
                if (currentRow == null) {
                    currentRow = new ArrayList<>();
                }
                // add
                currentRow.add(element);
                count++;
            }

            // 最后一组若未add则add
            if (currentRow != null) {
                // The first load builds rows with the same indices but publishes nothing.
                items.add(new PointsChanngeItem(items.size(), currentRow));
            }


            this.items = items;
        }
    }


    static class PointsExchangeViewHolder extends NewTvViewHolder implements Observer {

        List<PointsExchangeItemHolder> itemHolders;
        String[] tagNames = new String[]{"point_item_001", "point_item_002", "point_item_003"};
        /**
         * Stays -1 until the first bind, so no event index, which is always 0 or more, matches an
         * unbound holder.
         */
        int boundIndex = -1;

        private WeakReference<PointsExchangeObservable> observableRef;

        public PointsExchangeViewHolder(View itemView, AdapterListen<PointExchangeBean> listener) {
            super(itemView);
            itemHolders = new ArrayList<>();
            int i = 0;
            for (String tagName : tagNames) {
                View view = itemView.findViewWithTag(tagName);
                if (view != null) {
                    // Each slot gets its own weak reference to the listener, so the holder does
                    // not keep the listener alive.
                    itemHolders.add(new PointsExchangeItemHolder(view, getAdapterPosition() * tagNames.length + i, new WeakReference<>(listener)));
                }
                i++;
            }

            // The observable is captured once here; register() and unregister() do nothing once it
            // has been collected.
            observableRef = new WeakReference<>(PointsExchangeObservable.Companion.get());
        }


        public void bindItem(PointsChanngeItem t) {
            if (t == null) {
                return;
            }
            // Positions come from the row's own index, not from getAdapterPosition(). For example,
            // row 4, slot 2 gives 14. Hidden slots also get a position.
            boundIndex = t.getIndex();
            int i = 0;
            for (PointsExchangeItemHolder itemHolder : itemHolders) {
                itemHolder.position = boundIndex * tagNames.length + i;
                if (t.getData().size() <= i) {
                    itemHolder.hide();//超出数量的隐藏
                } else {
                    itemHolder.bindData(t.getData().get(i));
                }
                i++;
            }
        }

        public void register() {
            PointsExchangeObservable pointsExchangeObservable = observableRef.get();
            if (pointsExchangeObservable != null) {
                pointsExchangeObservable.addObserver(this);
            }
        }

        public void unregister() {
            PointsExchangeObservable pointsExchangeObservable = observableRef.get();
            if (pointsExchangeObservable != null) {
                pointsExchangeObservable.deleteObserver(this);
            }
        }


        /**
         * Events of other types, or for another row index, are ignored. A matching event rebinds
         * this holder with the row carried in the event.
         */
        @Override
        public void update(Observable o, Object arg) {
            //noinspection ConstantConditions
            if (arg instanceof PointsExchangeObservable.PointChangeItem) {
                PointsExchangeObservable.PointChangeItem pointChangeItem = (PointsExchangeObservable.PointChangeItem) arg;
                if (pointChangeItem.getIndex() == boundIndex) {
                    bindItem((PointsChanngeItem) pointChangeItem.getData());
                }
            }
        }

        @SuppressWarnings("ConstantConditions")
        static class PointsExchangeItemHolder {
            PointsExchangeItemLayout poster;
            private PointExchangeBean item;
            private int position;
            private WeakReference<AdapterListen<PointExchangeBean>> listenerRef;
            View itemView;

            PointsExchangeItemHolder(View view, int position, WeakReference<AdapterListen<PointExchangeBean>> listenerRef) {
                this.listenerRef = listenerRef;
                this.position = position;
                this.itemView = view;
                poster = view.findViewWithTag("poster");
                itemView.setOnClickListener(new View.OnClickListener() {//点击事件
                    @Override
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        // When the listener has been collected, the click is ignored.
                        AdapterListen<PointExchangeBean> listener = listenerRef.get();
                        if (listener != null) {
                            listener.onItemClick(item, PointsExchangeItemHolder.this.position);
                        }
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });
                itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        poster.setSelect(hasFocus);
                    }
                });
            }

            private void show() {
                itemView.setFocusable(true);
                itemView.setVisibility(View.VISIBLE);
            }

            public void bindData(PointExchangeBean data) {
                this.item = data;
                show();
                poster.setData(data);
            }

            /**
             * INVISIBLE keeps the slot's space in the row. Making it non-focusable keeps D-pad
             * focus off empty slots.
             */
            public void hide() {
                itemView.setFocusable(false);
                itemView.setVisibility(View.INVISIBLE);
            }

            public void setTextSafely(TextView view, String text) {
                if (view != null) {
                    view.setText(text);
                }
            }
        }


    }


}
