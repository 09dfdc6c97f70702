/*
 * Renders one detail-page ad slot by hand: a private FrameLayout holding a full-size background
 * image and a square QR-code box is measured, laid out and drawn inside this view's own onMeasure,
 * onLayout and onDraw. The background swaps between two loaded ad images, the first when unfocused
 * and the second when focused. The QR box is shown or hidden by a mode string and by focus.
 * Exposure is reported at most once per lifecycle resume, from either setVisibility or onResume.
 * Click reports fill the inherited programsBean before handing off to the detail-view logger.
 */
package com.renrofen.plugin.details.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.renrofen.bean.AdBeanV2;
import com.renrofen.cms.bean.Content;
import com.renrofen.cms.bean.Program;
import com.renrofen.lib.sensor.ISensorTarget;
import com.renrofen.lib.sensor.SensorDataSdk;
import com.renrofen.libs.callback.LoadCallback;
import com.renrofen.log.Logger2;
import com.renrofen.plugin.details.util.SensorDetailViewLog;
import com.renrofen.plugin.details.view.button.DetailSensorReporter;
import com.renrofen.plugin.special.SpecialActivity;
import com.renrofen.plugin.usercenter.util.QrCodeUtil;
import com.renrofen.pub.imageloader.IImageLoader;
import com.renrofen.pub.imageloader.ImageLoader;
import com.renrofen.utils.JsonUtil;

import tv.newtv.plugin.mainpage.R;

/**
 * When the context is a LifecycleOwner, it is registered as an observer in initAllViews, so
 * onResume and onPause below are driven by that owner.
 */
public class PosRightWindowView extends ADPOSWindowView implements LifecycleObserver {
    private static final String TAG = "PosRightWindowView";

    /**
     * Passed only to the click report in sensorsButtonClick.
     */
    public String scene = "";

    /**
     * Passed to both exposure and click reports.
     */
    public String index = "";

    private ImageView backgroundView;

    private ImageView qrCodeImageView;

    private FrameLayout rootContainer;

    private FrameLayout qrCodeContainer;
    /**
     * Shown while the view is unfocused; a null value leaves whatever image is already on
     * backgroundView.
     */
    private Drawable adDrawable1;
    /**
     * Shown while the view is focused, with the same null rule as adDrawable1.
     */
    private Drawable adDrawable2;
    /**
     * The QR switch below reads "1" as show on focus, "2" as show without focus and "3" as always
     * show; other values hide the box.
     */
    private String qrCodeMode = "0";
    /**
     * Set only at the end of initAllViews, so measure, layout and draw skip the hand-built tree
     * until both child views exist.
     */
    private boolean isViewInited = false;
    //本地异步图片加载，需要拿到当前位置的底图图片的唯一标识，否则可能因为加载时序错乱
    private long ad1Seq = 0L;
    /**
     * Works like ad1Seq, but for the focused image loaded by getAdUrl2.
     */
    private long ad2Seq = 0L;
    /**
     * Set only through setData; setProgram passes its own content argument to super without
     * storing it here.
     */
    private Content content;
    /**
     * When false, a successful first-image load hides the view instead of showing it.
     */
    private boolean allowAdAutoShow = true;

    /**
     * 标记本次从后台切回来是否已经上报过该位置曝光点
     */
    private boolean reportedThisResume = false;
    /**
     * 标记是否应该在恢复页面的时候上报曝光点
     */
    private boolean shouldReportOnResume = false;


    public PosRightWindowView(Context context) {
        super(context);
        initAllViews();
    }

    public PosRightWindowView(Context context, AttributeSet set) {
        super(context, set);
        initAllViews();
    }

    public PosRightWindowView(Context context, AttributeSet set, int defStyleAttr) {
        super(context, set, defStyleAttr);
        initAllViews();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        super.onFocusChange(v, hasFocus);
        if (adItem == null || TextUtils.isEmpty(adItem.filePath)) {
            if (programsBean == null) {
                return;
            }
            if (hasFocus) {
                if (qrCodeMode.equals("2")) {
                    qrCodeContainer.setVisibility(View.INVISIBLE);
                } else if (qrCodeMode.equals("1")) {
                    qrCodeContainer.setVisibility(View.VISIBLE);
                }

                if (adDrawable2 != null) {
                    backgroundView.setImageDrawable(adDrawable2);
                }
            } else {
                if (qrCodeMode.equals("2")) {
                    qrCodeContainer.setVisibility(View.VISIBLE);
                } else if (qrCodeMode.equals("1")) {
                    qrCodeContainer.setVisibility(View.INVISIBLE);
                }

                if (adDrawable1 != null) {
                    backgroundView.setImageDrawable(adDrawable1);
                }
            }
            // This applies the same drawable choice again through hasFocus() and, more
            // importantly, re-measures and repaints the hand-drawn tree, which would otherwise
            // keep showing the old frame.
            updateAdBackground();
        }
    }

    @Override
    protected void setQrUrl(String url, String qrCodeMode) {
        this.qrCodeMode = qrCodeMode;
        updateAdBackground();

        if (!TextUtils.isEmpty(url)) {
            setQrCodeUrl(url, qrCodeMode);
        } else {
            qrCodeContainer.setVisibility(INVISIBLE);
            markChildViewsDirty();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The private container is drawn over whatever the superclass paints, because it is never
        // added as a child and would not be drawn otherwise.
        super.onDraw(canvas);

        if (isViewInited && rootContainer != null) {
            rootContainer.draw(canvas);
        }
    }

    /**
     * The background is inserted at index 0 and the QR container is added afterwards, so the QR
     * box is drawn on top of the ad image.
     */
    private void initAllViews() {
        rootContainer = new FrameLayout(getContext());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rootContainer.setLayoutParams(params);

        backgroundView = new ImageView(getContext());
        backgroundView.setScaleType(ImageView.ScaleType.FIT_XY);

        rootContainer.addView(backgroundView, 0);

        initQrCodeView();
        isViewInited = true;

        // Without a LifecycleOwner context no resume or pause events arrive, so exposure can only
        // be reported through setVisibility.
        if (getContext() instanceof LifecycleOwner) {
            ((LifecycleOwner) getContext()).getLifecycle().addObserver(this);
        }
    }

    /**
     * Builds a square box whose width and height both use the 131px dimension, offset by the 153px
     * left and 5px top margins. Its 5px padding insets the QR image, and the box starts invisible
     * until a URL and mode arrive.
     */
    private void initQrCodeView() {
        qrCodeContainer = new FrameLayout(getContext());

        int qrCodeContainerWidth = (int) getResources().getDimension(R.dimen.width_131px);
        int qrCodeContainerHeight = (int) getResources().getDimension(R.dimen.width_131px);

        FrameLayout.LayoutParams containerParams = new FrameLayout.LayoutParams(qrCodeContainerWidth, qrCodeContainerHeight);
        containerParams.leftMargin = (int) getResources().getDimension(R.dimen.width_153px);
        containerParams.topMargin = (int) getResources().getDimension(R.dimen.height_5px);
        qrCodeContainer.setBackgroundResource(R.drawable.qr_code_container_bg);

        int qrCodePadding = (int) getResources().getDimension(R.dimen.width_5px);
        qrCodeContainer.setPadding(qrCodePadding, qrCodePadding, qrCodePadding, qrCodePadding);

        // Outline clipping exists only from API 21, so older devices draw the background without
        // clipping.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            qrCodeContainer.setClipToOutline(true);
        }

        qrCodeImageView = new ImageView(getContext());
        FrameLayout.LayoutParams qrParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        qrCodeImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        qrCodeContainer.addView(qrCodeImageView, qrParams);
        rootContainer.addView(qrCodeContainer, containerParams);
        qrCodeContainer.setVisibility(INVISIBLE);
    }

    private void markChildViewsDirty() {
        // View calls must run on the UI thread, so a call from any other thread re-posts itself
        // and returns.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            post(this::markChildViewsDirty);
            return;
        }

        invalidate();

        if (rootContainer != null) {
            // Because the container is detached, invalidating it alone does nothing. It is
            // re-measured and re-laid out at this view's current measured size, which is 0x0
            // before the first measure pass, until onMeasure and onLayout fix the size.
            rootContainer.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
            rootContainer.layout(0, 0, getMeasuredWidth(), getMeasuredHeight());

            rootContainer.invalidate();
        }

        if (backgroundView != null) {
            backgroundView.invalidate();
        }

        if (qrCodeContainer != null) {
            qrCodeContainer.invalidate();
        }

        if (qrCodeImageView != null) {
            qrCodeImageView.invalidate();
        }

        // The parent is invalidated as well, so the area this view covers is redrawn.
        ViewParent p = getParent();
        if (p instanceof View) {
            ((View) p).invalidate();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        if (isViewInited && rootContainer != null) {
            // Bounds are made relative to this view; for example, left 100 and right 400 give the
            // container a width of 300 starting at 0.
            rootContainer.layout(0, 0, right - left, bottom - top);
        }
    }

    @Override
    protected String getADPOS() {
        return "cbox_detailpage_rightpos";
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (isViewInited && rootContainer != null) {
            int width = getMeasuredWidth();
            int height = getMeasuredHeight();
            // An EXACTLY spec forces the container to exactly this view's measured size, whatever
            // its own layout params say.
            rootContainer.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void getAdUrl(String adUrl) {

        // Each call takes a new sequence number. If load 1 finishes after load 2 has started, 1 !=
        // ad1Seq (now 2), so the stale result is ignored and cannot overwrite the newer image.
        final long seq = ++ad1Seq;

        ImageLoader.loadImage(new IImageLoader.Builder(null, getContext(), adUrl)
                .setCallback(new LoadCallback<Drawable>() {
                    @Override
                    public void onFailed(Drawable e) {
                        if (seq != ad1Seq) {
                            return;
                        }
                        Logger2.TvLogHelper.error(TAG, "广告图1加载失败");
                    }

                    @Override
                    public void onSuccess(Drawable result) {
                        if (seq != ad1Seq) {
                            return;
                        }

                        adDrawable1 = result;
                        backgroundView.setImageDrawable(adDrawable1);
                        if (allowAdAutoShow) {
                            // Making the view visible passes through the setVisibility override,
                            // which may send the exposure report.
                            setVisibility(View.VISIBLE);
                        } else {
                            setVisibility(View.GONE);
                        }
                        updateAdBackground();
                    }
                }));
    }

    @Override
    protected void getAdUrl2(String adUrl) {
        final long seq = ++ad2Seq;

        ImageLoader.loadImage(new IImageLoader.Builder(null, getContext(), adUrl)
                .setCallback(new LoadCallback<Drawable>() {
                    @Override
                    public void onFailed(Drawable e) {
                        if (seq != ad2Seq) {
                            return;
                        }
                        Logger2.TvLogHelper.error(TAG, "广告图2加载失败");
                    }

                    @Override
                    public void onSuccess(Drawable result) {
                        if (seq != ad2Seq) {
                            return;
                        }

                        // The focused image is only stored here; updateAdBackground shows it only
                        // if the view currently has focus.
                        adDrawable2 = result;
                        updateAdBackground();
                    }
                }));
    }

    /**
     * Chooses the image from the live focus state and always ends with a repaint, even when the
     * matching drawable is still null.
     */
    private void updateAdBackground() {
        if (!isViewInited) {
            return;
        }

        if (hasFocus()) {
            if (adDrawable2 != null) {
                backgroundView.setImageDrawable(adDrawable2);
            }
        } else {
            if (adDrawable1 != null) {
                backgroundView.setImageDrawable(adDrawable1);
            }
        }
        markChildViewsDirty();
    }

    /**
     * Unlike setQrUrl, an empty URL here sets the box to GONE rather than INVISIBLE.
     */
    public void setQrCodeUrl(String url, String mode) {
        if (!isViewInited) {
            return;
        }

        if (TextUtils.isEmpty(url)) {
            qrCodeContainer.setVisibility(View.GONE);
            markChildViewsDirty();
            return;
        }

        int w = (int) getResources().getDimension(R.dimen.width_131px);
        int padding = (int) getResources().getDimension(R.dimen.width_5px);

        // The bitmap fills the box's inner area, which is the side minus padding on both edges; if
        // the dimensions resolve to 131 and 5, the QR is 131 - 10 = 121 pixels square.
        w = w - padding * 2;
        Bitmap bitmap = QrCodeUtil.createQrBitmap(url, w, w);

        if (bitmap != null) {
            qrCodeImageView.setImageBitmap(bitmap);

            switch (mode) {
                case "2": //无焦点展示
                    if (hasFocus()) {
                        qrCodeContainer.setVisibility(INVISIBLE);
                    } else {
                        qrCodeContainer.setVisibility(VISIBLE);
                    }
                    break;
                case "3": //一直展示
                    String.valueOf(" 需要一直展示二维码 qrMode = " + mode);
                    qrCodeContainer.setVisibility(VISIBLE);
                    break;
                case "1": //有焦点展示
                    if (hasFocus()) {
                        qrCodeContainer.setVisibility(VISIBLE);
                    } else {
                        qrCodeContainer.setVisibility(INVISIBLE);
                    }
                    break;
                default:
                    qrCodeContainer.setVisibility(INVISIBLE);
                    break;
            }
            markChildViewsDirty();
        } else {
            Logger2.TvLogHelper.error(TAG, "二维码生成失败");
            qrCodeContainer.setVisibility(INVISIBLE);
            markChildViewsDirty();
        }
    }

    @Override
    public void setVisibility(int visibility) {
        // After the superclass change, a VISIBLE state sends at most one exposure report per
        // resume, guarded by reportedThisResume.
        super.setVisibility(visibility);

        if (visibility == View.VISIBLE) {
            try {
                if (programsBean != null) {
                    if (!reportedThisResume) {
                        if (adItem != null) {

                            // The ad's eventContent is parsed as a Program. A null result leaves
                            // the content type and the fallback id as empty strings.
                            Program program = JsonUtil.fromJson(adItem.eventContent, Program.class);
                            String contnetType = "";
                            String actionUri = "";

                            if (program != null) {
                                // The parsed ad program is kept in adBean, and the click report
                                // uses adBean in place of programsBean from then on.
                                adBean = program;
                                contnetType = program.getL_contentType();
                                actionUri = program.getL_actionUri();
                            }

                            // The ad id is used when present; otherwise the parsed action URI is
                            // used.
                            programsBean.setSubstanceid(TextUtils.isEmpty(adItem.id) ? actionUri : adItem.id);
                            programsBean.setSubstancename(adItem.name);
                            programsBean.setContentType(contnetType);

                            DetailSensorReporter.INSTANCE.trackContentView(SensorDataSdk.getSensorTarget(getContext()), index, program, content);
                        } else {

                            // With no ad item, an empty substance id falls back to the program's
                            // action URI before reporting.
                            programsBean.setSubstanceid(TextUtils.isEmpty(programsBean.getSubstanceid()) ? programsBean.getL_actionUri() : programsBean.getSubstanceid());

                            DetailSensorReporter.INSTANCE.trackContentView(SensorDataSdk.getSensorTarget(getContext()), index, programsBean, content);
                        }
                        reportedThisResume = true;
                    }
                }
            } catch (Exception e) {
                // An exception skips setting reportedThisResume, so the next VISIBLE call or
                // resume tries again.
                e.printStackTrace();
            }
        }

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        shouldReportOnResume = true;
        adExposureOnResume();
    }

    /**
     * The guards run in order: already reported, not armed, not visible or an ancestor hidden or
     * detached (isShown), and no program. Any of them leaves the report pending.
     */
    private void adExposureOnResume() {
        if (reportedThisResume) {
            return;
        }

        if (!shouldReportOnResume) {
            return;
        }

        if (getVisibility() != VISIBLE || !isShown()) {
            return;
        }

        if (programsBean == null) {
            return;
        }

        try {
            if (adItem != null) {
                Program program = JsonUtil.fromJson(adItem.eventContent, Program.class);

                // In the ad branch a report is made only when eventContent parses. The flag below
                // is still set after either branch, so a null parse ends reporting for this
                // resume.
                if (program != null) {
                    adBean = program;
                    String contnetType = program.getL_contentType();
                    String actionUri = program.getL_actionUri();

                    programsBean.setSubstanceid(TextUtils.isEmpty(adItem.id) ? actionUri : adItem.id);
                    programsBean.setSubstancename(adItem.name);
                    programsBean.setContentType(contnetType);

                    DetailSensorReporter.INSTANCE.trackContentView(SensorDataSdk.getSensorTarget(getContext()), index, program, content);
                }
            } else {

                programsBean.setSubstanceid(TextUtils.isEmpty(programsBean.getSubstanceid()) ? programsBean.getL_actionUri()
                        : programsBean.getSubstanceid());

                DetailSensorReporter.INSTANCE.trackContentView(SensorDataSdk.getSensorTarget(getContext()), index, programsBean, content);
            }
            reportedThisResume = true;
        } catch (Exception e) {
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {
        reportedThisResume = false;
        shouldReportOnResume = false;
    }

    @Override
    public void upLoadButtonClick(AdBeanV2.AdspacesItem item) {
        try {
            Program program = JsonUtil.fromJson(item.eventContent, Program.class);
            String l_contentType = "";
            String l_actionUri = "";

            if (program != null) {
                l_contentType = program.getL_contentType();
                l_actionUri = program.getL_actionUri();
            }

            String substanceid = TextUtils.isEmpty(item.id) ? l_actionUri : item.id;
            String contenttype = l_contentType;
            String substancename = item.name;
            String sourcetype = "广告系统";

            sensorsButtonClick(substanceid, contenttype, substancename, sourcetype, null);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setData(Content content) {
        // Stored only for the report calls; it does not trigger a redraw or a report.
        this.content = content;
    }

    @Override
    public void setProgram(Program programsBean, Content content) {
        // When a program arrives after a resume that could not report yet, the pending exposure is
        // retried here.
        super.setProgram(programsBean, content);

        if (shouldReportOnResume) {
            adExposureOnResume();
        }
    }

    @Override
    public void upLoadButtonClick(Program bean) {
        try {
            Logger2.TvLogHelper.d(TAG, "onClick: programsBean ===== " + programsBean.toString());

            String substanceid = TextUtils.isEmpty(bean.getSubstanceid()) ? bean.getL_actionUri() : bean.getSubstanceid();
            String contenttype = programsBean.getContentType();
            String substancename = bean.getSubstancename();
            String sourcetype = "CMS";

            sensorsButtonClick(substanceid, contenttype , substancename, sourcetype, bean);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Overwrites the id, name and type on programsBean, creating it when null. It also sets
     * codePageType on the sensor target as a shared property, then logs the click using adBean
     * when set, or programsBean otherwise.
     */
    private void sensorsButtonClick(
                                String substanceid,
                                String contenttype,
                                String substancename,
                                String sourcetype,
                                Program bean) throws Exception {
        if (programsBean == null) {
            programsBean = new Program();
        }
        programsBean.setSubstanceid(substanceid);
        programsBean.setSubstancename(substancename);
        programsBean.setContentType(contenttype);

        ISensorTarget sensorTarget = SensorDataSdk.getSensorTarget(getContext());
        String codePageType = "详情页推荐位";

        if (sensorTarget != null) {
            sensorTarget.setPubValue(
                new SensorDataSdk.PubData("codePageType", codePageType)
            );
        }

        Program program = programsBean;

        if (adBean != null){
            program = adBean;
        }
        // Inside SpecialActivity the page-type argument switches to the special-page label; in
        // every case the shared property set above keeps the recommendation-slot label.
        SensorDetailViewLog.uploadHeadViewButtonClickWithQrCode(getContext(), content, "", getContext() instanceof SpecialActivity ? "专题页" : codePageType, "right_ad", program, sourcetype, index, scene, "detail_right");
    }

    public void setAllowAdAutoShow(boolean allow) {
        // Passing true only stores the flag, and the view becomes visible again on the next
        // successful first-image load. Passing false hides the whole view, clears the image and
        // hides the QR box at once.
        allowAdAutoShow = allow;
        if (!allow) {
            setVisibility(View.GONE);
            if (backgroundView != null) {
                backgroundView.setImageDrawable(null);
            }

            if (qrCodeContainer != null) {
                qrCodeContainer.setVisibility(View.GONE);
            }
        }
    }
}
