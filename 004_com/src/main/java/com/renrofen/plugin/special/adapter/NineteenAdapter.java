/*
 * Shows a list of news programs as poster cards with title, source, publish date, publish time and
 * description, and reports focus and clicks to one listener. Data comes from setPrograms, and each
 * row is styled in onBindViewHolder. Every lookup goes through getProgramAt, so a missing list or
 * a bad position gives null rather than an exception. The listener set by setItemClickListener is
 * called directly from the focus and click handlers, so it has to be set before any row can gain
 * focus or be clicked.
 */
package com.renrofen.plugin.special.adapter;

import android.graphics.drawable.Drawable;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.renrofen.cms.bean.Program;
import com.renrofen.plugin.special.ItemEventListener;
import com.renrofen.pub.imageloader.IImageLoader;
import com.renrofen.pub.imageloader.ImageLoader;

import java.util.List;

import tv.newtv.cboxtv.AppContext;
import tv.newtv.plugin.mainpage.R;

public class NineteenAdapter extends RecyclerView.Adapter<NineteenAdapter.NineteenViewHolder> {

    private List<Program> programs;
    private ItemEventListener<Program> listener;

    /**
     * Bounds-checked read: returns null when the list is unset or the index is outside 0..size-1,
     * including RecyclerView.NO_POSITION (-1).
     */
    private Program getProgramAt(int index) {
        if (programs != null && index >= 0 && programs.size() > index) {
            return programs.get(index);
        }
        return null;
    }

    @Override
    public int getItemCount() {
        return programs != null ? programs.size() : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull final NineteenViewHolder holder, int position) {
        Program program = getProgramAt(position);
        // Both handlers are attached before the null check below, so even a row with no program
        // still reports focus.
        holder.rootLayout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    listener.onItemFocus(holder.rootLayout);
                }
            }
        });

        holder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Re-reads the position at click time instead of using the bound one, because
                // items may have moved since binding. If the row was removed, getAdapterPosition
                // returns -1, getProgramAt gives null, and the click is ignored.
                Program program = getProgramAt(holder.getAdapterPosition());

                if (program != null) {
                    listener.onItemClick(program, holder.getAdapterPosition());
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        if (program != null) {
            Resources resource = holder.itemView.getContext().getResources();
            int roundCornerValue = resource.getDimensionPixelOffset(R.dimen.width_4px);
            // The builder ties the poster view, its context and the image URL together; the same
            // folder drawable is shown while loading and on error, with rounded corners enabled.
            ImageLoader.loadImage(new IImageLoader.Builder<Drawable>(holder.poster, holder.itemView.getContext(), program.getImg())
                    .setPlaceHolder(R.drawable.block_poster_folder)
                    .setErrorHolder(R.drawable.block_poster_folder).setHasCorner(true));

            holder.titleView.setText(program.getNewsTitle());

            holder.sourceView.setText(program.getNewsSource());

            holder.dateView.setText(program.getNewsPublishDate());

            holder.timeView.setText(program.getNewsPublishTime());

            holder.describeView.setText(program.getDescription());
        }
    }

    @NonNull
    @Override
    public NineteenViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates through the context from AppContext rather than the parent's; attachToRoot is
        // false because RecyclerView attaches the row itself.
        View currentView = LayoutInflater.from(AppContext.getContext5()).inflate(R.layout.fragment_special_nineteen_item, parent, false);
        NineteenViewHolder viewHolder = new NineteenViewHolder(currentView);
        return viewHolder;
    }

    /**
     * Only replaces the list reference and returns this for chaining. No notify call is made here,
     * so the caller must refresh the adapter after setting a new list.
     */
    public NineteenAdapter setPrograms(List<Program> p) {
        this.programs = p;
        return this;
    }

    public void setItemClickListener(ItemEventListener<Program> listener) {
        this.listener = listener;
    }

    /**
     * Looks up every child view once at creation, so binding never needs to call findViewById.
     */
    class NineteenViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout rootLayout;
        private ImageView poster;
        private TextView titleView;
        private TextView sourceView;
        private TextView dateView;
        private TextView timeView;
        private TextView describeView;

        NineteenViewHolder(View itemView) {
            super(itemView);
            rootLayout = itemView.findViewById(R.id.special_nineteen_rel);
            poster = itemView.findViewById(R.id.special_nineteen_poster);
            titleView = itemView.findViewById(R.id.special_nineteen_title);
            sourceView = itemView.findViewById(R.id.special_nineteen_source);
            dateView = itemView.findViewById(R.id.special_nineteen_date);
            timeView = itemView.findViewById(R.id.special_nineteen_time);
            describeView = itemView.findViewById(R.id.special_nineteen_describe);
        }
    }
}
