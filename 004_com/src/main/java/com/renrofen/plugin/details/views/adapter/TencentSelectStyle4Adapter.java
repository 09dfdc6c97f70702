/*
 * Binds a list of mixed item types into poster cells for a TV episode picker, each showing a
 * poster, a title, an update label, a corner badge and a focus ripple. Known bean classes are read
 * through their own getters. Any other class is read by reflection through annotated fields, which
 * are scanned on first need and cached on the adapter for later binds. updateFocus marks one
 * position as current and rebinds every item, and the bind of that item can take focus once. Focus
 * changes record lastFocusPosition and report onIndexChanged to the listener, while clicks report
 * onIndexSelected.
 */
package com.renrofen.plugin.details.views.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.renrofen.SuperscriptProcessor;
import com.renrofen.annotation.CInjectId;
import com.renrofen.annotation.CurrentTopic;
import com.renrofen.annotation.Drm;
import com.renrofen.annotation.EpisodeUpdate;
import com.renrofen.annotation.ImageUrl;
import com.renrofen.annotation.PayStatus;
import com.renrofen.annotation.PrioritySubTitle;
import com.renrofen.annotation.SubTitle;
import com.renrofen.annotation.Title;
import com.renrofen.annotation.TypeName;
import com.renrofen.annotation.Update;
import com.renrofen.annotation.VipFlag;
import com.renrofen.cms.bean.LiveUrls;
import com.renrofen.cms.bean.MatchBean;
import com.renrofen.cms.bean.Program;
import com.renrofen.cms.bean.RaceSubContent;
import com.renrofen.cms.bean.SubContent;
import com.renrofen.cms.bean.TencentCsPsData;
import com.renrofen.cms.bean.TencentSubContent;
import com.renrofen.libs.corner.SuperScriptManager;
import com.renrofen.log.TvLogHelper;
import com.renrofen.plugin.details.util.CornerUtils;
import com.renrofen.plugin.details.views.episode.EpisodeChangeListener;
import com.renrofen.pub.imageloader.IImageLoader;
import com.renrofen.pub.imageloader.ImageLoader;
import com.renrofen.utils.FocusScaleAnimator;
import com.renrofen.view.RippleView;

import java.lang.reflect.Field;
import java.util.List;

import tv.newtv.cboxtv.views.FocusResource;
import tv.newtv.plugin.mainpage.R;

public class TencentSelectStyle4Adapter<T> extends RecyclerView.Adapter<TencentSelectStyle4Adapter.Holder> {
    /**
     * Optional callback target; while null, focus and click events are handled visually but not
     * reported.
     */
    private EpisodeChangeListener itemListener;
    /**
     * Read by position in getItemId and onBindViewHolder; a null list counts as empty only in
     * getItemCount.
     */
    List<T> dataList;
    /**
     * Reflected accessors shared by every bind; they come from the class of the item that
     * triggered the scan, and any annotation that class lacks leaves its field null.
     */
    private Field titleField, imageUrlField, subTitleField,
            updateField, typeNameField, episodeUpdateField, injectIdField
            , payStatusField, vipFlagField, drmField, currentTopicField;
    /**
     * -1 means no item is marked current; getFocusPosition reports that case as 0.
     */
    private int focusPosition = -1;
    /**
     * Position of the item that most recently gained focus, starting at 0 before any focus event.
     */
    private int lastFocusPosition = 0;
    /**
     * One-shot request set by updateFocus and cleared by the first bind of the current item.
     */
    private boolean focusPending;
    /**
     * Passed unchanged to CornerUtils.showCorner for items that are not Program.
     */
    private Object extraData;
    /**
     * Read on each bind, so a change shows only after items are rebound.
     */
    private boolean cornerHidden;

    public TencentSelectStyle4Adapter(List<T> list, Object extraData) {
        this.dataList = list;
        this.extraData = extraData;
        // Stable ids come from getItemId, which uses each item's hashCode.
        setHasStableIds(true);
    }

    // Caches the annotated fields of a generic item so their values can be read by reflection
    private void scanAnnotatedFields(T t) {
        // getDeclaredFields returns only fields declared on the item's own class, so annotations
        // on superclass fields are not found.
        Field[] fields = t.getClass().getDeclaredFields();
        for (Field field : fields) {
            // The else-if chain stores a field under its first matching annotation only, so one
            // field cannot fill two slots.
            if (field.getAnnotation(Title.class) != null) {
                field.setAccessible(true);
                titleField = field;
            } else if (field.getAnnotation(ImageUrl.class) != null) {
                imageUrlField = field;
                field.setAccessible(true);
            } else if (field.getAnnotation(SubTitle.class) != null) {
                subTitleField = field;
                field.setAccessible(true);
            } else if (field.getAnnotation(Update.class) != null) {
                updateField = field;
                field.setAccessible(true);
            } else if (field.getAnnotation(TypeName.class) != null) {
                typeNameField = field;
                field.setAccessible(true);
            } else if (field.getAnnotation(EpisodeUpdate.class) != null) {
                episodeUpdateField = field;
                field.setAccessible(true);
            } else if (field.getAnnotation(CInjectId.class) != null) {
                injectIdField = field;
                field.setAccessible(true);
            } else if (field.getAnnotation(PayStatus.class) != null) {
                payStatusField = field;
                field.setAccessible(true);
            } else if (field.getAnnotation(VipFlag.class) != null) {
                vipFlagField = field;
                field.setAccessible(true);
            } else if (field.getAnnotation(Drm.class) != null) {
                drmField = field;
                field.setAccessible(true);
            } else if (field.getAnnotation(CurrentTopic.class) != null) {
                currentTopicField = field;
                field.setAccessible(true);
            }

            // Stops early once all eleven slots are filled; otherwise every field is visited and
            // unmatched slots stay null.
            if (titleField != null
                    && imageUrlField != null
                    && subTitleField != null
                    && updateField != null
                    && typeNameField != null
                    && episodeUpdateField != null
                    && injectIdField != null
                    && payStatusField != null
                    && vipFlagField != null
                    && drmField != null
                    && currentTopicField != null) {
                break;
            }
        }
    }

    private String getInjectId(T t) {
        String injectId = getFieldValue(t, injectIdField);
        return injectId;
    }

    /**
     * A null field, a null value or any thrown exception, including a failed cast of a non-String
     * value, all give "" so callers never get null.
     */
    private String getFieldValue(T t, Field field) {
        try {
            if (field != null && field.get(t) != null)
                return (String) field.get(t);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    private String getImageUrl(T t) {
        return getFieldValue(t, imageUrlField);
    }

    private String getPayStatus(T t) {
        return getFieldValue(t, payStatusField);
    }

    /**
     * Class-level annotation; when present, onBindViewHolder shows the subtitle in place of the
     * title.
     */
    private PrioritySubTitle getPrioritySubTitle(T t) {
        PrioritySubTitle prioritySubTitle = t.getClass().getAnnotation(PrioritySubTitle.class);
        return prioritySubTitle;
    }

    private String getSubTitle(T t) {
        return getFieldValue(t, subTitleField);
    }

    private String getTitle(T t) {
        return getFieldValue(t, titleField);
    }


    /**
     * Chooses the update label from the type-name value; an empty or unmatched type gives "".
     * Example: 综艺 with an update value of "12" gives "12期", while the other three cases return
     * their episode-update value unchanged.
     */
    private String getEpisodeText(T t) {
        String text = getFieldValue(t, typeNameField);
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        String episode = "";
        switch (text) {
            case "电视剧":
                episode = getFieldValue(t, episodeUpdateField);
                break;
            case "综艺":
                episode = getFieldValue(t, updateField);
                if (!TextUtils.isEmpty(episode)) {
                    episode = episode + "期";
                }
                break;
            case "少儿":
                episode = getFieldValue(t, episodeUpdateField);
                break;
            case "动漫":
                episode = getFieldValue(t, episodeUpdateField);
                break;
        }
        return episode;
    }

    private String getVipFlag(T t) {
        return getFieldValue(t, vipFlagField);
    }

    public void setItemListener(EpisodeChangeListener itemListener) {
        this.itemListener = itemListener;
    }

    @Override
    public int getItemCount() {
        return dataList != null ? dataList.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        // The id is the item's hashCode, so items with equal hashCodes share an id.
        return dataList.get(position).hashCode();
    }

    public int getLastFocusPosition() {
        return lastFocusPosition;
    }

    public int getFocusPosition() {
        // Clamps the unset value -1 to 0 so callers always get a usable index.
        return focusPosition < 0 ? 0 : focusPosition;
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, final int position) {
        T t = dataList.get(position);
        String[] showData = new String[2];
        String episode;
        String imageUrl;

        TvLogHelper.debug("", "onBindViewHolder: ");

        // Computed before the type branches so the known bean classes also get a label; the last
        // branch recomputes it after a possible scan.
        episode = getEpisodeText(t);
        // The hidden flag overrides both badge paths. Program items build a superscript from
        // recent message, grade and subtitle inside the container layout; all other items use
        // CornerUtils.
        if (cornerHidden) {
            holder.cornerView.setVisibility(View.GONE);
        } else if (t instanceof Program) {
            SuperScriptManager.getInstance().processSuperScript(SuperscriptProcessor.SuperscriptBuilder.of(holder.cornerView.getContext(), "004", t).setLevel(0).setTitle(((Program) t).getRecentMsg()).setSubtitle(((Program) t).getGrade()).setIcon(((Program) t).getSubTitle()).setContainer(holder.containerLayout).setOffset(0).setVisible(true));
        } else {
            CornerUtils.INSTANCE.showCorner(extraData, holder.cornerView, t, false);
        }

        // Each known bean class supplies title and poster through its own accessors, so no
        // reflection is used for them.
        if (t instanceof SubContent) {
            SubContent subContent = (SubContent) t;
            showData[0] = subContent.getTitle();
            imageUrl = subContent.getImageUrl();
        } else if (t instanceof TencentSubContent) {
            TencentSubContent tencentSubContent = (TencentSubContent) t;
            showData[0] = tencentSubContent.getTitle();
            imageUrl = tencentSubContent.getImageUrl();
        } else if (t instanceof RaceSubContent) {
            RaceSubContent raceSubContent = (RaceSubContent) t;
            showData[0] = raceSubContent.getTitle();
            imageUrl = raceSubContent.getImageUrl();
        } else if (t instanceof MatchBean.TxMatchSubContent) {
            MatchBean.TxMatchSubContent txMatchSubContent = (MatchBean.TxMatchSubContent) t;
            showData[0] = txMatchSubContent.getTitle();
            imageUrl = txMatchSubContent.getPic496x280();
        } else if (t instanceof Program) {
            showData[0] = ((Program) t).getTitle();
            // Program falls back to image1 when img is empty.
            imageUrl = TextUtils.isEmpty(((Program) t).getImg())
                    ? ((Program) t).getImage1() : ((Program) t).getImg();
        } else if (t instanceof LiveUrls) {
            LiveUrls liveUrls = (LiveUrls) t;
            showData[0] = liveUrls.name;
            imageUrl = liveUrls.hImage;
        } else if (t instanceof TencentCsPsData) {
            TencentCsPsData tencentCsPsData = (TencentCsPsData) t;
            showData[0] = tencentCsPsData.title;
            imageUrl = tencentCsPsData.newPicHz;
        } else {
            // Scans only while the title or image slot is empty; a class lacking either annotation
            // is rescanned on every bind.
            if (titleField == null || imageUrlField == null) {
                scanAnnotatedFields(t);
            }
            PrioritySubTitle subTitle = getPrioritySubTitle(t);
            // With PrioritySubTitle the subtitle is shown, falling back to the title when the
            // subtitle is empty.
            if (subTitle != null) {
                showData[0] = getSubTitle(t);
                if (TextUtils.isEmpty(showData[0])) {
                    showData[0] = getTitle(t);
                }
            } else {
                showData[0] = getTitle(t);
                showData[1] = getSubTitle(t);
            }
            String topic = getFieldValue(t, currentTopicField);
            // A non-empty current topic replaces whichever title was chosen above.
            if (!TextUtils.isEmpty(topic)) {
                showData[0] = topic;
            }
            episode = getEpisodeText(t);
            imageUrl = getImageUrl(t);
        }
        // The current item always shows the ripple and the playing icon, with dark title text only
        // while it holds focus.
        if (focusPosition == position) {
            holder.rippleView.setVisibility(View.VISIBLE);
            if (holder.itemView.hasFocus()) {
                holder.titleView.setTextColor(holder.titleView.getResources().getColor(R.color.color_1A1A1A));
            } else {
                holder.titleView.setTextColor(holder.titleView.getResources().getColor(R.color.color_50_E5E5E5));
            }
            holder.playingIcon.setImageResource(R.drawable.cell_focus_play_v2);
            // Clearing the flag before requesting focus means later rebinds of this item do not
            // take focus again.
            if (focusPending) {
                focusPending = false;
                holder.itemView.requestFocus();
            }
        } else {
            // A focused item that is not current keeps its ripple but shows the default play icon.
            if (holder.itemView.hasFocus()) {
                holder.playingIcon.setImageResource(R.drawable.cell_focus_play_default_v2);
                holder.rippleView.setVisibility(View.VISIBLE);
            } else {
                holder.rippleView.setVisibility(View.GONE);
                holder.playingIcon.setImageResource(R.drawable.cell_focus_play_default_v2);
                holder.titleView.setTextColor(holder.titleView.getResources().getColor(R.color.color_60_E5E5E5));
            }
        }

        holder.titleView.setText(showData[0]);
        if (TextUtils.isEmpty(episode)) {
            // INVISIBLE keeps the label's space in the layout, unlike GONE.
            holder.updateView.setVisibility(View.INVISIBLE);
        } else {
            holder.updateView.setVisibility(View.VISIBLE);
            holder.updateView.setText(episode);
        }
        if (TextUtils.isEmpty(imageUrl)) {
            // Clears any earlier bitmap from a recycled holder, then shows the folder background.
            holder.posterView.setImageResource(0);
            holder.posterView.setBackgroundResource(R.drawable.block_poster_folder);

        } else {

            // The same folder drawable serves as placeholder while loading and as fallback on
            // error.
            ImageLoader.loadImage(
                    new IImageLoader.Builder(holder.posterView
                            , holder.posterView.getContext()
                            , imageUrl)
                            .setHasCorner(true)
                            .setPlaceHolder(R.drawable.block_poster_folder)
                            .setErrorHolder(R.drawable.block_poster_folder)
            );
        }

        // Replaced on every bind; it uses the position captured at bind time, while the blur
        // branch compares against getAdapterPosition.
        holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                holder.titleView.setSelected(hasFocus);
                if (hasFocus) {
                    // Records the focused position and reports it, so listeners can follow focus
                    // moves without a click.
                    lastFocusPosition = position;
                    holder.titleView.setTextColor(holder.titleView.getResources().getColor(R.color.color_1A1A1A));
                    holder.titleContainer.setBackgroundResource(R.drawable.shape_radius_e5e5e5_v2);
                    holder.rippleView.setVisibility(View.VISIBLE);
                    FocusScaleAnimator.getInstance().enlargeView(holder.itemView);
                    holder.rippleView.start(FocusResource.getRippleColor(0));
                    if (itemListener != null) {
                        itemListener.onIndexChanged(position);
                    }
                } else {
                    holder.rippleView.stop();
                    // On blur, the current item keeps its ripple visible and gets the 60% text
                    // colour; other items get the 50% colour.
                    if (focusPosition == holder.getAdapterPosition()) {
                        holder.titleView.setTextColor(holder.titleView.getResources().getColor(R.color.color_60_E5E5E5));
                        holder.rippleView.setVisibility(View.VISIBLE);
                    } else {
                        holder.titleView.setTextColor(holder.titleView.getResources().getColor(R.color.color_50_E5E5E5));
                    }
                    holder.titleContainer.setBackgroundResource(R.drawable.shape_radius_10e5e5e5_v2);
                    // Undoes the enlargement applied when focus was gained.
                    FocusScaleAnimator.getInstance().resetView(holder.itemView);
                }
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemListener != null) {
                    // The click reports the position captured when this holder was last bound.
                    itemListener.onIndexSelected(position);
                }
            }
        });
    }

    @NonNull
    @Override
    public TencentSelectStyle4Adapter.Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tencent_select_style4, parent, false));
    }

    /**
     * Rebinds every item so the old and new current cells both refresh; a pending focus is taken
     * during the bind of the new current item.
     */
    public void updateFocus(int focusPosition, boolean focusPending) {
        this.focusPosition = focusPosition;
        this.focusPending = focusPending;
        this.notifyDataSetChanged();
    }

    /**
     * Does not notify the adapter, so the change shows only after the next rebind.
     */
    public void setCornerHidden(boolean corner) {
        this.cornerHidden = corner;
    }

    /**
     * Holds the views of one cell; the container and corner are found by tag and the rest by id,
     * and any view missing from the layout stays null.
     */
    public static class Holder extends RecyclerView.ViewHolder {
        FrameLayout containerLayout;
        FrameLayout titleContainer;
        ImageView posterView;
        TextView titleView;
        TextView updateView;
        ImageView playingIcon;
        RippleView rippleView;
        ImageView cornerView;

        public Holder(View itemView) {
            super(itemView);

            containerLayout = itemView.findViewWithTag("container");
            posterView = itemView.findViewById(R.id.iv);
            titleView = itemView.findViewById(R.id.tv_title);
            playingIcon = itemView.findViewById(R.id.iv_playing);
            updateView = itemView.findViewById(R.id.tv_update);
            cornerView = itemView.findViewWithTag("corner");
            rippleView = itemView.findViewById(R.id.rv_ripple);
            titleContainer = itemView.findViewById(R.id.tv_title_container);
        }
    }
}
