/*
 * Shows a full-screen details popup for a programme. It is filled either straight from a Content
 * or TencentContent object or, in player-half mode, from a FastItem whose series is fetched first.
 * The player-half path runs the three-argument show, then getDetailData,
 * ContentPresenter.getContent, onContentResult and getHalfScreenContent, whose CMS callback
 * finally calls the four-argument show with optional person data. That show inflates a layout and
 * displays the popup. It then fills the title, info lines, score, badges, description and an
 * optional horizontal grid of people, and schedules the first focus. Key and focus handlers on the
 * description and grid move focus between them and call checkKeyEvent.
 */
package com.renrofen.plugin.details.pop;

import android.content.Context;
import android.graphics.Color;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.renrofen.cms.BootGuide;
import com.renrofen.cms.CmsRequests;
import com.renrofen.cms.CmsResultCallback;
import com.renrofen.cms.SuperScriptManager;
import com.renrofen.cms.bean.Content;
import com.renrofen.cms.bean.DetailCorner;
import com.renrofen.cms.bean.FastItem;
import com.renrofen.cms.bean.HalfScreenContent;
import com.renrofen.cms.bean.PersonItem;
import com.renrofen.cms.bean.SubContent;
import com.renrofen.cms.bean.TencentContent;
import com.renrofen.cms.bean.TencentPs;
import com.renrofen.cms.contract.ContentContract;
import com.renrofen.extend.dml.SystemConfig;
import com.renrofen.libs.util.CBoxTextUtils;
import com.renrofen.libs.widget.GridActionHandle;
import com.renrofen.libs.widget.GridAdapter;
import com.renrofen.libs.widget.GridViewHolder;
import com.renrofen.libs.widget.LeanHorizontalGridView;
import com.renrofen.log.TvLogHelper;
import com.renrofen.plugin.details.util.AbstractSensorPageClick;
import com.renrofen.plugin.details.util.EventTracker;
import com.renrofen.plugin.details.util.PageClickTracker;
import com.renrofen.plugin.details.util.SensorTrackerHelper;
import com.renrofen.pub.bean.CornerItem;
import com.renrofen.pub.imageloader.IImageLoader;
import com.renrofen.pub.imageloader.ImageLoader;
import com.renrofen.playback.ActionRouter;
import com.renrofen.utils.JsonUtil;
import com.renrofen.utils.ScrollBarReflector;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import tv.newtv.cboxtv.v2.widget.ScaleRelativeLayout;
import tv.newtv.cboxtv.views.BlockPosterView;
import tv.newtv.plugin.mainpage.R;

/**
 * Implements ContentContract.View so that a ContentPresenter can deliver the series lookup for
 * player-half mode back through onContentResult.
 */
public class TencentDetailsPopWindow extends AutoDismissPopupWindow implements ContentContract.View {
    private static final String TAG = "TencentDetailsPopWindow";
    /**
     * Anchor view saved by the three-argument show, together with mContext below, so the
     * asynchronous CMS callback can later pass both to the four-argument show.
     */
    private View mParentView;
    private View focusCatch;
    private FrameLayout personParent;
    private FastItem mFastItem;
    /**
     * True only after the three-argument show. It picks the fast layout, shows the look-all
     * button, hides the VIP badge, routes key and focus events to checkKeyEvent, and makes gone()
     * also dismiss.
     */
    private boolean isPlayerHalf;
    private View mButtonLookALl;
    private RelativeLayout mContainerBg;

    /**
     * Runs 500 ms after show through requestDefaultFocus. It prefers the person grid and otherwise
     * focuses the description only while its container is visible. With neither available, focus
     * stays where it is, such as on the look-all button in player-half mode.
     */
    private void focusInitialView() {
        if (hasPersonData) {
            recyclerView.requestFocus();
        } else if (des != null && mSclTvDes != null && mSclTvDes.getVisibility() == View.VISIBLE) {
            des.requestFocus();
        }
    }

    private static final String SEPARATION = " · ";

    private String contentType;
    private String contentId;
    private ImageView vip;
    private ImageView fourK;
    private ImageView image;
    private TextView title;
    private TextView tvLine1;
    private TextView tvLine2;
    private TextView tvLine3;
    private TextView score;
    private TextView des;
    private ScaleRelativeLayout mSclTvDes;
    private LeanHorizontalGridView recyclerView;
    private PersonAdapter adapter;
    /**
     * Set by each four-argument show to whether the person grid received a non-empty list;
     * focusInitialView reads it.
     */
    private boolean hasPersonData;
    private Context context;
    private String mTitle;

    private String newPicVt;
    private String vipFlag;
    private String payStatus;
    private String resolution;
    private String episodeUpdated;
    private String areaYearTypeTxt;
    private String subType;
    private String description;

    private String typeName;
    private String brief;
    private HalfScreenContent mHalfPerson;
    @Nullable
    private TencentPs mTencentPs;
    /**
     * Product ID that setCorner hands to the superscript lookup.
     */
    private String vipProductId;
    private String seriessubId;

    /**
     * Key listener for the description. The keyCode argument is not used, because handleKeyEvent
     * takes its key code from the event itself.
     */
    private boolean onDesKey(View v, int keyCode, KeyEvent event) {
        return handleKeyEvent(v, event);
    }

    //更新人员库并且显示半屏
    private void getHalfScreenContent(Content data){
        // The config flag is read once, before the request, and captured by the callback. A value
        // of "1" makes the callback drop the person list, so no person grid is built.
        String personLibShow = BootGuide.getBaseUrl("DETAILPAGE_PERSONLIB_SHOW");
        TvLogHelper.error(TAG, "getHalfScreenContent: " );
        if (data.getContentType() != null && data.getContentID() != null) {
            // Each outcome shows the popup exactly once: a response, a CMS error, or a content
            // without type or ID. Only a response can supply person data, and a response that
            // parses to null still shows the popup with no people.
            CmsRequests.getHalfScreenContent(data.getContentType(), data.getContentID(), new CmsResultCallback() {
                @Override
                public void onCmsResult(@Nullable String response, long seq) {
                    TvLogHelper.error(TAG, "getHalfScreenContent onCmsResult: " + response);
                    mHalfPerson = JsonUtil.fromJson(response, HalfScreenContent.class);
                    if (mHalfPerson != null) {
                        if (TextUtils.equals("1", personLibShow)) {
                            mHalfPerson.setPersons(null);
                        }
                    }
                    // The result is passed both through the field and as the argument; inside show
                    // the parameter shadows the field with the same object.
                    show(mContext, mParentView, data, mHalfPerson);
                    checkKeyEvent();
                }

                @Override
                public void onCmsError(long seq, @Nullable String error, @Nullable String errorcode) {
                    show(mContext, mParentView, data, null);
                    checkKeyEvent();
                }
            });
        } else {
            show(mContext, mParentView, data, null);
            checkKeyEvent();
        }
    }

    /**
     * Delayed retry from onDesFocusChanged for when the line count was still 0. The container is
     * activated for five lines or fewer, so 3 lines activates it and 8 lines does not.
     */
    private void updateDesActivation() {
        TvLogHelper.info(TAG, "des.getLineCount= " + des.getLineCount());
        if (mSclTvDes != null) {
            mSclTvDes.setActivated(des.getLineCount() <= 5);
        }
    }

    /**
     * Returns true only when it consumes an UP press by moving focus into a non-empty person grid.
     * Every other case returns false, so the TextView keeps its default handling.
     */
    private boolean handleKeyEvent(View v, KeyEvent event) {
        if (isPlayerHalf) {
            checkKeyEvent();
        }
        // While the description is scrolled down, keys go to the default scrolling. UP therefore
        // leaves for the grid only once the text is back at the top, with scrollY at 0.
        if (v == des && des.getScrollY() != 0) {
            return false;
        }
        // The key code comes from SystemConfig's mapping of the event, so whatever mapKey returns
        // decides whether the press counts as DPAD_UP.
        int keyCode = SystemConfig.getInstance().mapKey(event);
        switch (event.getAction()) {
            case KeyEvent.ACTION_DOWN:
                switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_UP:
                        if (recyclerView != null && adapter != null && adapter.getItemCount() > 0) {
                            // If the grid refuses focus, the press falls through and false is
                            // returned.
                            if (recyclerView.requestFocus()) {
                                return true;
                            }
                        }
                        break;
                    default:
                }
            default:
        }
        return false;
    }

    /**
     * Caches the head poster, name and focus-frame views of one person_item layout by ID.
     */
    static class Holder extends GridViewHolder {
        BlockPosterView headImag;
        TextView name;
        RelativeLayout focusRelativeLayout;

        public Holder(View itemView) {
            super(itemView);
            headImag = (BlockPosterView) itemView.findViewById(R.id.image_view);
            name = (TextView) itemView.findViewById(R.id.name);
            focusRelativeLayout = (RelativeLayout) itemView.findViewById(R.id.relative_layout_focus_view);

        }
    }

    /**
     * Backs the horizontal person grid and registers itself as the grid's action handler in the
     * constructor, so focus and click events arrive in this class. The list is kept as given, and
     * a null list shows as zero items.
     */
    class PersonAdapter extends GridAdapter<Holder, PersonItem> implements GridActionHandle<Holder, PersonItem> {
        List<PersonItem> data = null;

        public PersonAdapter(List<PersonItem> da) {
            super(false);
            setGridActionHandle(this);
            data = da;
        }

        @Override
        public int getItemCount() {
            return data == null ? 0 : data.size();
        }

        @NonNull
        @Override
        public Holder onCreateViewHolder(@Nullable ViewGroup parent) {
            return new Holder(LayoutInflater.from(context).inflate(R.layout.person_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            // A missing name becomes empty text. A missing type explicitly clears the poster's
            // bottom text instead of leaving what an earlier bind set. A missing head URL falls
            // back to the bundled search_star_head drawable.
            PersonItem item = data.get(position);
            holder.name.setText(TextUtils.isEmpty(item.getName()) ? "" : item.getName());
            String headUrl = item.getHeadUrl();
            if (!TextUtils.isEmpty(item.getType())) {
                holder.headImag.setPosterBottomTextStr(item.getType());
            } else {
                holder.headImag.setPosterBottomTextStr("");
            }
            if (!TextUtils.isEmpty(headUrl)) {
                holder.headImag.setImageView(headUrl);
            } else {
                holder.headImag.loadImageResource(R.drawable.search_star_head);
            }
        }

        @Override
        public int getFocusId() {
            // The poster view is the focus target inside each item.
            return R.id.image_view;
        }

        @Override
        public void onItemFocusChange(@NonNull Holder viewHolder, boolean hasFocus, @Nullable PersonItem model) {
            // Called on every focus change in either mode. The name is then brightened while the
            // item is focused and dimmed when focus leaves.
            checkKeyEvent();
            if (hasFocus) {
                viewHolder.name.setTextColor(context.getResources().getColor(R.color.color_E5E5E5));
            } else {
                viewHolder.name.setTextColor(context.getResources().getColor(R.color.color_60_E5E5E5));
            }
        }

        @Nullable
        @Override
        public List<PersonItem> getData() {
            return data;
        }

        @Override
        public void onItemClick(@NonNull Holder viewHolder, @Nullable PersonItem model) {
            // A null model or a person ID of 0 tracks and opens nothing. Otherwise a page-click
            // event records the person together with the programme currently in the popup, and
            // ActionRouter opens that person's PERSONLIB details.
            if (model != null) {
                if (model.getPersonId() != 0) {
                    SensorTrackerHelper.track(context,
                            new SensorTrackerHelper.TrackerFactory<EventTracker>() {
                                @NonNull
                                @Override
                                public EventTracker create() {
                                    AbstractSensorPageClick pageClickTracker = new PageClickTracker();
                                    pageClickTracker.setSubstanceId(String.valueOf(model.getPersonId()));
                                    pageClickTracker.setSubstanceName(model.getName());
                                    pageClickTracker.setContentType("PERSONLIB");
                                    // The original* values come from the fields set by the latest
                                    // show, so they describe the programme whose details are on
                                    // screen.
                                    pageClickTracker.setOriginalSubstanceId(contentId);
                                    pageClickTracker.setOriginalSubstanceName(mTitle);
                                    pageClickTracker.setOriginalContentType(contentType);
                                    pageClickTracker.setOriginalFirstLevelProgramType(typeName);
                                    pageClickTracker.setOriginalSecondLevelProgramType(subType);
                                    pageClickTracker.setDetailPageType("4");
                                    return pageClickTracker;
                                }
                            });
                    ActionRouter.dispatchAction(context, "PERSONLIB", String.valueOf(model.getPersonId()), "OPEN_DETAILS");
                }
            }
        }
    }

    /**
     * Static, so every instance shares it; the four-argument show sets it true on entry.
     */
    public static boolean isShowing;

    @Override
    public void onError(@Nullable Context context, @Nullable String seq, @Nullable String error) {

    }

    /**
     * Only a FastItem starts a request. The FastItem is kept for the look-all button, its series
     * ID goes to a new ContentPresenter with this popup as the view, and the answer returns
     * through onContentResult. Any other object does nothing, so no popup appears.
     */
    public void getDetailData(Context context, Object data) {
        if (data instanceof FastItem) {
            mFastItem = (FastItem) data;
            new ContentContract.ContentPresenter(context, this).getContent(((FastItem) data).getSeriesId(), true);
        }
    }

    private void requestDefaultFocus() {
        // Posted on the description container so that the focus choice runs 500 ms later, after
        // layout. It can take focus from the look-all button that show focused first.
        mSclTvDes.postDelayed(() -> focusInitialView(), 500);
    }

    @Override
    public long goneTime() {
        // A fixed 5000 for every instance and mode.
        return 5000L;
    }

    @Override
    public void gone() {
        // After the base class's handling, player-half mode also dismisses the popup.
        super.gone();
        if (isPlayerHalf) {
            dismiss();
        }
    }

    @Override
    public void onContentResult(@NotNull String result, @Nullable Content data) {
        // A null content is logged and dropped, leaving the popup unshown; otherwise the person
        // request decides when show runs.
        if (data == null) {
            TvLogHelper.debug(TAG, "onContentResult: content is null");
            return;
        }
        TvLogHelper.debug(TAG, "onContentResult: " + data.getTitle());
        getHalfScreenContent(data);
    }

    @Override
    public void onSubContentResult(@NotNull String result, @Nullable ArrayList<SubContent> data) {
        // ignore...
    }

    /**
     * Entry point for player-half mode. It stores the context and anchor for the later callback,
     * switches the mode on before the request so the callback's show picks the fast layout, and
     * starts the lookup. Nothing is displayed until getHalfScreenContent's callback calls the
     * four-argument show.
     */
    public void show(Context mContext, View mParentView, @Nullable Object content) {
        this.mContext = mContext;
        this.mParentView = mParentView;
        isPlayerHalf = true;
        getDetailData(mContext, content);
    }

    private Context mContext;

    /**
     * Builds and displays the popup, then fills it from a Content or TencentContent. Views are
     * looked up again on every call, so the view fields always point into the latest layout.
     */
    public void show(Context context, View parentView,
                     @Nullable Object data, HalfScreenContent mHalfPerson) {
        isShowing = true;
        this.context = context;
        // Both layouts must provide the IDs looked up below. look_all and jianjie_bg are read only
        // on the fast path.
        int resourceId = R.layout.tencent_details_description;
        if (isPlayerHalf){
            resourceId = R.layout.tencent_details_description_fast;
        }
        View root = LayoutInflater.from(context).inflate(resourceId, null);
        vip = (ImageView) root.findViewById(R.id.iv_vip);
        fourK = (ImageView) root.findViewById(R.id.iv_4k);
        title = (TextView) root.findViewById(R.id.tv_title);
        tvLine1 = (TextView) root.findViewById(R.id.tv_line1);
        tvLine2 = (TextView) root.findViewById(R.id.tv_line2);
        tvLine3 = (TextView) root.findViewById(R.id.tv_line3);
        score = (TextView) root.findViewById(R.id.score);
        des = (TextView) root.findViewById(R.id.tv_des);
        mSclTvDes = (ScaleRelativeLayout) root.findViewById(R.id.scl_tv_des);
        // Only player-half mode shows the look-all button. Clicking it opens the series of the
        // FastItem saved by getDetailData, then closes the popup.
        if (isPlayerHalf) {
            mButtonLookALl = root.findViewById(R.id.look_all);
            mContainerBg = (RelativeLayout) root.findViewById(R.id.jianjie_bg);
            mContainerBg.setBackgroundColor(Color.parseColor("#1A1A1A"));
            mButtonLookALl.setVisibility(View.VISIBLE);
            mButtonLookALl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    jumpSeriesDetailActivity(mFastItem);
                    dismiss();
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
            // This focus is provisional; requestDefaultFocus later moves it to the grid or
            // description when either is available.
            mButtonLookALl.requestFocus();
        }
        this.des.setOnKeyListener((v, keyCode, event) -> onDesKey(v, keyCode, event));

        personParent = (FrameLayout) root.findViewById(R.id.rec_person_parent);
        focusCatch = root.findViewById(R.id.view_focus_catch);
        recyclerView = (LeanHorizontalGridView) root.findViewById(R.id.recycler_view);
        root.setAlpha(1);
        setContentView(root);

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setBackgroundDrawable(new BitmapDrawable());
        setAnimationStyle(R.style.anim_x_side_right);
        // The popup is already shown before any field below is filled, so the content is written
        // into views that are on screen.
        showAtLocation(parentView, Gravity.TOP, 0, 0);
        List<String> score = new ArrayList<>();
        if (data instanceof Content) {
            Content content = (Content) data;
            vipFlag = content.getVipFlag();
            // A Content never shows the 4K badge because resolution is "0", and payStatus is not
            // assigned here, so its badge comes from vipFlag.
            resolution = "0";
            mTitle = content.getTitle();
            episodeUpdated = content.getRecentMsg();
            areaYearTypeTxt = content.getAreaYearTypeTxt();
            typeName = content.getVideoType();
            subType = content.getVideoClass();
            // brief is emptied because only TencentContent variety shows use it as the
            // description.
            brief = "";
            description = content.getDescription();
            newPicVt = content.getVImage();
            vipProductId = content.getVipProductId();
            contentId = content.getContentID();
            contentType = content.getContentType();
            
            //详情页是否显示评分
            String contentTp = content.getContentType();
            String videoType = content.getVideoType();
            String grade = content.getGrade();
            // The key is built from the content type: type "CP" gives
            // "detailScoreShow-CP-videoType". The score shows only when that config string
            // contains the video type as a substring and a grade exists. For example, config
            // "电影,电视剧", type "电影" and grade "8.6" give "评分8.6".
            String configKey = "detailScoreShow" + "-" + contentTp + "-videoType";
            String str = BootGuide.getBaseUrl(configKey);
            if (!TextUtils.isEmpty(str) && !TextUtils.isEmpty(videoType) && videoType != null) {
                if (str.contains(videoType)) {
                    if (!TextUtils.isEmpty(grade)){
                        if(this.score != null) {
                        	this.score.setText("评分" + grade);
                        	this.score.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }

        } else if (data instanceof TencentContent) {
            TencentContent Content = (TencentContent) data;
            vipFlag = Content.vipFlag;
            payStatus = Content.payStatus;
            resolution = Content.resolution;
            mTitle = Content.title;
            episodeUpdated = Content.episodeUpdated;
            areaYearTypeTxt = Content.areaYearTypeTxt;
            typeName = Content.typeName;
            subType = Content.subType;
            brief = Content.brief;
            description = Content.description;
            newPicVt = Content.newPicVt;
            vipProductId = Content.vipProductId;
            // For TencentContent, seriessubId serves as contentId, which person-click tracking
            // reports as the original substance ID.
            contentId = Content.seriessubId;
            contentType = Content.contentType;
            
            //详情页是否显示评分
            String contentTp = Content.contentType;
            String videoType = typeName;
            String grade = Content.score;
            String configKey = "detailScoreShow" + "-" + contentTp + "-videoType";
            String str = BootGuide.getBaseUrl(configKey);
            if (!TextUtils.isEmpty(str) && !TextUtils.isEmpty(videoType)) {
            	if (str.contains(videoType)) {
            		if (!TextUtils.isEmpty(grade)){
            			if(this.score != null) {
            				this.score.setText("评分" + grade);
            				this.score.setVisibility(View.VISIBLE);
            			}
            		}
            	}
            }
        } else if (data instanceof FastItem) {

        }
        // vipFlag takes precedence over payStatus. A non-empty flag other than "0" uses the newtv
        // rules. Otherwise a non-empty payStatus other than "8" uses the tencent rules, and with
        // neither the badge is hidden. Both are parsed with Integer.parseInt, so non-numeric text
        // throws NumberFormatException. Example: vipFlag "0" and payStatus "4" call setVipImg(4,
        // "tencent").
        if (!TextUtils.isEmpty(vipFlag) && !"0".equals(vipFlag)) {
            setVipImg(Integer.parseInt(vipFlag), "newtv");
        } else {
            if (!TextUtils.isEmpty(payStatus) && !"8".equals(payStatus)) {
                setVipImg(Integer.parseInt(payStatus), "tencent");
            } else {
                vip.setVisibility(View.GONE);
            }
        }
        // Player-half mode hides the badge whatever the rules above chose.
        if(isPlayerHalf){
            vip.setVisibility(View.GONE);
        }

        // Bit 0x40 of the numeric resolution turns on the 4K badge. "64" gives 64 & 0x40 = 64, so
        // the badge is shown; "63" gives 0, so the badge is left as the layout has it. Non-numeric
        // text throws NumberFormatException.
        if(!TextUtils.isEmpty(resolution) && (Integer.parseInt(resolution) & 0x40) != 0){
            fourK.setVisibility(View.VISIBLE);
        }
        title.setText(mTitle);
        // Empty info lines are set to GONE rather than left blank, so the remaining lines close
        // up.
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
        // Actors come only from the half-screen response; without it, or with empty text, the
        // third line is hidden.
        String actors = "";
        if (mHalfPerson != null) {
            if (!TextUtils.isEmpty(mHalfPerson.getActorsTxt())) {
                actors = mHalfPerson.getActorsTxt();
            }
        }
        if (TextUtils.isEmpty(actors)) {
            tvLine3.setVisibility(View.GONE);
        } else {
            tvLine3.setText(actors);
        }
        // Only TencentContent variety shows (typeName "综艺") use the brief; everything else uses
        // the description, and an empty result hides the view.
        if ("综艺".equals(typeName) && data instanceof TencentContent) {
            des.setText(brief);
        } else {
            des.setText(description);
        }
        if (TextUtils.isEmpty(des.getText())){
            des.setVisibility(View.GONE);
        }

        // The movement method lets the description scroll; handleKeyEvent uses its scrollY to tell
        // when the text is at the top.
        des.setMovementMethod(ScrollingMovementMethod.getInstance());
        des.setOnFocusChangeListener((view, hasFocus) -> onDesFocusChanged(view, hasFocus));
        // The grid is shown only for a non-empty person list and an existing grid view. Otherwise
        // the focus-catch view is shown in its place, and the description gets the focused
        // scrollbar thumb at once.
        if (mHalfPerson != null && mHalfPerson.getPersons() != null && mHalfPerson.getPersons().size() > 0
                && recyclerView != null) {
            hasPersonData = true;
            personParent.setVisibility(View.VISIBLE);
            focusCatch.setVisibility(View.GONE);
            List<PersonItem> items = mHalfPerson.getPersons();
            adapter = new PersonAdapter(items);
            recyclerView.setGridAdapter(adapter);
            // In player-half mode every key on the grid calls checkKeyEvent and returns false, so
            // the grid still handles the key itself.
            if (isPlayerHalf){
                recyclerView.setOnKeyListener(new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View v, int keyCode, KeyEvent event) {
                        checkKeyEvent();
                        return false;
                    }
                });
            }
        } else {
            hasPersonData = false;
            focusCatch.setVisibility(View.VISIBLE);
            personParent.setVisibility(View.GONE);
            ScrollBarReflector.setScrollBarThumb(des, des.getContext().getResources().getDrawable(R.drawable.about_bt_bg_thump_focused));
        }
        requestDefaultFocus();
    }

    /**
     * On focus gain the container is activated for five lines or fewer. A count of 0 means the
     * text is not laid out yet, so updateDesActivation retries the check after 100 ms. Focus loss
     * always deactivates it, and the scrollbar thumb swaps between the focused and unfocused
     * drawables.
     */
    private void onDesFocusChanged(View view, boolean hasFocus) {
        if (hasFocus) {
            if (des.getLineCount() == 0) {
                des.postDelayed(() -> updateDesActivation(), 100);
            } else {
                if (mSclTvDes != null) {
                    mSclTvDes.setActivated(des.getLineCount() <= 5);
                }
            }
            ScrollBarReflector.setScrollBarThumb(des, des.getContext().getResources().getDrawable(R.drawable.about_bt_bg_thump_focused));
        } else {
            if (mSclTvDes != null) {
                mSclTvDes.setActivated(false);
            }
            ScrollBarReflector.setScrollBarThumb(des, des.getContext().getResources().getDrawable(R.drawable.about_bt_bg_thump_unfocus));
        }
    }



    /**
     * Maps a numeric code to a badge. 1 and 3 use the superscript corner. 4 uses the corner for
     * "newtv" and the yq drawable for "tencent". 5 and 6 use vip_d, 7 uses ff_d, and 0, 2 or any
     * other code hide the badge. Code 4 with any other type string changes nothing.
     */
    public void setVipImg(int code, String type) {
        switch (code) {
            case 1:
            case 3:
                setCorner();
                break;
            case 4:
                if (TextUtils.equals(type, "newtv")) {
                    setCorner();
                }
                if (TextUtils.equals(type, "tencent")) {
                    vip.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.yq));
                    vip.setVisibility(View.VISIBLE);
                }
                break;
            case 5:
            case 6:
                vip.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.vip_d));
                vip.setVisibility(View.VISIBLE);
                break;
            case 7:
                vip.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ff_d));
                vip.setVisibility(View.VISIBLE);
                break;
            case 0:
            case 2:
            default:
                vip.setVisibility(View.GONE);
                break;
        }
    }

    private void setCorner() {
        // Looks up the corner for vipProductId through SuperScriptManager and places it in the vip
        // view.
        DetailCorner corner = new DetailCorner(vipProductId);
        loadSuperscript(vip, corner);
    }

    private void loadSuperscript(ImageView iv, Object data) {
        // Only the first matching corner item is used. With no match or a null image URL, the
        // view's visibility is left unchanged.
        List<CornerItem> cornerItems = SuperScriptManager.getInstance().findSuitCornerItem(data, 0);
        if (cornerItems != null && cornerItems.size() > 0) {
            CornerItem cornerItem = cornerItems.get(0);
            String img = cornerItem.cornerImg;
            if (img == null) {
                return;
            }
            iv.setVisibility(View.VISIBLE);
            ImageLoader.loadImage(new IImageLoader.Builder(iv, iv.getContext(), img)
                    .setScaleType(ImageView.ScaleType.FIT_CENTER));
        }
    }

    private void jumpSeriesDetailActivity(FastItem data) {
        // Relies on mFastItem, which getDetailData sets before the look-all button exists. A
        // FastItem without a series opens nothing, though the click handler still dismisses.
        if (data.getSeries() != null) {
            ActionRouter.dispatchAction(context, data.getSeries().getContentType(), data.getSeries().getContentId(), "OPEN_DETAILS");
        }
    }

    private void resolveName(String set, List<String> list, String regex) {
        // Splits the string by the regex and appends each part to the list; text that
        // CBoxTextUtils reports as empty or null, or "无", adds nothing. Example: "A/B" with regex
        // "/" adds "A" and "B".
        if (CBoxTextUtils.isEmptyOrNull(set) || "无".equals(set)) {
            return;
        }
        String[] directorArr = set.split(regex);
        for (String person : directorArr) {
            list.add(person);
        }
    }
}
