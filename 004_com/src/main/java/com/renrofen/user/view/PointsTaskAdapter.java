/*
 * Shows a flat list of Program items as rows of three, and attaches to each item the task settings
 * whose typeKey matches the program's point action type. setPrograms must run before binding: it
 * builds the rows and then parses the "point_task" config into taskMap, so both are set together.
 * For each row the view holder finds up to three tagged item views and binds one program to each,
 * hiding slots past the end of a short last row. A click hands the program, its task JSON and its
 * flat index to the listener, then records a sensor event with the button name.
 */
package com.renrofen.user.view;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.renrofen.cms.bean.Program;
import com.renrofen.lib.sensor.ISensorTarget;
import com.renrofen.lib.sensor.SensorDataSdk;
import com.renrofen.libs.widget.NewTvAdapter;
import com.renrofen.libs.widget.NewTvViewHolder;
import com.renrofen.n1.storage.StorageManager;
import com.renrofen.pub.imageloader.IImageLoader;
import com.renrofen.pub.imageloader.ImageLoader;
import com.renrofen.user.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PointsTaskAdapter extends NewTvAdapter<List<Program>, PointsTaskAdapter.PointsTaskViewHolder> {


    /**
     * Receives item clicks; the same listener is handed to every row and item holder.
     */
    private OnItemClickListener2<Program> itemClickListener;
    private List<List<Program>> groups;
    String pointTaskConfig;
    /**
     * Task entries keyed by typeKey, rebuilt on every setPrograms call; null until the first call.
     */
    public HashMap<String,JSONObject> taskMap;

    public PointsTaskAdapter(RecyclerView mRecyclerView,
                             OnItemClickListener2<Program> itemClickListener,
                             boolean mFocusFollow) {
        // No initial data is passed; rows arrive later through setPrograms.
        super(mRecyclerView, null, mFocusFollow);
        this.itemClickListener = itemClickListener;

    }

    /**
     * Expects a config object whose "data" member is a JSON array, or a string holding one, since
     * optString returns an array's JSON text. Entries lacking typeKey are skipped, and a later
     * entry with the same typeKey replaces an earlier one. On any parse error the exception is
     * printed and taskMap keeps only the entries added before it. A missing or empty config
     * therefore leaves the map empty, and items fall back to their program data.
     */
    private void loadTaskConfig(){
        taskMap = new HashMap<>();
        pointTaskConfig = StorageManager.getConfig().getString("point_task", "");
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(pointTaskConfig);
            String data = jsonObject.optString("data");
            JSONArray jsonArray = new JSONArray(data);
            for(int i=0;i<jsonArray.length();i++){
                JSONObject childObject = jsonArray.getJSONObject(i);
                if(childObject.has("typeKey")){
                    taskMap.put(childObject.optString("typeKey"),childObject);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected int getFocusDrawableID() {
        return 0;
    }

    @Override
    protected int getItemFocusID() {
        return 0;
    }

    @Override
    public List<List<Program>> getData() {
        return groups;
    }

    @Override
    protected PointsTaskViewHolder createViewHolder(int viewType, ViewGroup parent) {
        View view = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.fragment_point_task_item_layout, parent, false);
        return new PointsTaskViewHolder(view, itemClickListener);
    }

    @Nullable
    @Override
    public List<Program> getItemData(int position) {
        // Out-of-range or negative positions, or no rows yet, give null instead of throwing.
        if (groups != null && groups.size() > position && position >= 0) {
            return groups.get(position);
        }

        return null;
    }

    @Override
    protected void onBind(@Nullable List<Program> data, PointsTaskViewHolder holder, boolean changed) {
        if (holder != null) {
            holder.bindPrograms(data,taskMap);
        }
    }

    // Splits the programs into rows of three
    public void setPrograms(List<Program> data) {
        List<List<Program>> groups = new ArrayList<>();
        List<Program> programs = null;
        int i = 0;
        for (Program s : data) {
            // Every third item starts a new row. For seven programs, i = 0, 3 and 6 start rows,
            // giving rows of 3, 3 and 1; an empty list gives no rows.
            if (i % 3 == 0) {
                if (programs != null) {
                    groups.add(programs);
                }
                programs = null;
            }
            if (programs == null) {
                programs = new ArrayList<>();
            }
            programs.add(s);
            i++;
        }

        // Adds the last, possibly short, row, which the loop never closes.
        if (programs != null) {
            groups.add(programs);
        }
        this.groups = groups;
        // The config is read again after each data change, so changes to it show on the next
        // setPrograms.
        loadTaskConfig();
    }


    static class PointsTaskViewHolder extends NewTvViewHolder {

        /**
         * Tags of the three item views looked up in each row layout; their order fixes each item's
         * slot index.
         */
        private String[] posterTags = {"point_item_001", "point_item_002","point_item_003"};//item标识

        List<PointsTaskItemHolder> itemHolders = new ArrayList<>();

        public PointsTaskViewHolder(View itemView, OnItemClickListener2<Program> itemClickListener) {
            super(itemView);
            int i = 0;
            for (String tag : posterTags) {
                View view = itemView.findViewWithTag(tag);
                // A row layout lacking one of the tags simply gets fewer item holders.
                if (view != null) {
                    itemHolders.add(new PointsTaskItemHolder(view, getAdapterPosition() * posterTags.length + i, itemClickListener));
                }
                i++;
            }
        }


        public void bindPrograms(List<Program> data,HashMap<String,JSONObject> taskMap) {
            if (data != null) {
                int i = 0;
                for (PointsTaskItemHolder itemHolder : itemHolders) {
                    // Flat index of the item across all rows: row 2, slot 1 gives 2 * 3 + 1 = 7.
                    // It is set again on each bind because a recycled holder may now sit at
                    // another row.
                    itemHolder.position = getAdapterPosition() * posterTags.length + i;
                    // Slots past the end of a short last row are hidden but keep their space; a
                    // null row leaves the holders as they were.
                    if (data.size() <= i) {
                        itemHolder.hide();
                    } else {
                        itemHolder.bind(data.get(i),taskMap);
                    }
                    i++;
                }
            }
        }

        static class PointsTaskItemHolder {

            @Nullable
            private Program program;

            /**
             * Task settings matched on the last bind, or null when the program had none; passed to
             * the click listener.
             */
            @Nullable
            private JSONObject taskJson;

            private int position;

            @Nullable
            private OnItemClickListener2 listener;

            View itemView;

            PointsTaskItemLayout pointsItemLayout;

            private TextView nameView;

            PointsTaskItemHolder(View itemView, int position, OnItemClickListener2<Program> itemClickListener) {
                listener = itemClickListener;
                this.position = position;
                this.itemView = itemView;
                // The item view must contain a PointsTaskItemLayout tagged "poster" that holds a
                // view with id name.
                pointsItemLayout = itemView.findViewWithTag("poster");
                nameView = pointsItemLayout.findViewById(R.id.name);

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        // Reads program, taskJson and position at click time, so it reports
                        // whatever the latest bind set.
                        listener.onItemClick(program,taskJson, PointsTaskItemHolder.this.position);
                        ISensorTarget target = SensorDataSdk.getSensorTarget(itemView.getContext());
                        if (target != null) {
                            if (nameView != null && program != null) {
                                // The button name is the shown name text, or the program title
                                // when that text is empty.
                                target.putValue("buttonName", TextUtils.isEmpty(nameView.getText()) ? program.getTitle() : nameView.getText());
                                target.trackEvent("integralPgClick");
                            }
                        }
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });
            }

            private void show() {
                itemView.setFocusable(true);
                itemView.setVisibility(View.VISIBLE);
            }

            public void bind(Program program,HashMap<String,JSONObject> taskMap) {
                this.program = program;
                // Cleared first so a recycled holder does not keep the task of a previous program.
                taskJson = null;

                show();

                // Without an action type or a matching config entry, the layout is filled from the
                // program. Otherwise it is filled only from the task JSON, and the program is
                // passed as null.
                if(program.getPointActionType()==null){
                    pointsItemLayout.setData(null,program);
                }else if(taskMap.get(program.getPointActionType())==null){
                    pointsItemLayout.setData(null,program);
                }else {
                    taskJson = taskMap.get(program.getPointActionType());
                    pointsItemLayout.setData(taskJson,null);

                }



            }

            /**
             * Made unfocusable as well as invisible so focus cannot land on an empty slot.
             */
            public void hide() {
                itemView.setFocusable(false);
                itemView.setVisibility(View.INVISIBLE);
            }

            /**
             * Stretches the image to fill the view and shows the folder drawable while loading and
             * on failure; a null view is ignored.
             */
            public void loadPoster(ImageView imageView, String url) {
                if (imageView != null) {
                    IImageLoader.Builder builder = new IImageLoader.Builder<>(imageView, imageView.getContext(), url)
                            .setScaleType(ImageView.ScaleType.FIT_XY);

                    ImageLoader.loadImage(builder.setPlaceHolder(R.drawable.block_poster_folder)
                            .setErrorHolder(R.drawable.block_poster_folder));
                }
            }

            public void setText(TextView view, String text) {
                if (view != null) {
                    view.setText(text);
                }
            }
        }

    }


}
