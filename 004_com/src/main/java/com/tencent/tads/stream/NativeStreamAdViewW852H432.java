/*
 * Builds and drives a feed ad card whose sizes are all scaled from 1920-wide design values: a
 * right-aligned image, a left gradient shadow tinted from the order's color, a bold two-line
 * title, a one-line subtitle and a corner label. updateAdInfo hands the JSON to applyAdInfo on the
 * UI thread, which resets old state, fills the views, starts resolving the vid into a play URL,
 * classifies the order as net-movie, effect-video or effect-image, then parses QR data and builds
 * a hidden QR view. Focus changes start or stop the shared stream player and a 200 ms poll that
 * decides when the small QR shows. Clicks either go to the base class or toggle a full-screen QR.
 * Fields shared across threads include orderType, mQrInfo, mFocused, mVideoUrl and mCurrentVid,
 * and initView must have run before any focus or ad-info call touches the views.
 */
package com.tencent.tads.stream;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.adcore.utility.AdTaskMgr;
import com.tencent.adcore.utility.WorkThreadManager;
import com.tencent.adcore.utility.AdDeviceUtil;
import com.tencent.adcore.utility.AdLog;
import com.tencent.ads.data.AdRequest;
import com.tencent.ads.legonative.loader.LegoImageLoader;
import com.tencent.ads.service.AdPingService;
import com.tencent.ads.service.AdServiceConfig;
import com.tencent.ads.v2.videoad.QrCodeFullScreenView;
import com.tencent.tads.report.AdEventReporter;
import com.tencent.tads.utility.TadUtil;
import com.tencent.tads.utility.DrawableUtil;
import com.tencent.tads.main.IAdUtil;
import com.tencent.tads.main.IAdVideoItem;
import com.tencent.tads.view.interfaces.IStreamAdPlayer;

import java.util.ArrayList;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 信息流广告样式: 852x432
 */
public class NativeStreamAdViewW852H432 extends AbsNativeStreamAdView {

    /**
     * getFinalTitle keeps titles of up to 12 characters as they are and cuts longer ones to 11
     * characters plus an ellipsis, so the shown subtitle never exceeds 12 characters.
     */
    private static final int TITLE_MAX_LENGTH = 12;

    /**
     * 广告展示类型
     */
    public static final int ORDER_NET_MOVIE = 1;
    public static final int ORDER_EFFECT_VIDEO = 2;
    public static final int ORDER_EFFECT_IMAGE = 3;
    /**
     * Handle of the 200 ms poll scheduled by startCountDown for orders that are not net-movie;
     * closeCountDown cancels it.
     */
    private ScheduledFuture<?> mScheduledFuture;
    /**
     * Milliseconds an image ad has stayed focused, grown by 200 on each poll tick and reset to 0
     * only when closeCountDown runs for an image ad.
     */
    private long mHoverTime;
    /**
     * Set in applyAdInfo to one of the ORDER_ constants; its default 0 matches none, so before any
     * ad info all three is-predicates return false.
     */
    private int orderType;

    private ImageView mImageContent;
    private StreamAdShadowView mShadowView;
    private TextView mTitleTextView;  // 标题，最多两行显示
    private TextView mSubTitleTextView;  // 副标题，一行显示
    private View mQRCodeView;
    private QrCodeFullScreenView mQRCodeFullScreenView;
    /**
     * Vid of the latest applied order, compared in the video-URL callbacks so results for an
     * earlier order are dropped.
     */
    String mCurrentVid;

    public NativeStreamAdViewW852H432(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void closeCountDown() {
        // Net-movie orders use the base countdown; every other order only has the local poll to
        // stop.
        if (isNetMovieAd()) {
            super.closeCountDown();
        } else {
            if (mScheduledFuture != null) {
                // cancel(false) lets a tick that is already running finish, so one last UI update
                // may still be posted after this call.
                mScheduledFuture.cancel(false);
            }
            // Only image ads reset hover time; video ads decide QR display from player progress,
            // so they have no accumulated time to clear.
            if (isEffectImageAd()) {
                mHoverTime = 0;
            }
        }
    }

    @Override
    protected void initView() {

        // Every size below passes a 1920-wide design value and the current absolute screen width
        // to getValueRelativeWidthTo1920P, keeping the card's proportions on any width.
        final int width = AdDeviceUtil.sAbsWidth;

        final int imageWidth = AdDeviceUtil.getValueRelativeWidthTo1920P(width, 768);
        final int imageHeight = AdDeviceUtil.getValueRelativeWidthTo1920P(width, 432);
        // The shadow is left-aligned with the image's height while the image sits at the right, so
        // the gradient covers the area the text is drawn over.
        final int shadowWidth = AdDeviceUtil.getValueRelativeWidthTo1920P(width, 450);

        final int titleTextWidth = AdDeviceUtil.getValueRelativeWidthTo1920P(width, 300);
        final int titleTextHeight = AdDeviceUtil.getValueRelativeWidthTo1920P(width, 76);
        final int titleMarginLeft = AdDeviceUtil.getValueRelativeWidthTo1920P(width, 24);
        final int titleMarginTop = AdDeviceUtil.getValueRelativeWidthTo1920P(width, 32);
        final int subTitleHeight = AdDeviceUtil.getValueRelativeWidthTo1920P(width, 30);
        // Only the subtitle uses this size; the title's size is chosen per order in applyAdInfo
        // from the measured advertiser name.
        final int titleTextSize = AdDeviceUtil.getValueRelativeWidthTo1920P(width, 26);
        final int adLabelWidth = AdDeviceUtil.getValueRelativeWidthTo1920P(width, 64);
        final int adLabelHeight = AdDeviceUtil.getValueRelativeWidthTo1920P(width, 32);
        final int adLabelTileSize = AdDeviceUtil.getValueRelativeWidthTo1920P(width, 24);
        final int adLabelCornerRadius = AdDeviceUtil.getValueRelativeWidthTo1920P(width, 2);

        mImageContent = new ImageView(getContext());
        FrameLayout.LayoutParams imageParams = new FrameLayout.LayoutParams(imageWidth, imageHeight);
        imageParams.gravity = Gravity.RIGHT;
        addView(mImageContent, imageParams);

        mShadowView = new StreamAdShadowView(getContext());
        FrameLayout.LayoutParams shadowParams = new FrameLayout.LayoutParams(shadowWidth, imageHeight);
        addView(mShadowView, shadowParams);

        mTitleTextView = new TextView(getContext());
        // In debug mode all texts turn red so they stand out on screen; otherwise the title is
        // opaque white.
        mTitleTextView.setTextColor(StreamAdManager.getInstance().isDebug() ? 0xffff0000 : 0xffffffff);
        mTitleTextView.setMaxLines(2);
        mTitleTextView.setEllipsize(TruncateAt.END);
        mTitleTextView.setGravity(Gravity.CENTER_VERTICAL);
        mTitleTextView.setIncludeFontPadding(false);
        mTitleTextView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        FrameLayout.LayoutParams titleParams = new FrameLayout.LayoutParams(titleTextWidth, FrameLayout.LayoutParams.WRAP_CONTENT);
        titleParams.setMargins(titleMarginLeft, titleMarginTop, 0, 0);
        addView(mTitleTextView, titleParams);

        mSubTitleTextView = new TextView(getContext());
        mSubTitleTextView.setTextColor(StreamAdManager.getInstance().isDebug() ? 0xffff0000 : 0xffffffff);
        mSubTitleTextView.setMaxLines(1);
        mSubTitleTextView.setEllipsize(TruncateAt.END);
        mSubTitleTextView.setGravity(Gravity.CENTER_VERTICAL);
        mSubTitleTextView.setIncludeFontPadding(false);
        mSubTitleTextView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        mSubTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
        FrameLayout.LayoutParams titleLayerParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, subTitleHeight);
        titleLayerParams.gravity = Gravity.BOTTOM;
        // The subtitle is anchored to the bottom edge and lifted by the 76-unit title height value
        // rather than placed below the title, so a wrapped title does not push it.
        titleLayerParams.setMargins(titleMarginLeft, 0, 0, titleTextHeight);
        addView(mSubTitleTextView, titleLayerParams);

        TextView adLabel = new TextView(getContext());
        adLabel.setText("广告");
        adLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, adLabelTileSize);
        // The label text is white with partial alpha and sits on a half-transparent dark rounded
        // background at the top-right corner.
        adLabel.setTextColor(StreamAdManager.getInstance().isDebug() ? 0xffff0000 : 0x9affffff);
        adLabel.setGravity(Gravity.CENTER);
        adLabel.setIncludeFontPadding(false);
        adLabel.setBackgroundDrawable(DrawableUtil.createRoundRectDrawable(0x80111111, adLabelCornerRadius));
        FrameLayout.LayoutParams adLabelParams = new FrameLayout.LayoutParams(adLabelWidth, adLabelHeight);
        adLabelParams.gravity = Gravity.TOP | Gravity.RIGHT;
        adLabelParams.topMargin = 0;
        adLabelParams.rightMargin = 0;
        addView(adLabel, adLabelParams);
    }

    @Override
    public void onAdClicked() {
        // The click may arrive off the UI thread, so the view work is posted there.
        AdTaskMgr.runOnUIThread(() -> handleAdClick());
    }

    @Override
    public void onAdFocusChanged(boolean focused) {
        AdLog.i("AbsNativeStreamAdView", "onAdFocusChanged:" + focused);
        // mFocused is also read by startPlayIfFocused, canShowQRCode and updateHoverTime, so it
        // must be set before anything below runs.
        mFocused = focused;
        IStreamAdPlayer streamAdPlayer = getStreamAdPlayer();
        if (focused) {
            // When the URL is still being resolved or resolution failed, nothing plays here;
            // startPlayIfFocused starts playback later if the URL arrives while the card is still
            // focused.
            if (streamAdPlayer != null && !TextUtils.isEmpty(mVideoUrl)) {
                streamAdPlayer.setVideoUrl(mVideoUrl);
                streamAdPlayer.setVid(mVid);
                streamAdPlayer.setLoop(true);
                streamAdPlayer.setAnchor(mImageContent);
                // 播放开始和停止的通知
                streamAdPlayer.setOnStartListener(() -> dispatchPlayerStart());
                streamAdPlayer.setOnStopListener(() -> dispatchPlayerStop());
                streamAdPlayer.start();
                AdLog.i("AbsNativeStreamAdView", "start play, url:" + mVideoUrl + ", vid:" + mVid);
            }

            // Image ads never get a player start event, so their hover countdown has to begin on
            // focus itself.
            if (isEffectImageAd()) {
                // 图片广告周期性累计停留时长，到时展示二维码
                startCountDown();
            }
        } else {
            closeCountDown();
            // Losing focus restores the image and texts that onPlayerStart or updateHoverTime may
            // have hidden.
            mImageContent.setVisibility(VISIBLE);
            mTitleTextView.setVisibility(VISIBLE);
            mSubTitleTextView.setVisibility(VISIBLE);
            // Net-movie orders have no QR handling here; other orders hide the small QR and, if
            // the full-screen QR is up, close it and send the hide report.
            if (!isNetMovieAd()) {
                showResourceQrCode(false);
                if (mQrInfo != null && mQRCodeFullScreenView != null && mQRCodeFullScreenView.getVisibility() == VISIBLE) {
                    mQRCodeFullScreenView.setVisibility(GONE);
                    doEffectReport(false);
                }
            }
            if (streamAdPlayer != null && !TextUtils.isEmpty(mVideoUrl)) {
                streamAdPlayer.stop();
                AdLog.i("AbsNativeStreamAdView", "stop play, url:" + mVideoUrl + ", vid:" + mVid);
            }
        }
    }

    @Override
    public void onViewReuse() {
        // Reuse removes both QR views on the UI thread; mQrInfo is kept until the next applyAdInfo
        // calls resetStatus.
        AdTaskMgr.runOnUIThread(() -> clearQrCodeViews());
    }

    @Override
    public void startCountDown() {
        if (isNetMovieAd()) {
            super.startCountDown();
        } else {
            // Without QR info nothing is scheduled; the display start and end times are read once
            // and captured in the task.
            if (mQrInfo != null) {
                long start = mQrInfo.getDisplayStartTime();
                long end = mQrInfo.getDisplayEndTime();
                // Ticks every 200 ms from no delay. With a start time of 3000 for an image ad,
                // tick n adds up to 200n ms, reaching 3000 at the 15th tick, which runs about 2800
                // ms after scheduling.
                mScheduledFuture = WorkThreadManager.getInstance().getScheduledExecutor().scheduleAtFixedRate(() -> checkQrCodeDisplayTime(start, end), 0, 200, TimeUnit.MILLISECONDS);
            }
        }
    }

    @Override
    public void updateAdInfo(JSONObject jsonObject) {
        // A null payload is ignored; otherwise all view work is moved to the UI thread.
        if (jsonObject == null) {
            return;
        }
        AdTaskMgr.runOnUIThread(() -> applyAdInfo(jsonObject));
    }

    private void applyAdInfo(@NonNull JSONObject data) {
        // Clearing the previous vid, QR info, URL, texts, image and QR views first means callbacks
        // still in flight for the old order no longer match mCurrentVid.
        resetStatus();
        if (data.has("adInfo")) {
            JSONArray orderList = data.optJSONArray("adInfo");
            if (orderList != null && orderList.length() > 0) {
                // Only the first order in adInfo is shown; if that entry is not an object the
                // method returns before seq, absSeq and QR setup, leaving the card blank.
                mOrder = orderList.optJSONObject(0);
                if (mOrder == null) {
                    return;
                }
                String imageUrl = mOrder.optString("image_url");
                if (mImageContent != null) {
                    if (TextUtils.isEmpty(imageUrl)) {
                        // An order without an image falls back to the configured default image.
                        imageUrl = AdServiceConfig.getInstance().getDefaultImageUrl();
                    }
                    // 图片圆角
                    int cornerSize = AdDeviceUtil.getValueRelativeWidthTo1920P(AdDeviceUtil.sAbsWidth, 4);
                    // All four corners get the same 4-unit radius.
                    setImageSrc(imageUrl, mImageContent, new int [] {cornerSize, cornerSize, cornerSize, cornerSize});
                }

                if (mTitleTextView != null) {
                    String advertiserName = mOrder.optString("advertiser_name");
                    // With an empty advertiser name the title keeps the null text set by
                    // resetStatus.
                    if (!TextUtils.isEmpty(advertiserName)) {
                        // 文字超出一行宽度时使用较小字号
                        int maxWidth = AdDeviceUtil.getValueRelativeWidthTo1920P(AdDeviceUtil.sAbsWidth, 300);
                        int maxTextSize = AdDeviceUtil.getValueRelativeWidthTo1920P(AdDeviceUtil.sAbsWidth, 44);
                        Paint paint = new Paint();
                        paint.setTextSize(maxTextSize);
                        float textWidth = paint.measureText(advertiserName);
                        // The name is measured at the 44-unit size; if it is wider than the
                        // 300-unit title box it drops to 40 units, and anything still too long
                        // wraps to two lines and is ellipsized.
                        int textSize = textWidth > maxWidth ? AdDeviceUtil.getValueRelativeWidthTo1920P(AdDeviceUtil.sAbsWidth, 40) : maxTextSize;
                        mTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                        mTitleTextView.setText(advertiserName);
                    }
                }

                if (mSubTitleTextView != null) {
                    String title = mOrder.optString("title");
                    mSubTitleTextView.setText(getFinalTitle(title));
                }

                if (mShadowView != null) {
                    JSONObject displayInfo = mOrder.optJSONObject("display_info");
                    // OR-ing with 0xFF000000 forces full opacity; a missing display_info or a
                    // missing baseboard_color (optInt gives 0) both end up as opaque black.
                    int baseColor = (displayInfo != null ? displayInfo.optInt("baseboard_color") : Color.BLACK) | 0xFF000000;

                    int shadowWidth = AdDeviceUtil.getValueRelativeWidthTo1920P(AdDeviceUtil.sAbsWidth, 450);
                    // The gradient stays solid for the first 20% of the shadow width, then fades
                    // to transparent at its right edge; CLAMP keeps it transparent past that
                    // point.
                    LinearGradient linearGradient = new LinearGradient(0f, 0f, shadowWidth, 0f,
                            new int[]{baseColor, baseColor, 0x00000000},
                            new float[]{0.0f, 0.2f, 1.0f}, Shader.TileMode.CLAMP);
                    mShadowView.setLinearGradient(linearGradient);
                }

                // mVid feeds the player and mCurrentVid is the key the async callbacks compare
                // against.
                mCurrentVid = mVid = mOrder.optString("vid");
                String sdtFrom = null;
                JSONObject extInfo = mOrder.optJSONObject("ext_info");
                if (extInfo != null) {
                    sdtFrom = extInfo.optString("sdtfrom");
                }
                // Resolution starts before the order type is known, and its callback can arrive
                // after this method returns.
                transformVideResource(sdtFrom);
                int type = mOrder.optInt("ad_action_type");
                String videoDeeplinkUrl = mOrder.optString("customized_invoke_url");
                // The net-movie check wins even when a vid is present: it needs action type 3 or 5
                // and a deeplink with this exact prefix; otherwise a non-empty vid means video and
                // an empty one means image.
                if ((type == 3 || type == 5) && !TextUtils.isEmpty(videoDeeplinkUrl) && videoDeeplinkUrl.startsWith("tenvideo2://?action=1")) {
                    orderType = ORDER_NET_MOVIE;
                } else if (!TextUtils.isEmpty(mVid)) {
                    // vid 不为空 为视频广告
                    orderType = ORDER_EFFECT_VIDEO;
                } else {
                    // vid 为空 为图片广告
                    orderType = ORDER_EFFECT_IMAGE;
                }
            }
        }
        // data is never null at this point, so seq and absSeq are always read, even when adInfo is
        // missing.
        if (data != null) {
            mSeq = data.optInt("seq");
            mAbsSeq = data.optInt("absSeq");
        }
        // QR info must be parsed before the view is built, because setUpQRCodeView returns early
        // when mQrInfo is null.
        updateQRCodeInfo();
        setUpQRCodeView();
    }

    private void transformVideResource(@Nullable String sdtFrom) {
        // 获取视频播放地址，播放地址为空算获取失败。
        final String requestVid = mVid;
        TadUtil.getVideoItemByVid(mVid, sdtFrom, new IAdUtil.VideoUrlCallback() {
            @Override
            public void onSuccess(@NonNull IAdVideoItem item) {
                // A result whose vid differs from the current order's is stale and dropped without
                // touching mVideoUrl.
                if (item != null && TextUtils.equals(mCurrentVid, item.getVid())) {
                    boolean isPlayUrlEmpty = item.getUrlList() == null || item.getUrlList().size() <= 0;
                    if (!isPlayUrlEmpty) {
                        // Only the first URL in the list is used.
                        mVideoUrl = (String) item.getUrlList().get(0);
                        AdLog.i("getVideoItemByVid success vid:" + mVid + ", videoUrl:" + mVideoUrl);
                    } else {
                        mVideoUrl = "";
                        AdLog.i("getVideoItemByVid fail");
                    }
                    // The callback thread is not fixed here, so the start is posted to the UI
                    // thread.
                    AdTaskMgr.runOnUIThread(() -> startPlayIfFocused());
                } else {
                    AdLog.i("getVideoItemByVid fail, vid has expired");
                }
            }

            @Override
            public void onFailed() {
                if (!TextUtils.equals(mCurrentVid, requestVid)) {
                    AdLog.i("getVideoItemByVid fail, vid has expired");
                    return;
                }
                // An empty URL makes onAdFocusChanged skip playback for this order.
                mVideoUrl = "";
                AdLog.i("getVideoItemByVid fail");
            }

            private void startPlayIfFocused() {
                // When unfocused, the URL is only stored; the next focus gain in onAdFocusChanged
                // starts playback with it.
                if (mFocused) {
                    AdLog.i("getVideoItemByVid success, hasFocus");
                    IStreamAdPlayer streamAdPlayer = getStreamAdPlayer();
                    if (streamAdPlayer != null) {
                        streamAdPlayer.setVideoUrl(mVideoUrl);
                        streamAdPlayer.setVid(mVid);
                        streamAdPlayer.setLoop(true);
                        streamAdPlayer.setAnchor(mImageContent);
                        streamAdPlayer.setOnStartListener(() -> dispatchPlayerStart());
                        streamAdPlayer.setOnStopListener(() -> dispatchPlayerStop());
                        streamAdPlayer.start();
                        AdLog.i("getVideoItemByVid success, startPlay");
                    }
                } else {
                    AdLog.i("getVideoItemByVid success, wait focus to play");
                }
            }
        });
    }

    private void handleAdClick() {
        // Net-movie clicks use the base class handling; every other order toggles the full-screen
        // QR instead.
        if (isNetMovieAd()) {
            super.onAdClicked();
        } else {
            handleQrCodeImage();
        }
    }

    private void handleQrCodeImage() {
        AdLog.i("AbsNativeStreamAdView", "handleQrCodeImage");
        if (mQrInfo == null) {
            // 二维码为空不处理
            return;
        }
        // A visible full-screen QR is hidden; otherwise it is shown.
        if (mQRCodeFullScreenView != null && mQRCodeFullScreenView.getVisibility() == VISIBLE) {
            // 隐藏全屏二维码
            handleHideFullScreenQRCodeImage();
        } else {
            // 展示全屏二维码
            handleShowFullScreenQRCodeImage();
            // Only a ReUseEffectQRCodeView small QR is hidden when the full-screen one opens; an
            // ImageView small QR keeps its current visibility.
            if (mQRCodeView instanceof ReUseEffectQRCodeView) {
                showResourceQrCode(false);
            }
        }
    }

    private boolean handleShowFullScreenQRCodeImage() {
        AdLog.i("AbsNativeStreamAdView", "handleShowQRCodeImage");
        if (mQrInfo == null) {
            return false;
        }
        // Created and attached once, then reused until clearQrCodeViews drops it on reset or view
        // reuse.
        if (mQRCodeFullScreenView == null) {
            mQRCodeFullScreenView = new QrCodeFullScreenView(getContext());
            mQRCodeFullScreenView.setCornerRadius(AdDeviceUtil.getValueRelativeWidthTo1920P(AdDeviceUtil.sAbsWidth, 16));
            mQRCodeFullScreenView.attachTo(this, mQrInfo);
        }
        mQRCodeFullScreenView.setVisibility(VISIBLE);
        // Showing reports and pauses the player; the hide path reports and resumes it, keeping the
        // two in step.
        doEffectReport(true);
        IStreamAdPlayer streamAdPlayer = getStreamAdPlayer();
        if (streamAdPlayer != null) {
            streamAdPlayer.pause();
        }
        return true;
    }

    private boolean handleHideFullScreenQRCodeImage() {
        AdLog.i("AbsNativeStreamAdView", "handleHideQRCodeImage");
        if (mQrInfo == null) {
            return false;
        }
        if (mQRCodeFullScreenView != null && mQRCodeFullScreenView.getVisibility() == VISIBLE) {
            mQRCodeFullScreenView.setVisibility(GONE);
            doEffectReport(false);
            IStreamAdPlayer streamAdPlayer = getStreamAdPlayer();
            if (streamAdPlayer != null) {
                streamAdPlayer.resume();
            }
            return true;
        }

        // Returns false when there was no visible full-screen QR to hide.
        return false;
    }

    private void doEffectReport(boolean isShow) {
        AdLog.i("AbsNativeStreamAdView", "doEffectReport, isShow: " + isShow);
        if (mQrInfo == null) {
            return;
        }
        String effectUrl = mQrInfo.getEffectUrl();
        if (!TextUtils.isEmpty(effectUrl)) {
            // Both placeholders in the effect URL are filled before the ping; the action id is 323
            // on show and 324 on hide.
            String urlAfterClickId = effectUrl.replace("__CLICK_ID__"
                    , mQrInfo.getClickId());
            String urlAfterActionId = urlAfterClickId.replace("__ACTION_ID__"
                    , String.valueOf(isShow ? 323 : 324));
            AdPingService.ping(urlAfterActionId);
        }
        // The event report is sent even when there is no effect URL, using 22065 on show and 22066
        // on hide.
        AdEventReporter.getInstance().report(isShow ? 22065 : 22066, new String[]{"displayid"}, new String[] {String.valueOf(5)});
    }

    private boolean isEffectImageAd() {
        return orderType == ORDER_EFFECT_IMAGE;
    }

    private boolean isEffectVideoAd() {
        return orderType == ORDER_EFFECT_VIDEO;
    }

    private boolean isNetMovieAd() {
        return orderType == ORDER_NET_MOVIE;
    }

    private String getFinalTitle(String title) {
        if (TextUtils.isEmpty(title)) {
            return "";
        }
        // A 14-character title becomes its first 11 characters plus "…", 12 in total; a title of
        // exactly 12 characters is kept whole.
        return title.length() > TITLE_MAX_LENGTH ? title.substring(0, TITLE_MAX_LENGTH - 1) + "…" : title;
    }

    private void dispatchPlayerStart() {
        AdTaskMgr.runOnUIThread(() -> onPlayerStart());
    }

    private void onPlayerStart() {
        AdLog.i("AbsNativeStreamAdView", "player onStart");
        // The player is anchored to the image view, so hiding the image and texts lets the video
        // show in their place.
        mImageContent.setVisibility(GONE);
        mTitleTextView.setVisibility(GONE);
        mSubTitleTextView.setVisibility(GONE);
        // For video ads this starts the progress-based QR poll.
        startCountDown();
    }

    private void dispatchPlayerStop() {
        AdTaskMgr.runOnUIThread(() -> onPlayerStop());
    }

    private void onPlayerStop() {
        AdLog.i("AbsNativeStreamAdView", "player onStop");
        mImageContent.setVisibility(VISIBLE);
        mTitleTextView.setVisibility(VISIBLE);
        mSubTitleTextView.setVisibility(VISIBLE);
        // Stopping restores the static card and cancels the poll.
        closeCountDown();
    }

    private void setUpQRCodeView() {
        if (mQrInfo == null) {
            return;
        }

        clearQrCodeViews();

        // prop is the scaled 768-unit image width as a fraction of 1920; the box below has the
        // screen's aspect ratio shrunk by that fraction and is the base for QR size and position.
        float prop = AdDeviceUtil.getValueRelativeWidthTo1920P(AdDeviceUtil.sAbsWidth, 768) / 1920F;
        int width = (int) (AdDeviceUtil.sAbsWidth * prop);
        int height = (int) (AdDeviceUtil.sAbsHeight * prop);

        final FrameLayout.LayoutParams layoutParams;
        if (mQrInfo.isFromAdGroup()) {
            mQRCodeView = new ImageView(getContext());
            // Ad-group QR codes are plain image views sized from the order's design width and
            // height relative to that box.
            int imageWidth = AdDeviceUtil.getValueRelativeWidthTo1920P(width, mQrInfo.getQrCodeWidth());
            int imageHeight = AdDeviceUtil.getValueRelativeTo1080P(height, mQrInfo.getQrCodeHeight());
            layoutParams = new FrameLayout.LayoutParams(imageWidth, imageHeight);
        } else {
            mQRCodeView = new ReUseEffectQRCodeView(getContext(), mQrInfo);
            // Other QR codes use ReUseEffectQRCodeView, which sizes itself.
            layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        }

        AdRequest.QrPosition qrPosition = mQrInfo.getQrCodePosition();
        if (qrPosition != null) {
            // The position is also relative to the box: y uses the 1080 reference and x the 1920
            // one; without a position the view stays at the top-left.
            layoutParams.topMargin = AdDeviceUtil.getValueRelativeTo1080P(height, qrPosition.getY());
            layoutParams.leftMargin = AdDeviceUtil.getValueRelativeWidthTo1920P(width, qrPosition.getX());
            if (mQrInfo.isFromAdGroup()) {
                // Ad-group QR codes are shifted right by a further 84 units of the full screen
                // width.
                layoutParams.leftMargin += AdDeviceUtil.getValueRelativeWidthTo1920P(AdDeviceUtil.sAbsWidth, 84);
            }
        }

        mQRCodeView.setLayoutParams(layoutParams);
        addView(mQRCodeView, layoutParams);

        // The QR view starts hidden; the poll shows it only when the time rules are met.
        mQRCodeView.setVisibility(GONE);

        // The bitmap is fetched after the view exists so applyQrCodeBitmap has a target.
        attachQRCode();
    }

    private boolean canShowQRCode() {
        // The small QR may show only while focused, while no full-screen QR is visible, and while
        // the title is hidden, which happens after playback starts or the hover time is reached.
        return mFocused && (mQRCodeFullScreenView == null || mQRCodeFullScreenView.getVisibility() != VISIBLE) && mTitleTextView != null && mTitleTextView.getVisibility() != VISIBLE;
    }

    private void showResourceQrCode(boolean isShow) {
        // The poll runs on a worker thread, so visibility changes are posted to the UI thread.
        AdTaskMgr.runOnUIThread(() -> setResourceQrCodeVisible(isShow));
    }

    private void setResourceQrCodeVisible(boolean isShow) {
        AdLog.i("AbsNativeStreamAdView", "showResourceQrCode, isShow: " + isShow);
        if (mQrInfo == null) {
            // 二维码为空不处理
            return;
        }

        if (isShow) {
            // Showing still goes through canShowQRCode, while hiding is unconditional.
            if (canShowQRCode() && mQRCodeView != null) {
                mQRCodeView.setVisibility(VISIBLE);
            }
        } else {
            if (mQRCodeView != null) {
                mQRCodeView.setVisibility(GONE);
            }
        }
    }

    private void checkQrCodeDisplayTime(long start, long end) {
        if (isEffectVideoAd()) {
            // Video ads show the QR only while progress is in [start, end): with start 5000 and
            // end 15000, 4999 hides, 5000 shows and 15000 hides again.
            long progress = getStreamAdPlayer().getProgressMills();
            showResourceQrCode(progress >= start && progress < end);
        } else {
            // Net-movie orders never schedule this poll, so this branch serves image ads and
            // counts hover time on the UI thread.
            AdTaskMgr.runOnUIThread(() -> updateHoverTime(start));
        }
    }

    private void updateHoverTime(long start) {
        if (mFocused) {
            // Time only accumulates while focused, matching the 200 ms tick period.
            mHoverTime += 200;
            if (mHoverTime >= start) {
                // The texts are hidden first so canShowQRCode allows the QR to appear.
                mTitleTextView.setVisibility(GONE);
                mSubTitleTextView.setVisibility(GONE);
                showResourceQrCode(true);
            }
        }
    }

    private void clearQrCodeViews() {
        // Both references are nulled so a later show creates and attaches a new full-screen view,
        // and late bitmaps find no target.
        TadUtil.safeRemoveChildView(mQRCodeView);
        mQRCodeView = null;
        TadUtil.safeRemoveChildView(mQRCodeFullScreenView);
        mQRCodeFullScreenView = null;
    }

    private void resetStatus() {
        // Setting the vid to null makes any pending URL callback for the old order fail its vid
        // comparison.
        mCurrentVid = null;
        mQrInfo = null;
        mVideoUrl = null;

        if (mTitleTextView != null) {
            mTitleTextView.setText(null);
        }

        if (mSubTitleTextView != null) {
            mSubTitleTextView.setText(null);
        }

        if (mImageContent != null) {
            mImageContent.setImageDrawable(null);
        }

        clearQrCodeViews();
    }

    private void updateQRCodeInfo() {
        AdLog.i("AbsNativeStreamAdView", "updateQRCode");
        if (mOrder == null) {
            return;
        }
        // Each missing step logs and returns with mQrInfo still null, so the order shows no QR and
        // clicks do nothing.
        JSONObject landingPageInfo = mOrder.optJSONObject("landing_page_info");
        if (landingPageInfo == null) {
            AdLog.w("AbsNativeStreamAdView", "landing page info is empty.");
            return;
        }
        String qrCodeInfo = landingPageInfo.optString("ott_qrcode_info");
        if (TextUtils.isEmpty(qrCodeInfo)) {
            AdLog.w("AbsNativeStreamAdView", "qrcode info is empty.");
            return;
        }

        try {
            // The QR data is a JSON string nested in the order and parsed separately; a failure
            // here is caught below and leaves mQrInfo null.
            JSONObject qrCode = new JSONObject(qrCodeInfo);
            AdLog.i("AbsNativeStreamAdView", "qrcode info: " + qrCode);
            String qrCodeType = qrCode.optString("qrcode_type");
            if (TextUtils.isEmpty(qrCodeType)) {
                AdLog.w("AbsNativeStreamAdView", "qrcode type is empty.");
                return;
            }

            mQrInfo = new AdRequest();
            mQrInfo.setQrCodeType(qrCode.optString("qrcode_type"));
            mQrInfo.setDisplayStartTime(qrCode.optLong("display_start_time"));
            mQrInfo.setDisplayEndTime(qrCode.optLong("display_end_time"));
            // Only the value 1 marks an ad-group QR; a missing flag reads as 0.
            mQrInfo.setFromAdGroup(qrCode.optInt("is_qrcode_from_adgroup") == 1);
            mQrInfo.setTips(qrCode.optString("qrcode_tips"));

            JSONObject qrCodePosition = qrCode.optJSONObject("qrcode_position");
            if (qrCodePosition != null) {
                AdRequest.QrPosition position = new AdRequest.QrPosition();
                position.setX(qrCodePosition.optInt("x"));
                position.setY(qrCodePosition.optInt("y"));
                mQrInfo.setQrCodePosition(position);
            }
            // Width and height are design units scaled later; missing values read as 0.
            mQrInfo.setQrCodeWidth(qrCode.optInt("qrcode_width"));
            mQrInfo.setQrCodeHeight(qrCode.optInt("qrcode_height"));

            mQrInfo.setQrCodeUrl(qrCode.optString("qrcode_url"));
            mQrInfo.setQrCodePicUrl(qrCode.optString("qrcode_pic_url"));
            mQrInfo.setQrCodeTips(qrCode.optString("qrcode_tips"));
            mQrInfo.setEffectUrl(mOrder.optString("effect_url"));
            mQrInfo.setTraceId(mOrder.optString("trace_id"));

            // The app list always has exactly one entry, holding the order's app name.
            AdRequest.AppInfo appInfo = new AdRequest.AppInfo();
            appInfo.setAppName(mOrder.optString("app_name"));
            ArrayList<AdRequest.AppInfo> appInfoList = new ArrayList<>();
            appInfoList.add(appInfo);
            mQrInfo.setAppInfoList(appInfoList);
        } catch (Throwable e) {
            AdLog.e("AbsNativeStreamAdView", "qrcode format error.", e);
        }
    }

    private void attachQRCode() {
        if (mQrInfo != null) {
            String qrCodeType = mQrInfo.getQrCodeType();
            // Unlike setUpQRCodeView, the bitmap size is scaled against the full screen dimensions
            // rather than the image-sized box.
            int width = AdDeviceUtil.getValueRelativeWidthTo1920P(AdDeviceUtil.sAbsWidth, mQrInfo.getQrCodeWidth());
            int height = AdDeviceUtil.getValueRelativeTo1080P(AdDeviceUtil.sAbsHeight, mQrInfo.getQrCodeHeight());
            String url = mQrInfo.getQrCodeUrl();
            String imageUrl = mQrInfo.getQrCodePicUrl();
            // A link type with a URL gets a locally generated bitmap; an image type with a picture
            // URL is downloaded; any other type or an empty URL gets no bitmap.
            if ("link".equals(qrCodeType) && !TextUtils.isEmpty(url)) {
                AdTaskMgr.getInstance().runImmediately(() -> generateQrCodeBitmap(width, height, url));
            } else if ("image".equals(qrCodeType) && !TextUtils.isEmpty(imageUrl)) {
                LegoImageLoader.getInstance().loadImage(imageUrl, new LegoImageLoader.LoadListener() {
                    @Override
                    public void onLoadStart(String url) {
                        AdLog.i("AbsNativeStreamAdView", "qrcode image load start");
                    }

                    @Override
                    public void onLoadFinish(String url, Object response) {
                        AdLog.i("AbsNativeStreamAdView", "qrcode image load finish");
                        // Only a Bitmap response is applied; any other response type leaves the QR
                        // view unchanged.
                        if (response instanceof Bitmap) {
                            updateResourceQrCode((Bitmap) response);
                        }
                    }

                    @Override
                    public void onLoadFailed(String url, String errMsg) {
                        AdLog.i("AbsNativeStreamAdView", "qrcode image load failed, error: " + errMsg);
                        // A failed load sets a null bitmap, clearing whatever image the QR view
                        // had.
                        updateResourceQrCode(null);
                    }
                });
            }
        }
    }

    private void generateQrCodeBitmap(int width, int height, String url) {
        AdLog.i("AbsNativeStreamAdView", "generateQrCode");
        // The bitmap is generated on the task manager's thread, and updateResourceQrCode moves the
        // result to the UI thread.
        Bitmap qrCodeBitmap = AdDeviceUtil.generateQrCode(width, height, url);
        updateResourceQrCode(qrCodeBitmap);
    }

    final void updateResourceQrCode(Bitmap bitmap) {
        AdLog.i("AbsNativeStreamAdView", "updateResourceQrCode, bitmap: " + bitmap);
        // Callers run on worker or loader threads, so the view update is posted.
        AdTaskMgr.runOnUIThread(() -> applyQrCodeBitmap(bitmap));
    }

    private void applyQrCodeBitmap(Bitmap bitmap) {
        AdLog.i("AbsNativeStreamAdView", "do updateResourceQrCode, bitmap: " + bitmap);
        ImageView qrCode = null;
        // The target is the inner image of a ReUseEffectQRCodeView or the ImageView itself; when
        // the QR view was cleared in the meantime, the bitmap is dropped.
        if (mQRCodeView instanceof ReUseEffectQRCodeView) {
            qrCode = ((ReUseEffectQRCodeView) mQRCodeView).getQRCodeView();
        } else if (mQRCodeView instanceof ImageView) {
            qrCode = (ImageView) mQRCodeView;
        }
        if (qrCode != null) {
            qrCode.setImageBitmap(bitmap);
        }
    }
}
