/*
 * Shows one promoted program as a banner tile on a detail page. setPageData() picks the first
 * program at location 4 from the given pages, and start() fills the title area, recent-message
 * label, poster image and corner badges from it. The tile stays hidden until the main poster
 * loads; if an alternate image also loads, focus swaps between the two images while scaling the
 * container. A click reports two analytics events using the values from setContent() and then
 * jumps to the program, and onViewReset() clears the content and hides the tile for reuse.
 */
package com.renrofen.plugin.details.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.renrofen.SuperscriptProcessor.SuperscriptBuilder;
import com.renrofen.cms.bean.Page;
import com.renrofen.cms.bean.Program;
import com.renrofen.extend.dml.SystemConfig;
import com.renrofen.libs.callback.LoadCallback;
import com.renrofen.libs.corner.SuperScriptManager;
import com.renrofen.log.TvLogHelper;
import com.renrofen.plugin.details.util.AbstractSensorPageClick;
import com.renrofen.plugin.details.util.EventTracker;
import com.renrofen.plugin.details.util.PageClickTracker;
import com.renrofen.plugin.details.util.SensorDetailViewLog;
import com.renrofen.plugin.details.util.SensorTrackerHelper;
import com.renrofen.plugin.details.ViewResetListener;
import com.renrofen.pub.imageloader.IImageLoader;
import com.renrofen.pub.imageloader.ImageLoader;
import com.renrofen.utils.FocusScaleAnimator;

import java.util.List;

import tv.newtv.cboxtv.AppContext;
import tv.newtv.cboxtv.focus.JumpScreenUtils;
import tv.newtv.plugin.mainpage.R;

@NBSInstrumented
public class CenterView extends RelativeLayout implements ContentPlugin, ViewResetListener,
        View.OnClickListener, View.OnFocusChangeListener {

    private static final String TAG = "CenterView";
    private TextView tvTitle;
    private ImageView ivTitle;
    private ImageView ivTitle2;
    private ImageView imageView;
    private TextView tvRecentMsg;
    private FrameLayout fl;
    /**
     * drawable1 is the normal poster and drawable2 the focused one; only the load callbacks set
     * them, and a reset clears them.
     */
    private Drawable drawable1;
    private Drawable drawable2;
    private Page page;
    private Program data;
    /**
     * These describe the content whose detail page hosts this tile; they are set through
     * setContent() and sent with click events.
     */
    private String originalId;
    private String originalTitle;
    private String originalType;
    private String originalFirstLevelProgramType;
    private String originalSecondLevelProgramType;

    public CenterView(Context context) {
        this(context, null);
    }

    public CenterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Title views are looked up by tag rather than id; imageView is the view that takes focus and
     * clicks, and this object handles both.
     */
    public CenterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.center_view, this);
        ivTitle = findViewWithTag("title_icon");
        tvTitle = findViewWithTag("title_text");
        ivTitle2 = findViewById(R.id.id_module_title_icon);
        imageView = findViewById(R.id.image_view);
        tvRecentMsg = findViewById(R.id.tv_recent_msg);
        fl = findViewById(R.id.fl);
        imageView.setOnFocusChangeListener(this);
        imageView.setOnClickListener(this);
    }

    @Override
    public boolean autoAlign() {
        return ContentPluginUtils.isAutoAlign(this);
    }

    @Override
    public void setOnVisibleChangeListener(VisibleChangeListener visibleChangeListener) {
        ContentPluginUtils.setVisibleChangeListener(this, visibleChangeListener);
    }

    @Override
    public String getContentUUID() {
        return null;
    }

    @Override
    public void destroy() {

    }

    /**
     * Key codes go through the system key mapper first. On key down, left and right are always
     * consumed so focus cannot leave sideways, and any other key while nothing inside has focus
     * moves focus to the image and is consumed. Key-up events, and other keys while focused, pass
     * through.
     */
    @Override
    public boolean interruptKeyEvent(KeyEvent event) {
        int code = SystemConfig.getKeyMapperInstance().mapKeyCode(event);
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (code == KeyEvent.KEYCODE_DPAD_LEFT || code == KeyEvent.KEYCODE_DPAD_RIGHT) {
                return true;
            }
            if (!hasFocus()) {
                imageView.requestFocus();
                return true;
            }
        }
        return false;
    }

    @Override
    public View getFocusTarget() {
        return ContentPluginUtils.defaultFocusTarget(this);
    }

    /**
     * Returns the tile to an empty, hidden state; clearing both drawables also stops the focus
     * swap until new images load.
     */
    @Override
    public void onViewReset() {
        tvTitle.setText("");
        ivTitle.setImageResource(0);
        ivTitle.setVisibility(GONE);
        ivTitle2.setImageResource(0);
        ivTitle2.setVisibility(GONE);
        imageView.setImageResource(0);
        setVisibility(GONE);
        drawable1 = null;
        drawable2 = null;
        tvRecentMsg.setText("");
        tvRecentMsg.setVisibility(GONE);
    }

    /**
     * Only the first match across all pages is used; later pages and programs are ignored, and
     * with no match nothing changes.
     */
    public void setPageData(List<Page> data) {
        TvLogHelper.error(TAG, "setPageData: ");
        if (data == null || data.size() <= 0) {
            return;
        }

        for (Page page : data) {
            List<Program> programList = page.getPrograms();
            if (programList != null && programList.size() > 0) {
                for (Program program : programList) {
                    if (4 == program.getLocation()) {
                        this.page = page;
                        this.data = program;
                        start();
                        return;
                    }
                }
            }
        }
    }

    /**
     * Call before any click so the analytics events carry the host content's id, title and types.
     */
    public void setContent(String id, String title, String original, String origFirstLvl, String origSecondLvl) {
        originalId = id;
        originalTitle = title;
        originalType = original;
        originalFirstLevelProgramType = origFirstLvl;
        originalSecondLevelProgramType = origSecondLvl;
    }

    /**
     * Carries the same fields that onClick sends through uploadSuggestPagedButtonClick; a blank
     * block title falls back to "loin_ad", and page and data must already be set.
     */
    private EventTracker createSensorData() {
        AbstractSensorPageClick pageClick = new PageClickTracker();
        pageClick.setTopicId(page.getBlockId());
        pageClick.setTopicName(TextUtils.isEmpty(page.getBlockTitle()) ? "loin_ad" : page.getBlockTitle());
        pageClick.setRecommendPosition("");
        pageClick.setOriginalSubstanceId(originalId);
        pageClick.setOriginalSubstanceName(originalTitle);
        pageClick.setOriginalContentType(originalType);
        pageClick.setSubstanceId(data.getSubstanceid());
        pageClick.setSubstanceName(data.getSubstancename());
        pageClick.setContentType(data.getL_contentType());
        pageClick.setActionType(data.getL_actionType());
        pageClick.setDetailPageType("1");
        pageClick.setFirstLevelProgramType(data.getFirstLevelProgramType());
        pageClick.setSecondLevelProgramType(data.getSecondLevelProgramType());
        pageClick.setOriginalFirstLevelProgramType(originalFirstLevelProgramType);
        pageClick.setOriginalSecondLevelProgramType(originalSecondLevelProgramType);
        pageClick.setTopicPosition("腰部通栏");

        return pageClick;
    }

    private void start() {
        TvLogHelper.error(TAG, "start: " + page.getBlockTitle() + "," + page.getBlockImg());

        // The recent message shows only when the page enables it with "1" and the program has text
        // for it.
        if (page != null && data != null && TextUtils.equals(page.getHasRecentMsg(), "1")
        && !TextUtils.isEmpty(data.getRecentMsg())) {
            tvRecentMsg.setVisibility(VISIBLE);
            tvRecentMsg.setText(data.getRecentMsg());
        }

        if (!TextUtils.isEmpty(page.getPartitionImgs())) {
            ivTitle2.setVisibility(VISIBLE);
            ImageLoader.loadImage(new IImageLoader.Builder<Drawable>(ivTitle2, getContext(), page.getPartitionImgs()));
        }
        // Title choice: "0" hides both title views; otherwise a block image wins over block text,
        // and with neither, the views keep their current state.
        if (TextUtils.equals("0", page.getHaveBlockTitle())) {
            tvTitle.setVisibility(GONE);
            ivTitle.setVisibility(GONE);
        } else if (!TextUtils.isEmpty(page.getBlockImg())) {
            ivTitle.setVisibility(VISIBLE);
            ImageLoader.loadImage(new IImageLoader.Builder<Drawable>(ivTitle, getContext(), page.getBlockImg()));
            tvTitle.setVisibility(GONE);
        } else if (!TextUtils.isEmpty(page.getBlockTitle())) {
            tvTitle.setText(page.getBlockTitle());
            tvTitle.setVisibility(VISIBLE);
            ivTitle.setVisibility(GONE);
        }
        // The tile becomes visible only when the main image loads; on failure it stays as it was,
        // which after a reset means hidden.
        ImageLoader.loadImage(new IImageLoader.Builder(null, getContext(), data.getImg())
                .setCallback(new LoadCallback<Drawable>() {
                    @Override
                    public void onFailed(@Nullable Drawable errDrawable) {
                        TvLogHelper.error(TAG, "onFailed: ");
                    }

                    @Override
                    public void onSuccess(Drawable drawable) {
                        TvLogHelper.error(TAG, "onSuccess: ");
                        imageView.setImageDrawable(drawable);
                        setVisibility(VISIBLE);
                        drawable1 = drawable;
                    }
                }));
        // The alternate image is optional; without it drawable2 stays null and focus does not swap
        // images.
        if (!TextUtils.isEmpty(data.getImage1())) {
            ImageLoader.loadImage(new IImageLoader.Builder(null, getContext(), data.getImage1())
                    .setCallback(new LoadCallback<Drawable>() {
                        @Override
                        public void onFailed(@Nullable Drawable errDrawable) {
                            TvLogHelper.error(TAG, "onFailed1: ");
                        }

                        @Override
                        public void onSuccess(Drawable drawable) {
                            TvLogHelper.error(TAG, "onSuccess1: ");
                            drawable2 = drawable;
                        }
                    }));
        }

        // Corner badges are drawn into the fl container from the program's recent message, grade
        // and subtitle.
        SuperScriptManager.getInstance().processSuperScript(SuperscriptBuilder.of(AppContext.getContext(), "001", data)
                .setLevel(-1)
                .setTitle(data.getRecentMsg())
                .setSubtitle(data.getGrade())
                .setIcon(data.getSubTitle())
                .setOffset(0)
                .setContainer(fl)
                .setVisible(true));
    }

    /**
     * Analytics is sent only when both page and data are set; the jump needs only data, so an
     * empty tile does nothing beyond the enter and exit hooks.
     */
    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        if (page != null && data != null) {
            SensorDetailViewLog.uploadSuggestPagedButtonClick(getContext(), page.getBlockId(), page.getBlockTitle(),
                    "",
                    originalId, originalTitle,
                    originalType,
                    data.getSubstanceid(), data.getSubstancename(),
                    data.getL_contentType(), data.getL_actionType(),
                    "1",
                    "", "", "腰部通栏", "", originalFirstLevelProgramType, originalSecondLevelProgramType);

            SensorTrackerHelper.track(getContext(), ()-> createSensorData());
        }

        if (data != null) {
            JumpScreenUtils.jump(data);
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * Scaling acts on the fl container so the image and its badges grow together; the image swap
     * happens only when both drawables have loaded.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            FocusScaleAnimator.getInstance().enlargeView(fl, false);
        } else {
            FocusScaleAnimator.getInstance().resetView(fl, false);
        }

        if (drawable1 != null && drawable2 != null) {
            if (hasFocus) {
                imageView.setImageDrawable(drawable2);
            } else {
                imageView.setImageDrawable(drawable1);
            }
        }
    }
}
