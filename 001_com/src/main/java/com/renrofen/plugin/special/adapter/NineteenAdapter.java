/*
 * Binds Program news items into cards showing poster, title, source, publish date, publish time
 * and description, and forwards focus and click events to one OnItemAction. Data arrives through
 * refresh, which only swaps the list reference, so the caller must then notify the adapter for the
 * change to appear. Every row lookup goes through getItem, which returns null for a missing list
 * or an out-of-range index, so a stale position yields no item instead of an exception.
 */
package com.renrofen.plugin.special.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrofen.cms.bean.Program;
import com.renrofen.host.utils.ImageLoader;
import com.renrofen.plugin.special.OnItemAction;
import com.renrofen.plugin.special.Plugin;
import com.renrofen.plugin.special.R;
import com.qihoo360.replugin.RePlugin;

import java.util.List;

public class NineteenAdapter extends RecyclerView.Adapter<NineteenAdapter.NineteenViewHolder> {

    private List<Program> mValues;
    /**
     * Must be set before rows are focused or clicked, since both listeners call it without a null
     * check.
     */
    private OnItemAction<Program> onItemFocus;

    public void setOnFocus(OnItemAction<Program> onFocus) {
        this.onItemFocus = onFocus;
    }


    public NineteenAdapter() {
    }

    /**
     * Returns this so the call can be chained, for example into setAdapter or
     * notifyDataSetChanged.
     */
    public NineteenAdapter refresh(List<Program> value) {
        this.mValues = value;

        return this;
    }

    private Program getItem(int pos) {
        return mValues != null && pos >= 0 && mValues.size() > pos ? mValues.get(pos) : null;
    }

    @Override
    public NineteenViewHolder onCreateViewHolder(ViewGroup parent,
                                               int viewType) {
        // Inflates with the plugin's context instead of the parent's, and passes parent with
        // attachToRoot false so the row gets the parent's layout params without being added to it.
        View view = LayoutInflater.from(Plugin.getPlugin().getContext()).inflate(R.layout.fragment_special_nineteen_item, parent, false);
        return new NineteenViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final NineteenViewHolder holder, final int position) {
        final Program programInfo = getItem(position);

        // Both listeners are replaced on each bind, so a recycled holder never keeps the previous
        // row's handlers.
        holder.rel.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    onItemFocus.onItemFocus(holder.rel);

                }
            }
        });

        holder.rel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read again at click time because the row may have moved since it
                // was bound; NO_POSITION (-1) gives a null item and the click is dropped.
                Program info = getItem(holder.getAdapterPosition());
                if (info != null) {
                    onItemFocus.onItemClick(info, holder.getAdapterPosition());
                }
            }
        });

        // The views are filled only for an in-range item.
        if (programInfo != null) {
            Context context = holder.itemView.getContext();
            int dp = context.getResources().getDimensionPixelOffset(R.dimen.width_4px);


            ImageLoader.loadDrawable(holder.poster, RePlugin.getPluginContext(), programInfo.getImg(), R.drawable.focus_528_296,
                    R.drawable.focus_528_296, true, null);
            holder.title.setText(programInfo.getNewsTitle());
            holder.source.setText(programInfo.getNewsSource());
            holder.date.setText(programInfo.getNewsPublishDate());
            holder.time.setText(programInfo.getNewsPublishTime());
            holder.describe.setText(programInfo.getDescription());
        }
    }

    @Override
    public int getItemCount() {
        return mValues != null ? mValues.size() : 0;
    }

    class NineteenViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout rel;
        private ImageView poster;
        private TextView title;
        private TextView source;
        private TextView date;
        private TextView time;
        private TextView describe;

        NineteenViewHolder(View itemView) {
            super(itemView);
            rel = itemView.findViewById(R.id.special_nineteen_rel);
            poster = itemView.findViewById(R.id.special_nineteen_poster);
            title = itemView.findViewById(R.id.special_nineteen_title);
            source = itemView.findViewById(R.id.special_nineteen_source);
            date = itemView.findViewById(R.id.special_nineteen_date);
            time = itemView.findViewById(R.id.special_nineteen_time);
            describe = itemView.findViewById(R.id.special_nineteen_describe);

        }
    }
}
