/*
 * Renders a list of items of any type as poster cards with a title, an update label, a corner
 * badge and selection and focus styling, and reports focus and click positions to an
 * EpisodeChangeListener. Recognised bean types are read through their getters; any other type is
 * read by reflection from fields tagged with annotations such as Title and ImageUrl, looked up on
 * first bind and cached in the adapter. setSelection stores selectedPosition and pendingFocus,
 * which binding then consumes, and setLiveState changes the live badge on the first LiveUrls card
 * and whether the selected card shows its playing indicator. Both call notifyDataSetChanged, so
 * every visible card is rebound with the new state.
 */
package com.renrofen.plugin.details.views.adapter;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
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
import com.renrofen.extend.dml.SystemConfig;
import com.renrofen.libs.corner.SuperScriptManager;
import com.renrofen.log.TvLogHelper;
import com.renrofen.plugin.details.util.CornerUtils;
import com.renrofen.plugin.details.views.LiveState;
import com.renrofen.plugin.details.views.episode.EpisodeChangeListener;
import com.renrofen.pub.imageloader.IImageLoader;
import com.renrofen.pub.imageloader.ImageLoader;
import com.renrofen.utils.FocusScaleAnimator;
import com.renrofen.utils.LiveTimeUtil;
import com.renrofen.view.RippleView;

import java.lang.reflect.Field;
import java.util.List;

import tv.newtv.cboxtv.views.FocusResource;
import tv.newtv.plugin.mainpage.R;

public class TencentSelectStyle7Adapter<T> extends RecyclerView.Adapter<TencentSelectStyle7Adapter.Holder> {

    private EpisodeChangeListener listener;
    /**
     * -1 means no selection; getSelectedPosition reports it as 0.
     */
    private int selectedPosition = -1;
    /**
     * Updated whenever a card gains focus, from the position captured when that card was bound.
     */
    private int lastFocusPosition = 0;
    /**
     * The reflected fields are found once from the first item that needs them and reused for later
     * items; reading them from an object of another class fails inside getFieldValue and yields
     * "".
     */
    private Field titleField;
    private Field imageUrlField;
    private Field subTitleField;
    private Field updateField;
    private Field typeNameField;
    private Field episodeUpdateField;
    private Field injectIdField;
    private Field payStatusField;
    private Field vipFlagField;
    private Field drmField;
    private Field currentTopicField;
    private Object extraParam;
    List<T> items;
    /**
     * Set by setSelection and cleared by the first bind of the selected position, so focus is
     * requested only once per call.
     */
    private boolean pendingFocus;
    /**
     * Changing this calls no notify method; the new value shows on the next bind.
     */
    private boolean cornerHidden;
    private LiveState liveState = LiveState.NO_START;

    public TencentSelectStyle7Adapter(List<T> items, Object extraParam) {
        this.items = items;
        this.extraParam = extraParam;
        // Stable ids come from each item's hashCode, so two items with equal hash codes share an
        // id.
        setHasStableIds(true);
    }

    /**
     * Scans only the fields declared on the item's own class, not inherited ones; each field is
     * matched against the annotations in the order below, and a later field with the same
     * annotation replaces an earlier one.
     */
    private void bindAnnotatedFields(T t) {
        Class tClass = t.getClass();
        Field[] declaredFields = tClass.getDeclaredFields();
        for (Field field : declaredFields) {
            if (field.getAnnotation(Title.class) != null) {
                titleField = field;
                // setAccessible lets field.get read private fields in getFieldValue.
                titleField.setAccessible(true);
            } else if (field.getAnnotation(ImageUrl.class) != null) {
                imageUrlField = field;
                imageUrlField.setAccessible(true);
            } else if (field.getAnnotation(SubTitle.class) != null) {
                subTitleField = field;
                subTitleField.setAccessible(true);
            } else if (field.getAnnotation(Update.class) != null) {
                updateField = field;
                updateField.setAccessible(true);
            } else if (field.getAnnotation(TypeName.class) != null) {
                typeNameField = field;
                typeNameField.setAccessible(true);
            } else if (field.getAnnotation(EpisodeUpdate.class) != null) {
                episodeUpdateField = field;
                episodeUpdateField.setAccessible(true);
            } else if (field.getAnnotation(CInjectId.class) != null) {
                injectIdField = field;
                injectIdField.setAccessible(true);
            } else if (field.getAnnotation(PayStatus.class) != null) {
                payStatusField = field;
                payStatusField.setAccessible(true);
            } else if (field.getAnnotation(VipFlag.class) != null) {
                vipFlagField = field;
                vipFlagField.setAccessible(true);
            } else if (field.getAnnotation(Drm.class) != null) {
                drmField = field;
                drmField.setAccessible(true);
            } else if (field.getAnnotation(CurrentTopic.class) != null) {
                currentTopicField = field;
                currentTopicField.setAccessible(true);
            }

            // The scan stops as soon as all eleven field kinds have been found.
            if (titleField != null && imageUrlField != null && subTitleField != null && updateField != null &&
                    typeNameField != null && episodeUpdateField != null && injectIdField != null && payStatusField != null && vipFlagField != null &&
                    drmField != null && currentTopicField != null) {
                break;
            }
        }
    }

    private String getInjectId(T t) {
        return getFieldValue(t, injectIdField);
    }

    /**
     * Any failure, such as a null field, a non-String value or an object lacking the field,
     * returns ""; a field holding null returns null.
     */
    private String getFieldValue(T t, Field field) {
        String result;
        try {
            result = (String) field.get(t);
        } catch (Exception e) {
            e.printStackTrace();
            result = "";
        }
        return result;
    }

    private String getImageUrl(T t) {
        return getFieldValue(t, imageUrlField);
    }

    private String getPayStatus(T t) {
        return getFieldValue(t, payStatusField);
    }

    private PrioritySubTitle getPrioritySubTitle(T t) {
        // Read from the item's class, not from a field, so it applies to every item of that class.
        return t.getClass().getAnnotation(PrioritySubTitle.class);
    }

    private String getSubTitle(T t) {
        return getFieldValue(t, subTitleField);
    }

    private String getTitle(T t) {
        return getFieldValue(t, titleField);
    }

    /**
     * Picks the label by type name: the three series-like names return the episode-update field as
     * is, and the variety name appends "期", so update "12" becomes "12期". Any other or empty type
     * name yields "".
     */
    private String getUpdateText(T t) {
        String result = "";
        String typeName = getFieldValue(t, typeNameField);
        if (TextUtils.isEmpty(typeName)) {
            return result;
        }
        switch (typeName) {
            case "电视剧":
            case "动漫":
            case "少儿":
                result = getFieldValue(t, episodeUpdateField);
                break;
            case "综艺":
                result = getFieldValue(t, updateField);
                if (!TextUtils.isEmpty(result)) {
                    result += "期";
                }
                break;
        }

        return result;
    }

    private String getVipFlag(T t) {
        return getFieldValue(t, vipFlagField);
    }


    public void setLiveState(LiveState liveState) {
        // Setting the same state again is a no-op, so no rebind happens.
        if (this.liveState != liveState) {
            this.liveState = liveState;
            // Leaving the live state clears the selection, and setSelection already rebinds, so
            // this path notifies twice.
            if (liveState != LiveState.LIVING) {
                setSelection(-1, false);
            }
            notifyDataSetChanged();
        }

    }

    public void setOnItemClickListener(EpisodeChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public long getItemId(int position) {
        // A null item here throws, since its hashCode is called directly.
        return items.get(position).hashCode();
    }

    public int getLastFocusPosition() {
        return lastFocusPosition;
    }

    public int getSelectedPosition() {
        // Clamps the "no selection" value -1 to the first position.
        return selectedPosition < 0 ? 0 : selectedPosition;
    }

    @Override
    public void onBindViewHolder(@NonNull final Holder holder, final int position) {
        String subTitle;
        final String[] title = new String[2];
        String imageUrl;
        T t = items.get(position);
        // Computed before any reflective fields are bound; for the getter-based types the typeName
        // field is usually unset, so this is "" for them, and the reflective branch recomputes it
        // below.
        subTitle = getUpdateText(t);
        TvLogHelper.debug("", "onBindViewHolder: ");
        // Program items go through SuperScriptManager with their recent message, grade and
        // subtitle; all other items use CornerUtils with extraParam.
        if (cornerHidden) {
            holder.cornerView.setVisibility(View.GONE);
        } else {

            if (t instanceof Program) {
                SuperScriptManager.getInstance().processSuperScript(SuperscriptProcessor.SuperscriptBuilder.of(holder.cornerView.getContext(), "004", t).setLevel(0)
                        .setTitle(((Program) t).getRecentMsg())
                        .setSubtitle(((Program) t).getGrade())
                        .setIcon(((Program) t).getSubTitle())
                        .setContainer(holder.container)
                        .setOffset(0)
                        .setVisible(true));
            } else {
                CornerUtils.INSTANCE.showCorner(extraParam, holder.cornerView, t, false);
            }
        }
        // The first matching type wins, so the order of these checks decides how an item that
        // matches several types is read.
        if (t instanceof SubContent) {
            SubContent model = (SubContent) t;
            title[0] = model.getTitle();
            imageUrl = model.getImageUrl();
        } else if (t instanceof TencentSubContent) {
            TencentSubContent model = (TencentSubContent) t;
            title[0] = model.getTitle();
            imageUrl = model.getImageUrl();
        } else if (t instanceof RaceSubContent) {
            RaceSubContent model = (RaceSubContent) t;
            title[0] = model.getTitle();
            imageUrl = model.getImageUrl();
        } else if (t instanceof MatchBean.TxMatchSubContent) {
            MatchBean.TxMatchSubContent model = (MatchBean.TxMatchSubContent) t;
            title[0] = model.getTitle();
            imageUrl = model.getPic496x280();
        } else if (t instanceof Program) {
            Program model = (Program) t;
            title[0] = model.getTitle();
            // Programs fall back to image1 when img is empty.
            if (TextUtils.isEmpty(model.getImg())) {
                imageUrl = model.getImage1();
            } else {
                imageUrl = model.getImg();
            }
        } else if (t instanceof LiveUrls) {
            LiveUrls lives = (LiveUrls) t;
            title[0] = lives.name;
            imageUrl = lives.hImage;
            // Only the card at adapter position 0 shows the live-state badge; the default is the
            // not-started image unless the state is LIVING or OVER.
            if (holder.getAdapterPosition() == 0) {
                String liveUrl = LiveTimeUtil.notStartedImg;
                if (liveState == LiveState.LIVING) {
                    liveUrl = LiveTimeUtil.ingImg;
                } else if (liveState == LiveState.OVER) {
                    liveUrl = LiveTimeUtil.endedImg;
                }
                CornerUtils.INSTANCE.showLiveStatus(holder.stateView, liveUrl);
            } else {
                holder.stateView.setVisibility(View.GONE);
            }
            // The playing indicator is an animated GIF when the system config enables it,
            // otherwise a still drawable.
            if (SystemConfig.getCenter().isPlayingAnimEnabled()) {
                ImageLoader.loadImage(new IImageLoader.Builder(holder.playingView, holder.playingView.getContext(), Integer.valueOf(R.drawable.style7playing)).asGif());
            } else {
                ImageLoader.loadImage(new IImageLoader.Builder<Drawable>(holder.playingView, holder.playingView.getContext(), Integer.valueOf(R.drawable.style7play)));
            }
        } else if (t instanceof TencentCsPsData) {
            TencentCsPsData csPsData = (TencentCsPsData) t;
            title[0] = csPsData.title;
            imageUrl = csPsData.newPicHz;
        } else {
            // Fields are scanned whenever the title or image field is still missing, so a class
            // lacking either annotation is rescanned on every bind.
            if (titleField == null || imageUrlField == null) {
                bindAnnotatedFields(t);
            }

            // With PrioritySubTitle on the class, the subtitle is shown and the title is only a
            // fallback; a non-empty current-topic value then replaces whichever was chosen.
            PrioritySubTitle prioritySubTitle = getPrioritySubTitle(t);
            if (prioritySubTitle != null) {
                title[0] = getSubTitle(t);
                if (TextUtils.isEmpty(title[0])) {
                    title[0] = getTitle(t);
                }
            } else {
                title[0] = getTitle(t);
                title[1] = getSubTitle(t);
            }
            String topic = getFieldValue(t, currentTopicField);
            if (!TextUtils.isEmpty(topic)) {
                title[0] = topic;
            }

            subTitle = getUpdateText(t);
            imageUrl = getImageUrl(t);
        }

        // The selected card gets the focused play icon; when focused it shows the ripple and dark
        // title, otherwise a dimmed title and a playing indicator only while live.
        if (selectedPosition == position) {
            holder.playingIcon.setImageResource(R.drawable.cell_focus_play_v2);
            if (holder.itemView.hasFocus()) {
                holder.rippleView.setVisibility(View.VISIBLE);
                holder.playingView.setVisibility(View.GONE);
                holder.titleView.setTextColor(holder.titleView.getResources().getColor(R.color.color_1A1A1A));
            } else {
                holder.titleView.setTextColor(holder.titleView.getResources().getColor(R.color.color_60_E5E5E5));
                holder.rippleView.setVisibility(View.GONE);
                if (liveState == LiveState.LIVING) {
                    holder.playingView.setVisibility(View.VISIBLE);
                } else {
                    holder.playingView.setVisibility(View.GONE);
                }
            }
            // Focus is requested once and the flag cleared first, so later rebinds of the same
            // card do not take focus again.
            if (pendingFocus) {
                pendingFocus = false;
                holder.itemView.requestFocus();
            }
        } else {
            if (holder.itemView.hasFocus()) {
                holder.playingIcon.setImageResource(R.drawable.cell_focus_play_default_v2);
                holder.rippleView.setVisibility(View.VISIBLE);
                holder.playingView.setVisibility(View.GONE);
            } else {
                holder.rippleView.setVisibility(View.GONE);
                holder.playingView.setVisibility(View.GONE);
                holder.playingIcon.setImageResource(R.drawable.cell_focus_play_default_v2);
                holder.titleView.setTextColor(holder.titleView.getResources().getColor(R.color.color_99_e5e5e5));
            }
        }

        holder.titleView.setText(title[0]);

        if (TextUtils.isEmpty(subTitle)) {
            // INVISIBLE keeps the label's layout space, so cards stay aligned whether or not they
            // have an update text.
            holder.updateView.setVisibility(View.INVISIBLE);
        } else {
            holder.updateView.setVisibility(View.VISIBLE);
            holder.updateView.setText(subTitle);
        }

        if (TextUtils.isEmpty(imageUrl)) {
            // Clearing the image first stops a recycled card from showing the previous item's
            // poster behind the placeholder background.
            holder.poster.setImageResource(0);
            holder.poster.setBackgroundResource(R.drawable.block_poster_folder);
        } else {
            ImageLoader.loadImage(
                    new IImageLoader.Builder(holder.poster, holder.poster.getContext(), imageUrl)
                            .setHasCorner(true)
                            .setPlaceHolder(R.drawable.block_poster_folder)
                            .setErrorHolder(R.drawable.block_poster_folder)
            );
        }

        // The listener captures the bound position for reporting, while the focus-loss branch
        // compares against holder.getAdapterPosition() instead.
        holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Gaining focus records the position and notifies the listener's
                    // onIndexChanged, separate from the selection set by clicks.
                    lastFocusPosition = position;
                    holder.titleView.setTextColor(holder.titleView.getResources().getColor(R.color.color_1A1A1A));
                    holder.focusBackground.setBackgroundResource(R.drawable.shape_radius_e5e5e5_v2);
                    holder.rippleView.setVisibility(View.VISIBLE);
                    FocusScaleAnimator.getInstance().enlargeView(holder.itemView);
                    holder.rippleView.start(FocusResource.getRippleColor(0));
                    holder.playingView.setVisibility(View.GONE);
                    holder.titleView.setSelected(true);
                    if (TencentSelectStyle7Adapter.this.listener != null) {
                        TencentSelectStyle7Adapter.this.listener.onIndexChanged(position);
                    }
                } else {
                    holder.titleView.setSelected(false);

                    holder.rippleView.stop();
                    // On focus loss the selected card shows its playing indicator whatever the
                    // live state is, unlike the bind-time styling above.
                    if (selectedPosition == holder.getAdapterPosition()) {
                        holder.titleView.setTextColor(holder.titleView.getResources().getColor(R.color.color_99_e5e5e5));
                        holder.playingView.setVisibility(View.VISIBLE);
                    } else {
                        holder.titleView.setTextColor(holder.titleView.getResources().getColor(R.color.color_60_E5E5E5));
                        holder.playingView.setVisibility(View.GONE);
                    }

                    holder.focusBackground.setBackgroundResource(0);
                    FocusScaleAnimator.getInstance().resetView(holder.itemView);
                }
            }
        });

        // A click only reports onIndexSelected; selectedPosition changes only when the listener or
        // another caller invokes setSelection.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The click body is wrapped in NBSActionInstrumentation enter and exit calls,
                // which bracket the listener call.
                NBSActionInstrumentation.onClickEventEnter(view, this);
                if (TencentSelectStyle7Adapter.this.listener != null) {
                    TencentSelectStyle7Adapter.this.listener.onIndexSelected(position);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_tencent_select_style7, parent, false);
        return new Holder(view);
    }

    /**
     * Passing focus true makes the next bind of that position request focus; passing -1 clears the
     * selection.
     */
    public void setSelection(int position, boolean focus) {
        selectedPosition = position;
        pendingFocus = focus;
        notifyDataSetChanged();
    }

    public void setCornerHidden(boolean hidden) {
        this.cornerHidden = hidden;
    }

    public static class Holder extends RecyclerView.ViewHolder {
        FrameLayout container;
        ImageView poster;
        TextView titleView;
        ImageView playingIcon;
        TextView updateView;
        ImageView cornerView;
        ImageView stateView;
        RippleView rippleView;

        ImageView playingView;
        View focusBackground;

        public Holder(View itemView) {
            super(itemView);
            // The container, corner and state views are found by tag rather than by id, so the
            // layout must set these tags.
            container = itemView.findViewWithTag("container");
            poster = itemView.findViewById(R.id.iv);
            titleView = itemView.findViewById(R.id.tv_title);
            playingIcon = itemView.findViewById(R.id.iv_playing);
            updateView = itemView.findViewById(R.id.tv_update);
            cornerView = itemView.findViewWithTag("corner");
            stateView = itemView.findViewWithTag("main_view_state");
            rippleView = itemView.findViewById(R.id.rv_ripple);
            playingView = itemView.findViewById(R.id.playing);
            focusBackground = itemView.findViewById(R.id.tv_title_f);
        }
    }

}
