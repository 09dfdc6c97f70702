/*
 * Shows a full-screen, focusable popup with the details of one content item. show() inflates the
 * layout, copies fields from a MaiduiduiContent, fills the title, info lines, score, VIP corner
 * and description, and fills a horizontal person grid from the HalfScreenContent. Key listeners on
 * the description container and text send the up key to the person grid, and focusing a long
 * description moves focus into the scrollable text. Clicking a person records a page-click event
 * and routes to that person's details. show() must run first, since it assigns every view and the
 * context that the other methods and the adapter use.
 */
package com.renrofen.plugin.details.pop;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renrofen.cms.BootGuide;
import com.renrofen.cms.bean.HalfScreenContent;
import com.renrofen.cms.bean.MaiduiduiContent;
import com.renrofen.cms.bean.PersonItem;
import com.renrofen.extend.dml.SystemConfig;
import com.renrofen.libs.util.CBoxTextUtils;
import com.renrofen.libs.widget.GridActionHandle;
import com.renrofen.libs.widget.GridAdapter;
import com.renrofen.libs.widget.GridViewHolder;
import com.renrofen.libs.widget.LeanHorizontalGridView;
import com.renrofen.plugin.details.util.AbstractSensorPageClick;
import com.renrofen.plugin.details.util.DetailCornerLoader;
import com.renrofen.plugin.details.util.EventTracker;
import com.renrofen.plugin.details.util.PageClickTracker;
import com.renrofen.plugin.details.util.SensorTrackerHelper;
import com.renrofen.utils.ScrollBarReflector;
import com.renrofen.playback.ActionRouter;

import java.util.List;

import tv.newtv.cboxtv.v2.widget.ScaleRelativeLayout;
import tv.newtv.cboxtv.views.BlockPosterView;
import tv.newtv.plugin.mainpage.R;

public class MaiduiduiDetailsPopWindow extends PopupWindow {

    private static final String TAG = "MaiduiduiDetailsPopWindow";

    private ImageView vip;
    private TextView des;
    private TextView title;
    private TextView tvLine1;
    private TextView tvLine2;
    private TextView tvLine3;
    private TextView score;
    private ScaleRelativeLayout mSclTvDes;
    private FrameLayout personParent;
    private Context context;
    private LeanHorizontalGridView recyclerView;
    private String mTitle;
    private Object mContent;
    private String description;

    /**
     * Static, so it is shared by all instances; show() sets it to true.
     */
    public static boolean isShowing;
    private ImageView image;
    private ImageView fourK;
    private String resolution;
    private String payStatus;
    private String newPicVt;
    private String contentId;
    private String episodeUpdated;
    private String areaYearTypeTxt;
    private String typeName;
    private String subType;
    private String director;
    private String leadingActor;
    private String brief;
    private String contentType;
    private static final String SEPARATION = " · ";

    private PersonAdapter adapter;
    private View focusCatch;
    private boolean hasPersonData;

    /**
     * Both key listeners ignore keyCode because handleKeyEvent reads the remapped code from the
     * event itself.
     */
    private boolean onScrollContainerKey(View view, int keyCode, KeyEvent event) {
        return handleKeyEvent(view, event);
    }

    private boolean onDescKey(View view, int keyCode, KeyEvent event) {
        return handleKeyEvent(view, event);
    }

    /**
     * Swaps the description scrollbar thumb drawable so the thumb reflects whether the text view
     * holds focus.
     */
    private void updateDescFocusBackground(View v, boolean hasFocus) {
        if (hasFocus) {
            ScrollBarReflector.setScrollBarThumb(des, des.getContext().getResources().getDrawable(R.drawable.about_bt_bg_thump_focused));
        } else {
            ScrollBarReflector.setScrollBarThumb(des, des.getContext().getResources().getDrawable(R.drawable.about_bt_bg_thump_unfocus));
        }
    }

    // 按上键时把焦点移到人物列表
    private boolean handleKeyEvent(View view, KeyEvent event) {
        // While the description is scrolled away from the top, the event is left to the text view
        // so up scrolls the text; only at scrollY 0 does up jump to the grid. Focusing a long
        // description sets scrollY to 5, so the first up press there scrolls rather than leaving.
        if (view == des && des.getScrollY() != 0) {
            return false;
        }
        // The mapped code, not the raw key code, is compared. Example: ACTION_DOWN of up with
        // three persons and a grid that accepts focus returns true and consumes the key; with no
        // persons, or on ACTION_UP, it returns false so default handling runs.
        int keycode = SystemConfig.getKeyMapperInstance().mapKeyCode(event);
        if (event.getAction() == KeyEvent.ACTION_DOWN && keycode == KeyEvent.KEYCODE_DPAD_UP) {
            if (recyclerView != null && adapter != null && adapter.getItemCount() > 0) {
                if (recyclerView.requestFocus()) {
                    return true;
                }
            }
        }
        return false;
    }
    /**
     * Prefers the person grid when show() found persons, otherwise the description container if it
     * is visible, and does nothing when neither applies.
     */
    private void requestDefaultFocus() {
        if (hasPersonData) {
            recyclerView.requestFocus();
        } else if (mSclTvDes != null && mSclTvDes.getVisibility() == View.VISIBLE) {
            mSclTvDes.requestFocus();
        }
    }

    /**
     * split is a regular expression, as String.split takes it, and trailing empty pieces are
     * dropped; for example "a,b" with "," adds "a" and "b". A null or empty name, or "无", adds
     * nothing.
     */
    private void resolveName(String name, List<String> listName, String split) {
        if (CBoxTextUtils.isEmptyOrNull(name) || "无".equals(name))
            return;

        String[] name2Array = name.split(split);
        for (String s : name2Array) {
            listName.add(s);
        }
    }

    /**
     * Only a MaiduiduiContent whose pay status is the string "6" gets the VIP corner loaded into
     * vip.
     */
    private void setCorner() {
        if (mContent instanceof MaiduiduiContent) {
            MaiduiduiContent media = (MaiduiduiContent) mContent;
            if ("6".equals(media.getPayStatus())) {
                DetailCornerLoader.INSTANCE.showVipCorner(vip);
            }
        }
    }

    /**
     * Status 6 loads the corner and shows the icon, and any other status hides it; vip must
     * already be assigned by show().
     */
    public void setVipImg(int status, String endTime) {
        if (status == 6) {
            setCorner();
            vip.setVisibility(View.VISIBLE);
        } else {
            vip.setVisibility(View.GONE);
        }
    }

    /**
     * Inside this method the parameter des is the HalfScreenContent that supplies actors and
     * persons, while this.des is the description TextView.
     */
    public void show(Context context, View parent, @Nullable Object content, HalfScreenContent des) {
        isShowing = true;
        this.context = context;

        View view = LayoutInflater.from(context).inflate(R.layout.tencent_details_description, null);
        vip = view.findViewById(R.id.iv_vip);
        fourK = view.findViewById(R.id.iv_4k);
        title = view.findViewById(R.id.tv_title);
        tvLine1 = view.findViewById(R.id.tv_line1);
        tvLine2 = view.findViewById(R.id.tv_line2);
        tvLine3 = view.findViewById(R.id.tv_line3);
        score = view.findViewById(R.id.score);
        this.des = view.findViewById(R.id.tv_des);
        personParent = view.findViewById(R.id.rec_person_parent);
        focusCatch = view.findViewById(R.id.view_focus_catch);
        mSclTvDes = view.findViewById(R.id.scl_tv_des);
        mSclTvDes.setOnKeyListener((v, keyCode, event) -> onScrollContainerKey(v, keyCode, event));
        this.des.setOnKeyListener((v, keyCode, event) -> onDescKey(v, keyCode, event));
        recyclerView = view.findViewById(R.id.recycler_view);
        view.setAlpha(1f);
        setContentView(view);
        // A match-parent size plus setFocusable(true) makes the popup cover the screen and receive
        // key events.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        view.requestFocus();
        setBackgroundDrawable(new BitmapDrawable());
        showAtLocation(parent, Gravity.TOP, 0, 0);

        // Fields are assigned only from a MaiduiduiContent; for any other or null content they
        // keep their earlier values (null on a fresh instance), and the steps below then hide
        // lines or set empty text.
        mContent = content;
        if (mContent instanceof MaiduiduiContent) {
            MaiduiduiContent mc = (MaiduiduiContent) mContent;
            payStatus = mc.getPayStatus();
            resolution = "";
            mTitle = mc.title;
            episodeUpdated = mc.episodeUpdated;
            areaYearTypeTxt = mc.areaYearTypeTxt;
            typeName = mc.typeName;
            subType = mc.subType;
            director = mc.director;
            leadingActor = mc.leadingActor;
            brief = "";
            description = mc.description;
            newPicVt = mc.newPicVt;
            contentId = mc.seriessubId;
            contentType = mc.contentType;

            //评分展示
            String score_detail_show = BootGuide.getBaseUrl("detailScoreShow-" + mc.contentType + "-videoType");
            if (!TextUtils.isEmpty(score_detail_show)
                    && !TextUtils.isEmpty(mc.typeName)
                    && score_detail_show.contains(mc.typeName)
                    && !TextUtils.isEmpty(mc.score)) {
                if (score != null) {
                    score.setText("评分" + mc.score);
                    score.setVisibility(View.VISIBLE);
                }
            }
        }
        // An empty pay status or "8" skips the VIP step; any other value goes through
        // Integer.parseInt, which throws NumberFormatException on non-numeric text.
        if (!TextUtils.isEmpty(payStatus) && !"8".equals(payStatus)) {
            setVipImg(Integer.parseInt(payStatus), "");
        }
        // Tests bit 0x40 of the numeric resolution, so 64 or 65 shows fourK and 32 does not;
        // resolution is set to empty above for MaiduiduiContent, so that path skips the test.
        if (!TextUtils.isEmpty(resolution) && (Integer.parseInt(resolution) & 0x40) != 0) {
            fourK.setVisibility(View.VISIBLE);
        }
        title.setText(mTitle);
        // Each info line is hidden when its text is empty, rather than left as a blank row.
        if (TextUtils.isEmpty(episodeUpdated)) {
            tvLine1.setVisibility(View.GONE);
        } else {
            tvLine1.setText(episodeUpdated);
        }
        if (TextUtils.isEmpty(areaYearTypeTxt)) {
            tvLine2.setVisibility(View.GONE);
        } else {
            tvLine2.setText(areaYearTypeTxt);
        }
        // Actors come from the HalfScreenContent parameter, not from the MaiduiduiContent copied
        // above.
        String actorsTxt = "";
        if (des != null && !TextUtils.isEmpty(des.getActorsTxt())) {
            actorsTxt = des.getActorsTxt();
        }
        if (TextUtils.isEmpty(actorsTxt)) {
            tvLine3.setVisibility(View.GONE);
        } else {
            tvLine3.setText(actorsTxt);
        }
        // For typeName "综艺" the text is brief, which is set to empty above; other types show
        // description.
        this.des.setText("综艺".equals(typeName)?brief:description);
        // getLineCount() is 0 before layout, so focus moves from the container to the text view
        // only when a laid-out description exceeds five lines; that step also turns on scrolling
        // and sets scrollY to 5. Shorter text keeps focus on the container.
        mSclTvDes.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (MaiduiduiDetailsPopWindow.this.des.getLineCount() > 5 && MaiduiduiDetailsPopWindow.this.des != null) {
                        mSclTvDes.clearFocus();
                        MaiduiduiDetailsPopWindow.this.des.setFocusable(true);
                        MaiduiduiDetailsPopWindow.this.des.requestFocus();
                        MaiduiduiDetailsPopWindow.this.des.setMovementMethod(ScrollingMovementMethod.getInstance());
                        MaiduiduiDetailsPopWindow.this.des.setScrollY(5);
                    }
                }
            }
        });
        this.des.setOnFocusChangeListener((v, hasFocus) -> updateDescFocusBackground(v, hasFocus));
        // hasPersonData records which branch ran, for requestDefaultFocus; without persons the
        // grid is hidden and view_focus_catch is shown instead.
        if (des != null
                && des.getPersons() != null
                && des.getPersons().size() > 0
                && recyclerView != null) {
            hasPersonData = true;
            personParent.setVisibility(View.VISIBLE);
            focusCatch.setVisibility(View.GONE);
            adapter = new PersonAdapter(des.getPersons());
            recyclerView.setGridAdapter(adapter);
        } else {
            hasPersonData = false;
            focusCatch.setVisibility(View.VISIBLE);
            personParent.setVisibility(View.GONE);
        }
    }

    /**
     * Binds the person list to the grid and registers itself as the grid's action handle, so
     * clicks and focus changes on items come back to onItemClick and onItemFocusChange.
     */
    class PersonAdapter extends GridAdapter<Holder, PersonItem> implements GridActionHandle<Holder, PersonItem> {

        List<PersonItem> data;

        public PersonAdapter(List<PersonItem> data) {
            super(false);
            this.data = data;
            setGridActionHandle(this);
        }

        @Nullable
        @Override
        public List<PersonItem> getData() {
            return data;
        }

        @Override
        public int getFocusId() {
            return R.id.image_view;
        }

        @Override
        public int getItemCount() {
            // A null list counts as empty, so the grid shows no items instead of throwing.
            return data == null ? 0 : data.size();
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            final PersonItem person = data.get(position);
            // An empty name or type becomes an empty string, and a missing head URL falls back to
            // the default person drawable, so a reused holder never keeps the previous person's
            // text or image.
            holder.name.setText(TextUtils.isEmpty(person.getName()) ? "" : person.getName());
            if(!TextUtils.isEmpty(person.getType()))
                holder.headImag.setPosterBottomTextStr(person.getType());
            else
                holder.headImag.setPosterBottomTextStr("");

            if (!TextUtils.isEmpty(person.getHeadUrl())) {
                holder.headImag.setImageView(person.getHeadUrl());
            } else {
                holder.headImag.loadImageResource(R.drawable.person_default);
            }
        }

        @NonNull
        @Override
        public Holder onCreateViewHolder(@Nullable ViewGroup parent) {
            // Uses the popup's context, which show() assigns before it creates this adapter.
            return new Holder(LayoutInflater.from(context).inflate(R.layout.person_item, parent, false));
        }

        @Override
        public void onItemClick(@NonNull Holder holder, @Nullable PersonItem data) {
            // A null item or a person id of 0 is ignored, with no tracking and no navigation.
            if (data == null || data.getPersonId() == 0) {
                return;
            }
            // The tracker pairs the clicked person with the content id, title, type and program
            // types copied in show(); the factory reads those fields when create() is called.
            SensorTrackerHelper.track(context, new SensorTrackerHelper.TrackerFactory<EventTracker>() {
                @NonNull
                @Override
                public EventTracker create() {
                    AbstractSensorPageClick pageClickTracker = new PageClickTracker();
                    pageClickTracker.setSubstanceId(String.valueOf(data.getPersonId()));
                    pageClickTracker.setSubstanceName(data.getName());
                    pageClickTracker.setContentType("PERSONLIB");
                    pageClickTracker.setOriginalSubstanceId(contentId);
                    pageClickTracker.setOriginalSubstanceName(mTitle);
                    pageClickTracker.setOriginalContentType(contentType);
                    pageClickTracker.setOriginalFirstLevelProgramType(typeName);
                    pageClickTracker.setOriginalSecondLevelProgramType(subType);
                    pageClickTracker.setDetailPageType("4");
                    return pageClickTracker;
                }
            });
            // Opens the person details through ActionRouter with the type PERSONLIB and the
            // numeric id as a string.
            ActionRouter.dispatchAction(context, "PERSONLIB", String.valueOf(data.getPersonId()), "OPEN_DETAILS");
        }

        @Override
        public void onItemFocusChange(@NonNull Holder holder, boolean hasFocus, @Nullable PersonItem data) {
            // Focused and unfocused names use two color resources so that the focused person
            // stands out.
            if (hasFocus) {
                holder.name.setTextColor(context.getResources().getColor(R.color.color_E5E5E5));
            } else {
                holder.name.setTextColor(context.getResources().getColor(R.color.color_60_E5E5E5));
            }
        }
    }

    static class Holder extends GridViewHolder {
        BlockPosterView headImag;
        TextView name;
        ViewGroup focusRelativeLayout;

        public Holder(View itemView) {
            super(itemView);
            headImag = itemView.findViewById(R.id.image_view);
            name = itemView.findViewById(R.id.name);
            focusRelativeLayout = itemView.findViewById(R.id.relative_layout_focus_view);
        }
    }
}
