/*
 * Shows a points history as one header row followed by one row per PointsDetailsDataBean. Adapter
 * position 0 is the header, and position n maps to dataList index n-1, which is why getItemCount
 * adds one. addData appends and setData replaces the list, and both rebind everything through
 * notifyDataSetChanged. Each row shows the title, the signed points change and the creation time
 * cut to minutes.
 */
package com.renrofen.user.recycleview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.renrofen.user.v2.data.point.PointsDetailsDataBean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import tv.newtv.plugin.mainpage.R;

public class NormalRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private static final int TYPE_NORMAL = 0; // 基本布局

    private static final int TYPE_HEAD = 1; //head

    private static final int TYPE_OTHER = 2;

    /**
     * Last inflated header view; it is overwritten each time a header holder is created.
     */
    private View headView;

    private Context context; // 上下文对象

    private final RecyclerView recyclerView;
    /**
     * Row data. setData stores the caller's list object itself, so later changes the caller makes
     * show up on the next bind.
     */
    private List<PointsDetailsDataBean>dataList;

    public NormalRecyclerViewAdapter(Context context, RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        this.context = context;
        dataList=new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        // One extra slot for the header, so an empty list still shows the header.
        return dataList.size()+1;
    }

    /**
     * Appends to whichever list is current, including a list handed in through setData.
     */
    public  void  addData(List<PointsDetailsDataBean>list){
        dataList.addAll(list);
        notifyDataSetChanged();

    }

    /**
     * Header rows keep their inflated content; only NormalViewholder rows at positions above 0 are
     * filled, and a null entry or an empty list blanks all three texts.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // position 0 is the header
        if (holder instanceof NormalViewholder && position > 0) {
            if (dataList != null && dataList.size()>0) {
                PointsDetailsDataBean message = dataList.get(position-1);
                if(message!=null){
                    ((NormalViewholder) holder).operateView.setText(message.getTitle());
                    int point = 0;
                    // A null change is shown as 0.
                    if(message.getIntegralChange()!=null){
                        point = message.getIntegralChange();
                    }
                    // Positive values get an explicit plus sign; others use their own form, so 5
                    // shows "+5", -3 shows "-3" and 0 shows "0".
                    if(point >0){
                        ((NormalViewholder) holder).pointsView.setText("+" + point);
                    }else{
                        ((NormalViewholder) holder).pointsView.setText(Integer.toString(point));
                    }
                    // Parses the full timestamp with seconds and reformats it to minutes.
                    try {
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        SimpleDateFormat format2 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                        // A ParseException is swallowed, so the date view keeps whatever text it
                        // had, which on a recycled holder can be another row's date.
                        String date = format2.format(format.parse(message.getGmtCreate()));
                        ((NormalViewholder) holder).dataView.setText(date);

                    } catch (ParseException e) {
                    }
                }else{
                    ((NormalViewholder) holder).operateView.setText("");
                    ((NormalViewholder) holder).pointsView.setText("");
                    ((NormalViewholder) holder).dataView.setText("");
                }
            }else{
                ((NormalViewholder) holder).operateView.setText("");
                ((NormalViewholder) holder).pointsView.setText("");
                ((NormalViewholder) holder).dataView.setText("");
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Only position 0 yields TYPE_HEAD, so every other position gets the row layout.
        if (viewType == TYPE_HEAD) {
            headView = LayoutInflater.from(context).inflate(R.layout.item_point_head, parent, false);
            return new PointHeadViewHolder(headView);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.item_recycler_grid, parent, false);
            return new NormalViewholder(view);
        }
    }

    public void setData(List<PointsDetailsDataBean> list) {
        dataList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        if (0==position)
            return TYPE_HEAD;
        return TYPE_NORMAL;
    }

    /**
     * Holds a row's three text views: the operation title, the points change and the date.
     */
    public static class NormalViewholder extends RecyclerView.ViewHolder {
        TextView operateView;
        TextView pointsView;
        TextView dataView;


        public NormalViewholder(View view) {
            super(view);
            operateView = (TextView) view.findViewById(R.id.operate);
            pointsView = (TextView) view.findViewById(R.id.points);
            dataView = (TextView) view.findViewById(R.id.data);
        }
    }

}
