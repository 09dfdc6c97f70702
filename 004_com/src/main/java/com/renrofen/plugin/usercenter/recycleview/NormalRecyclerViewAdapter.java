/*
 * Feeds a RecyclerView with a list of points-detail records shown below one header row. Position 0
 * always gets the header view type and a holder inflated from item_point_head. Every later
 * position gets a NormalViewholder whose three TextViews are filled from the record one index
 * lower. setData swaps in a new list and addData appends to the current one, and both then refresh
 * the whole list, so each bind reads whatever items holds at that moment.
 */
package com.renrofen.plugin.usercenter.recycleview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.renrofen.plugin.usercenter.v2.data.point.PointsDetailsDataBean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import tv.newtv.plugin.mainpage.R;

public class NormalRecyclerViewAdapter extends RecyclerView
        .Adapter<RecyclerView.ViewHolder> {

    /**
     * Records shown below the header; row n displays items.get(n - 1). setData replaces this
     * reference with the caller's own list.
     */
    private List<PointsDetailsDataBean> items;
    private Context context;
    private final RecyclerView recyclerView;

    private static final int TYPE_ITEM = 0;
    private static final int TYPE_HEAD = 1;
    private static final int TYPE_FOOTER = 2;
    /**
     * The most recently inflated header view; it is reassigned each time a header holder is
     * created.
     */
    private View headView;

    public NormalRecyclerViewAdapter(Context context, RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        this.context = context;
        items = new ArrayList<PointsDetailsDataBean>();
    }

    @Override
    public int getItemCount() {
        // One extra row for the header at position 0: with 3 records the count is 4, and rows 1 to
        // 3 show records 0 to 2.
        return items.size() + 1;
    }

    /**
     * Appends to the current list rather than replacing it, then rebinds every row.
     */
    public void addData(List<PointsDetailsDataBean> data) {
        items.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * 必须继承的方法
     * 对Item进行绑定的方法。该方法有两个参数：
     * ViewHolder对象(ViewHolder)与位置(position),
     * 将数据和视图关联起来，通过holder找到位置对应的TextView，然后设置数据
     */
    @Override
    @SuppressLint("SetTextI18n")
    public void onBindViewHolder(RecyclerView.ViewHolder holder,
                                 int position) {
        // 对TextView进行设置
        if (holder instanceof NormalViewholder) {
            // Position 0 is the header row and is skipped; only rows from 1 on carry a record.
            if (position > 0) {
                if (items == null || items.size() <= 0) {
                    ((NormalViewholder) holder).titleView.setText("");
                    ((NormalViewholder) holder).pointsView.setText("");
                    ((NormalViewholder) holder).timeView.setText("");
                } else {
                    // Shifts by one to step over the header, so row 1 shows items[0].
                    PointsDetailsDataBean pointsDataBean = items.get(position - 1);
                    if (pointsDataBean == null) {
                        ((NormalViewholder) holder).titleView.setText("");
                        ((NormalViewholder) holder).pointsView.setText("");
                        ((NormalViewholder) holder).timeView.setText("");
                    } else {
                        ((NormalViewholder) holder).titleView.setText(pointsDataBean.getTitle());
                        // A null change counts as 0, so the row shows "0" instead of failing on
                        // unboxing.
                        int integralChange = 0;
                        if (pointsDataBean.getIntegralChange() != null) {
                            integralChange = pointsDataBean.getIntegralChange().intValue();
                        }
                        // Positive values get an explicit plus sign: 5 shows as "+5", while -3 and
                        // 0 show as "-3" and "0" through Integer.toString.
                        if (integralChange > 0) {
                            ((NormalViewholder) holder).pointsView.setText("+"+integralChange);
                        } else {
                            ((NormalViewholder) holder).pointsView.setText(Integer.toString(integralChange));
                        }


                        try {
                            // gmtCreate is parsed with seconds and re-formatted to minutes, so a
                            // time such as 12:30:45 displays as 12:30. A string that does not
                            // match this pattern turns the ParseException into a RuntimeException
                            // thrown from the bind.
                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            SimpleDateFormat sdf   =   new  SimpleDateFormat( "yyyy-MM-dd HH:mm");
                            Date date = simpleDateFormat.parse(pointsDataBean.getGmtCreate());
                            String time = sdf.format(date);
                            ((NormalViewholder) holder).timeView.setText(time);
                        } catch (ParseException e) {
                            throw new RuntimeException(e);
                        }
                    }
                }
            }
        }
    }

    /**
     * 必须继承的方法
     *
     * 创建ViewHolder，返回每一项的布局
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // getItemViewType returns TYPE_HEAD only for position 0, so this branch builds only the
        // header holder; every other type falls through to a record row.
        if(viewType == TYPE_HEAD){
            headView = LayoutInflater.from(context).inflate(R.layout.item_point_head, parent, false);
            return new PointHeadViewHolder(headView);
        }
        View view = LayoutInflater.from(context).inflate(R.layout.item_recycler_grid, parent, false);
        return new NormalViewholder(view);
    }

    /**
     * Keeps the caller's list reference itself, so later changes the caller makes to that list
     * appear on the next bind.
     */
    public void setData(List<PointsDetailsDataBean> data) {
        items = data;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the header; all other positions return 0, which is the same value as
        // TYPE_ITEM.
        if (position == 0) {
            return TYPE_HEAD;
        } else {
            return 0;
        }
    }


    /**
     * Looks up the title, points and time TextViews once from item_recycler_grid, so binding does
     * no view searches.
     */
    public static class NormalViewholder extends RecyclerView.ViewHolder {

        TextView titleView, pointsView, timeView;

        public NormalViewholder(View view) {
            super(view);
            titleView = (TextView) view.findViewById(R.id.operate);
            pointsView = (TextView) view.findViewById(R.id.points);
            timeView = (TextView) view.findViewById(R.id.data);
        }

    }
}
