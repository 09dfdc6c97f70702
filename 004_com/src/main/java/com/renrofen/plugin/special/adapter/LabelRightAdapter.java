/*
 * Shows programs as poster cards with a title, a formatted duration and a badge, and marks one
 * program as the selected, playing one. Two lists are kept: programs is what is displayed, and
 * allPrograms is where the selected position is looked up for clicks and selectNext. They start as
 * the same list, and a click makes allPrograms the displayed list again. While
 * setPendingUpdate(true) is in force, setPrograms parks each new list until applyPendingPrograms
 * swaps it in. Clicks and selectNext report the new and previous positions to
 * OnItemClickListener2.
 */
package com.renrofen.plugin.special.adapter;

import android.graphics.drawable.Drawable;
import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.renrofen.cms.bean.Program;
import com.renrofen.log.TvLogHelper;
import com.renrofen.plugin.details.views.FocusRelativeLayoutV2;
import com.renrofen.plugin.special.tencentcommon.BadgeImageUtils;
import com.renrofen.pub.imageloader.IImageLoader;
import com.renrofen.pub.imageloader.ImageLoader;

import java.util.List;

import tv.newtv.plugin.mainpage.R;

public class LabelRightAdapter extends FocusBaseAdapter<LabelRightAdapter.Holder> {

    private static final String TAG = "LabelRightAdapter";
    private Context context;
    private List<Program> programs;
    /**
     * Compared by reference, not equals, so an equal Program from a newly loaded list does not
     * count as selected.
     */
    private Program selectedProgram;
    /**
     * Can differ from programs after setAllPrograms; getSelectedPosition, selectFirst and
     * selectNext all index this list.
     */
    private List<Program> allPrograms;
    private OnItemClickListener2 itemClickListener;
    private boolean hasMore;
    private int index;
    private List<Program> pendingPrograms;
    /**
     * When true, setPrograms stores incoming lists in pendingPrograms instead of showing them.
     */
    private boolean pendingUpdate = false;

    /**
     * programs must not be null, since its size is read. An index outside 0..size-1 leaves nothing
     * selected.
     */
    public LabelRightAdapter(Context context, List<Program> programs, int index) {
        this.context = context;
        this.programs = programs;
        if (index >=0 && index < programs.size()) {
            this.selectedProgram = programs.get(index);
        }
        this.allPrograms = programs;
        setHasStableIds(true);
    }

    /**
     * Turns a count of seconds into HH:MM:SS, each part padded to two digits. For example, 45
     * gives 00:00:45, 125 gives 00:02:05, and 3725 gives 01:02:05 (3725/3600 = 1, 125/60 = 2,
     * 3725%60 = 5). Hours above 99 print with more digits, since %02d is only a minimum width.
     */
    @SuppressLint("DefaultLocale")
    public static String formatDuration(int duration) {
        if (duration < 60) {
            return String.format("00:00:%02d", duration % 60);
        } else if (duration < 3600) {
            return String.format("00:%02d:%02d", duration / 60, duration % 60);
        } else {
            return String.format(
                    "%02d:%02d:%02d",
                    duration / 3600,
                    (duration % 3600) / 60,
                    duration % 60);
        }
    }

    private boolean isSelected(Program program) {
        if (selectedProgram != null && selectedProgram == program) {
            return true;
        }
        return false;
    }

    /**
     * Only the latest list is kept while updates are pending: a second call overwrites the first
     * parked list.
     */
    public void setPrograms(List<Program> programs) {
        if (!pendingUpdate) {
            this.programs = programs;
            notifyDataSetChanged();
        } else {
            this.pendingPrograms = programs;
        }
    }

    /**
     * Clearing the flag does not show a parked list; applyPendingPrograms must be called for that.
     */
    public void setPendingUpdate(boolean pendingUpdate) {
        this.pendingUpdate = pendingUpdate;
    }

    public void setItemClickListener(OnItemClickListener2 itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setAllPrograms(List<Program> allPrograms) {
        this.allPrograms = allPrograms;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    @Override
    public int getItemCount() {
        return programs != null ? programs.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        return programs.get(position).hashCode();
    }

    public Program getSelectedProgram() {
        return selectedProgram;
    }

    /**
     * Walks allPrograms, not the displayed list, and returns the first index holding the selected
     * object. A missing selection or an empty list also returns 0, so callers cannot tell that
     * case from the first item being selected.
     */
    public int getSelectedPosition() {
        if (allPrograms != null && allPrograms.size() > 0) {
            for (int i = 0; i < allPrograms.size(); i++) {
                Program program = allPrograms.get(i);
                if (isSelected(program)) {
                    return i;
                }
            }
        }
        return 0;
    }

    public boolean hasMore() {
        return hasMore;
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int i) {
        // Binding skips any position outside 0..size-1, including the -1 that RecyclerView reports
        // when a holder has no position.
        final int position = holder.getAdapterPosition();
        if (position >= 0 && position < programs.size()) {
            Program program = programs.get(holder.getAdapterPosition());


            final boolean selected = isSelected(program);
            TvLogHelper.debug(
                    TAG,
                    "bindData title="
                            + program.getTitle()
                            + " position="
                            + position
                            + " selected="
                            + selected);
            // A recycled view starts with the corner icon hidden before BadgeImageUtils is given
            // the program's vip flag.
            holder.cornerIcon.setVisibility(View.GONE);

            final String image = program.getImg();
            // The tag holds the last image string set on this view and is compared by reference.
            // Only when it differs is the poster reset to the placeholder and, for a non-empty
            // string, loaded again; a null or empty image leaves the placeholder.
            if (holder.posterImage.getTag(R.id.tag_image_src) != image) {
                holder.posterImage.setImageResource(R.drawable.block_poster_folder);
                holder.posterImage.setTag(R.id.tag_image_src, image);
                if (!TextUtils.isEmpty(image)) {
                    ImageLoader.loadImage(
                            new IImageLoader.Builder<Drawable>(
                                    holder.posterImage, holder.posterImage.getContext(), image)
                                    .setHasCorner(true)
                                    .setPlaceHolder(R.drawable.block_poster_folder)
                                    .setErrorHolder(R.drawable.block_poster_folder)
                                    .setCornerRadio(1));
                }
            }
            BadgeImageUtils.setBadge(holder.cornerIcon, program.getVipFlag());
            holder.titleText.setText(program.getTitle());
            // The duration must be a plain integer string of seconds, because Integer.parseInt
            // throws NumberFormatException for anything else. A null or empty duration hides the
            // text but keeps its space.
            if (!TextUtils.isEmpty(program.getDuration())) {
                holder.durationText.setVisibility(View.VISIBLE);
                holder.durationText.setText(formatDuration(Integer.parseInt(program.getDuration())));
            } else {
                holder.durationText.setVisibility(View.INVISIBLE);
            }
            // Focus gain records focusPosition and always shows the playing icon: the playing
            // drawable for the selected program, the default drawable otherwise, with E5E5E5 text.
            holder.container.setOnFocusChangeListener(
                    new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View v, boolean hasFocus) {
                            TvLogHelper.debug(TAG, position + "  onFocusChange: " + hasFocus);
                            if (hasFocus) {
                                focusPosition = position;
                                if (isSelected(program)) { //播放中状态
                                    holder.playingIcon.setBackgroundResource(R.drawable.cell_focus_play_v2);
                                    holder.titleText.setTextColor(context.getResources().getColor(R.color.color_E5E5E5));
                                    holder.durationText.setTextColor(context.getResources().getColor(R.color.color_E5E5E5));
                                    holder.playingIcon.setVisibility(View.VISIBLE);
                                } else {
                                    holder.playingIcon.setBackgroundResource(R.drawable.cell_focus_play_default_v2);
                                    holder.playingIcon.setVisibility(View.VISIBLE);
                                    holder.titleText.setTextColor(context.getResources().getColor(R.color.color_E5E5E5));
                                    holder.durationText.setTextColor(context.getResources().getColor(R.color.color_E5E5E5));
                                }
                            } else {
                                // On focus loss the program is read again from the current list,
                                // guarded by size, so a list swapped in since the bind decides the
                                // styling. Unselected items lose the icon and get the
                                // color_60_E5E5E5 title.
                                if (programs != null && programs.size() > position) {
                                    Program data = programs.get(position);

                                    if (isSelected(data)) {
                                        holder.playingIcon.setBackgroundResource(R.drawable.cell_focus_play_v2);
                                        holder.titleText.setTextColor(context.getResources().getColor(R.color.color_E5E5E5));
                                        holder.durationText.setTextColor(context.getResources().getColor(R.color.color_E5E5E5));
                                        holder.playingIcon.setVisibility(View.VISIBLE);
                                    } else {
                                        holder.playingIcon.setBackground(null);
                                        holder.playingIcon.setVisibility(View.INVISIBLE);
                                        holder.titleText.setTextColor(context.getResources().getColor(R.color.color_60_E5E5E5));
                                        holder.durationText.setTextColor(context.getResources().getColor(R.color.color_E5E5E5));
                                    }
                                }
                            }
                        }
                    });
            holder.container.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NBSActionInstrumentation.onClickEventEnter(v, this);
                            // The previous position is read from the old allPrograms before the
                            // selection changes, and then allPrograms becomes the displayed list.
                            // For example, with the selection at 3 of the old list, a click on
                            // position 1 reports prev 3 and selects programs[1].
                            int prev = getSelectedPosition();
                            selectedProgram = programs.get(position);
                            allPrograms = programs;
                            notifyDataSetChanged();
                            if (itemClickListener != null) {
                                itemClickListener.onItemClick(
                                        position, programs.get(position), prev);
                            }
                            NBSActionInstrumentation.onClickEventExit();
                        }
                    });
            // Sets the unfocused look at bind time with the same rules as focus loss; the check
            // that follows overrides it when the view holds focus.
            if (programs != null && programs.size() > position) {
                if (isSelected(programs.get(position))) {
                    holder.playingIcon.setBackgroundResource(R.drawable.cell_focus_play_v2);
                    holder.titleText.setTextColor(context.getResources().getColor(R.color.color_E5E5E5));
                    holder.durationText.setTextColor(context.getResources().getColor(R.color.color_E5E5E5));
                    holder.playingIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.playingIcon.setBackground(null);
                    holder.playingIcon.setVisibility(View.INVISIBLE);
                    holder.titleText.setTextColor(context.getResources().getColor(R.color.color_60_E5E5E5));
                    holder.durationText.setTextColor(context.getResources().getColor(R.color.color_E5E5E5));
                }
            }
            // An item that holds focus at bind time gets the focus icon and bright text. A selected
            // item gets the playing focus icon, other items the default one.
            if (holder.container.hasFocus()) {
                holder.playingIcon.setBackgroundResource(selected ? R.drawable.cell_focus_play_v2 : R.drawable.cell_focus_play_default_v2);
                holder.playingIcon.setVisibility(View.VISIBLE);
                holder.titleText.setTextColor(context.getResources().getColor(R.color.color_E5E5E5));
                holder.durationText.setTextColor(context.getResources().getColor(R.color.color_E5E5E5));
            }
        }
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.special_label_right_item, parent, false));
    }

    /**
     * Requires allPrograms to be non-empty. Unlike selectNext, it rebinds but does not call the
     * click listener.
     */
    public void selectFirst() {
        selectedProgram = allPrograms.get(0);
        notifyDataSetChanged();
    }

    /**
     * Returns true and changes nothing when the selection is already the last item of allPrograms.
     * Otherwise it selects the next item, rebinds, reports the move and returns false. Because a
     * missing selection counts as 0, a call with nothing selected moves to index 1, not 0.
     */
    public boolean selectNext() {
        int prev = getSelectedPosition();
        if (prev == allPrograms.size() - 1) {
            // last
            return true;
        }
        int current = prev + 1;
        selectedProgram = allPrograms.get(current);
        notifyDataSetChanged();
        // There is no null check here, unlike the click handler, so itemClickListener must be set
        // before selectNext is used.
        itemClickListener.onItemClick(current, selectedProgram, prev);
        return false;
    }

    /**
     * Does nothing when no list is parked; otherwise it shows the parked list, clears it and
     * rebinds. It leaves pendingUpdate as it is, so later setPrograms calls keep parking lists.
     */
    public void applyPendingPrograms() {
        try {
            if (pendingPrograms != null) {
                TvLogHelper.error(TAG, "scrollEnd");
                this.programs = pendingPrograms;
                this.pendingPrograms = null;
                notifyDataSetChanged();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public interface OnItemClickListener2 {
        /**
         * prevSelection comes from getSelectedPosition before the change, so it is 0 when nothing
         * was selected.
         */
        void onItemClick(int position, Program program, int prevSelection);
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public FocusRelativeLayoutV2 container;
        public ImageView posterImage;
        public TextView titleText;
        public View playingIcon;
        public ImageView cornerIcon;
        public TextView durationText;

        public Holder(View itemView) {
            super(itemView);
            posterImage = itemView.findViewById(R.id.id_poster);
            titleText = itemView.findViewById(R.id.tv_title);
            playingIcon = itemView.findViewById(R.id.iv_playing);
            cornerIcon = itemView.findViewById(R.id.item_corner);
            durationText = itemView.findViewById(R.id.time);
            container = itemView.findViewById(R.id.program_container);
            container.setUseScale(false);
        }
    }
}
