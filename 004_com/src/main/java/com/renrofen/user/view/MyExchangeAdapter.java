/*
 * Shows exchange beans as rows of three in a RecyclerView. groupIntoRows() splits a flat list into
 * row lists, and getData() and getItemData() serve those rows to the base adapter. Each row holder
 * wraps up to three tagged slots in item holders. Binding fills a slot per bean and hides the
 * unused ones. A click reports the bean and its flat index (row × 3 + slot) to the listener.
 */
package com.renrofen.user.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.renrofen.libs.widget.AdapterListen;
import com.renrofen.libs.widget.NewTvAdapter;
import com.renrofen.libs.widget.NewTvViewHolder;
import com.renrofen.user.R;
import com.renrofen.user.v2.data.point.MyExchangeBean;

import java.util.ArrayList;
import java.util.List;

public class MyExchangeAdapter extends NewTvAdapter<List<MyExchangeBean>, MyExchangeAdapter.MyExchangeViewHolder> {

    private AdapterListen<MyExchangeBean> listener;
    private List<List<MyExchangeBean>> rows;

    /**
     * The base adapter gets no data; rows only exist after groupIntoRows(), which does not notify
     * any change itself.
     */
    public MyExchangeAdapter(RecyclerView rv, AdapterListen<MyExchangeBean> listener, boolean showFirstFocus) {
        super(rv, null, showFirstFocus);
        this.listener = listener;
    }

    @Override
    protected MyExchangeAdapter.MyExchangeViewHolder createViewHolder(int viewType, ViewGroup parent) {
        return new MyExchangeAdapter.MyExchangeViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.my_exchange_item_layout, parent, false), listener);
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
    public List<MyExchangeBean> getItemData(int index) {
        // Returns null until groupIntoRows() has run, and for any index outside the row list.
        if (rows == null || rows.size() <= index || index < 0) {
            return null;
        }
        return rows.get(index);
    }

    @Override
    protected void onBind(@Nullable List<MyExchangeBean> data, MyExchangeAdapter.MyExchangeViewHolder itemHolder, boolean isSelected) {
        if (itemHolder != null) {
            itemHolder.bindItems(data);
        }
    }

    @Override
    public List<List<MyExchangeBean>> getData() {
        return rows;
    }

    /*
     * 重新排列数据（3个一组分组），数据为3的倍数时最后一组为满，否则可能为2，1
     */
    public void groupIntoRows(List<MyExchangeBean> source) {
        // Trace with 7 beans: at count 3 the first row is closed, at count 6 the second, and the
        // leftover bean forms a last row, giving sizes 3, 3, 1. An empty source yields no rows; a
        // null source throws NullPointerException.
        List<List<MyExchangeBean>> rows = new ArrayList<>();
        List<MyExchangeBean> currentRow = null;

        int count = 0;
        for (MyExchangeBean element : source) {
            // 每达到3的倍数时，add到rows中，并创建新的currentRow
            if (count % 3 == 0) {
                if (currentRow != null) {
                    rows.add(currentRow);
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
            rows.add(currentRow);
        }

        // The field is replaced as a whole, so lists returned earlier by getData() keep the old
        // rows.
        this.rows = rows;
    }

    static class MyExchangeViewHolder extends NewTvViewHolder {

        List<MyExchangeItemHolder> itemHolders;
        /**
         * These tags are looked up in each row layout. A missing tag skips that slot, but i still
         * advances, so the remaining slots keep their numbering.
         */
        String[] tagNames = new String[]{"point_item_001", "point_item_002", "point_item_003"};

        public MyExchangeViewHolder(View itemView, AdapterListen<MyExchangeBean> listener) {
            super(itemView);
            itemHolders = new ArrayList<>();
            int i = 0;
            for (String tagName : tagNames) {
                View view = itemView.findViewWithTag(tagName);
                if (view != null) {
                    // At construction the holder is not bound yet, so getAdapterPosition() returns
                    // NO_POSITION (-1). These starting positions are placeholders that bindItems()
                    // overwrites.
                    itemHolders.add(new MyExchangeItemHolder(view, getAdapterPosition() * tagNames.length + i, listener));
                }
                i++;
            }
        }


        /**
         * A null row leaves all slots as they were. Slots past the row's size are hidden. Bound
         * slots get flat position row × 3 + slot; for example, row 2, slot 1 gives 7.
         */
        public void bindItems(List<MyExchangeBean> list) {
            if (list == null) {
                return;
            }
            int i = 0;
            for (MyExchangeItemHolder itemHolder : itemHolders) {
                if (list.size() <= i) {
                    itemHolder.hide();//超出数量的隐藏
                } else {
                    itemHolder.position = getAdapterPosition() * tagNames.length + i;
                    itemHolder.bindData(list.get(i));
                }
                i++;
            }
        }

        @SuppressWarnings("ConstantConditions")
        static class MyExchangeItemHolder {
            /**
             * Found by the tag "poster" inside the slot view.
             */
            MyExchangeItemLayout poster;
            private MyExchangeBean item;
            private int position;
            private AdapterListen<MyExchangeBean> listener;
            View itemView;

            MyExchangeItemHolder(View view, int position, AdapterListen<MyExchangeBean> listener) {
                this.listener = listener;
                this.position = position;
                this.itemView = view;
                poster = view.findViewWithTag("poster");
                itemView.setOnClickListener(new View.OnClickListener() {//点击事件
                    @Override
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        // item and position are read when the click happens, so they reflect the
                        // latest binding rather than the values at construction.
                        listener.onItemClick(item, MyExchangeItemHolder.this.position);
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });
                itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        // The poster's selected look follows the slot's focus.
                        poster.setSelect(hasFocus);
                    }
                });
            }

            private void show() {
                itemView.setFocusable(true);
                itemView.setVisibility(View.VISIBLE);
            }

            public void bindData(MyExchangeBean data) {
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
