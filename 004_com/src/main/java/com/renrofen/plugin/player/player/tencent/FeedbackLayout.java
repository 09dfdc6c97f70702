/*
 * Shows a feedback panel over the player that uploads device logs and then shows a feedback ID
 * with a QR code. show() inflates the layout once, fills in the service phone and QQ from the
 * ABOUT_US_CONFIG JSON, attaches the panel to the given parent and takes focus. Enter or a click
 * on the upload text calls uploadLog, which chains two LogUploader calls through
 * handleUploadResult and handleLogResponse. The chain ends by sending a Message whose arg1 encodes
 * the outcome to resultHandler, which updates the views. dismiss() returns focus, hides the panel
 * after 300 ms and drops queued results.
 */
package com.renrofen.plugin.player.player.tencent;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.leanback.widget.VerticalGridView;

import com.renrofen.MainThreadPoster;
import com.renrofen.cms.BootGuide;
import com.renrofen.cms.bean.Authorization;
import com.renrofen.log.TvLogHelper;
import com.renrofen.n1.storage.StorageManager;
import com.renrofen.extend.dml.SystemConfig;
import com.renrofen.lib.sensor.ISensorTarget;
import com.renrofen.lib.sensor.SensorDataSdk;
import com.renrofen.libs.Constant;
import com.renrofen.libs.Libs;
import com.renrofen.plugin.details.views.AboutUsConfig;
import com.renrofen.plugin.player.player.KeyListener;
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerViewManager;
import com.renrofen.plugin.usercenter.view.QRCodeLayoutV2;
import com.renrofen.uc.service.common.UCUtils;
import com.renrofen.log2.LogUploader;
import com.renrofen.utils.JsonUtil;
import com.renrofen.utils.KeepFocusUtil;
import com.renrofen.utils.SystemUtils;
import com.renrofen.utils.ToastUtil;

public class FeedbackLayout extends FrameLayout implements KeyListener {

    private static final String TAG = "FeedBackPopWindow";

    /**
     * The only what value resultHandler acts on; sendResultMessage stamps it on every outcome
     * message.
     */
    private static final int MSG_UPLOAD_RESULT = 1;
    private final Context context;

    private View focusedViewBeforeShow;
    private View rootView;
    private TextView uploadLogText;
    private TextView serviceText;
    private ImageView uploadIcon;
    private RelativeLayout qrContainer;
    private TextView feedbackText;
    private QRCodeLayoutV2 qrCodeLayout;

    /**
     * Set after the first show, so later shows keep the focus target captured the first time.
     */
    private boolean hasBeenShown;
    /**
     * Makes dismiss() run once per show; show() clears it.
     */
    private boolean dismissed;
    /**
     * True from the start of uploadLog until a result arrives, blocking a second upload meanwhile.
     */
    private boolean uploading;
    /**
     * Once true, Enter and center close the panel instead of uploading again.
     */
    private boolean uploadSucceeded = false;//日志上传是否成功

    private static final long CLICK_INTERVAL_MS = 3000; // 3秒的点击间隔
    /**
     * Static, so the throttle in isClickIntervalPassed is shared by all instances.
     */
    private static long lastClickTime = 0;

    public FeedbackLayout(Context context) {
        this(context, null);
    }

    public FeedbackLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FeedbackLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    @SuppressLint("HandlerLeak")
    private final Handler resultHandler = new Handler() {
        @SuppressLint("SetTextI18n")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_UPLOAD_RESULT) {
                // Cleared for every outcome so the next Enter or click can upload again.
                uploading = false;
                if (msg.arg1 == 17) {
                    uploadSucceeded = false;
                    TvLogHelper.error(TAG, "handleMessage 日志上报失败...");
                    ToastUtil.showToastText(context, "日志上报失败");
                } else if (msg.arg1 == 18) {
                    TvLogHelper.error(TAG, "handleMessage 日志上报成功...");
                    ToastUtil.showToastText(context, "日志上报成功");
                } else {
                    uploadSucceeded = true;
                    TvLogHelper.debug(TAG, "handleMessage 反馈id msg.arg1 = " + msg.arg1);
                    if (feedbackText != null) {
                        feedbackText.requestFocus();
                        // The ID follows a fixed prefix of ten zeros, so ID 42 reads as
                        // 000000000042.
                        feedbackText.setText("反馈ID: 0000000000" + msg.arg1);
                    }

                    if (uploadIcon != null) {
                        uploadIcon.setVisibility(GONE);
                    }

                    if (uploadLogText != null) {
                        uploadLogText.setVisibility(GONE);
                    }

                    if (qrContainer != null) {
                        qrContainer.setVisibility(VISIBLE);
                    }
                }
            }
        }
    };

    /**
     * Finds the grid holding the view that was focused before the panel opened, as its parent or
     * grandparent. Only when that grid's tag equals the short-video-list string does it return the
     * child at the grid's selected position. This lets dismiss() focus the current selection
     * instead of the old view. Returns null when nothing was captured, there is no such grid, the
     * tag is empty or different, or the selected position has no laid-out view.
     */
    private View findSelectedShortVideoView() {
        if (focusedViewBeforeShow == null) {
            return null;
        }
        VerticalGridView gridView;
        if (focusedViewBeforeShow.getParent() instanceof VerticalGridView) {
            gridView = (VerticalGridView) focusedViewBeforeShow.getParent();
        } else if (focusedViewBeforeShow.getParent() != null && focusedViewBeforeShow.getParent().getParent() instanceof VerticalGridView) {
            gridView = (VerticalGridView) focusedViewBeforeShow.getParent().getParent();
        } else {
            gridView = null;
        }

        String tag;
        if (gridView != null && gridView.getTag() instanceof String) {
            tag = (String) gridView.getTag();
        } else {
            tag = null;
        }

        TvLogHelper.debug(TAG, "findShortVideoSelectView tag=" + tag);
        if (TextUtils.isEmpty(tag)) {
            return null;
        }

        View view = null;
        if (gridView != null && gridView.getLayoutManager() != null) {
            if ((TextUtils.equals(tag, getResources().getString(com.renrofen.user.R.string.tag_short_video_list)))) {
                int selectPosition = gridView.getSelectedPosition();
                TvLogHelper.debug(TAG, "findShortVideoSelectView selectPosition=" + selectPosition);
                view = gridView.getLayoutManager().findViewByPosition(selectPosition);
            } else {
                return null;
            }
        }

        TvLogHelper.debug(TAG, "findShortVideoSelectView selectView==null:" + (view == null));
        return view;
    }

    /**
     * Adds page entry, channel, device uuid, app version and login state as query parameters. Each
     * starts with '&', so they extend a query already in the URL. An empty or null URL goes to the
     * QR layout unchanged.
     */
    private void generateQrCode(String url) {
        if (!TextUtils.isEmpty(url)) {
            url = url +
                    "&pageEntry=播放器" +
                    "&channelCode=" + Libs.get().getChannelId() +
                    "&uuid=" + StorageManager.getConfig().getString(Constant.UUID_KEY, "") +
                    "&appVersion=" + SystemUtils.getVersionName(context) +
                    "&isLogin=" + UCUtils.INSTANCE.isLogined();
        }

        TvLogHelper.debug(TAG, "generateQrCode: = " + url);
        if (qrCodeLayout != null) {
            qrCodeLayout.generateQrCode(url, "日志上报成功");
        }
    }

    /**
     * Every call, allowed or refused, resets lastClickTime, so presses kept under 3 s apart stay
     * refused. Example: with no call in the 3 s before, calls at t, t+2000 and t+4000 ms return
     * true, false and false, since the third is only 2000 ms after the second.
     */
    public static boolean isClickIntervalPassed() {
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastClickTime > CLICK_INTERVAL_MS) {
            // 已经超过点击间隔，允许点击并记录本次点击时间
            lastClickTime = currentTime;
            return true;
        } else {
            // 点击间隔内，阻止点击并更新上次点击时间
            lastClickTime = currentTime;
            return false;
        }
    }

    private void hide() {
        setVisibility(View.GONE);
    }

    /**
     * Second stage. The JSON result must have error_code 0 to count as success. With a QR code,
     * arg1 carries the ID. Without one, arg1 is 18. If parsing throws, arg1 is 17.
     */
    private void handleLogResponse(boolean showQr, Message msg, boolean success , String result) {
        try {
            TvLogHelper.debug(TAG, "openLogCatD 开始获取日志id了。。。");
            Authorization.AuthorizeResult authorizeResult = JsonUtil.fromJson(result, Authorization.AuthorizeResult.class);
            TvLogHelper.error(TAG, "openLogCatD success result = " + authorizeResult);
            if (authorizeResult != null && authorizeResult.getError_code() == 0) {
                TvLogHelper.debug(TAG, "openLogCatD uploadLog: id = " + (authorizeResult.getData() != null ? authorizeResult.getData().getId() : null) + "data = " + authorizeResult.getData());
                if (authorizeResult.getData() != null) {
                    // Tracked whenever the response has data, whether or not a QR code is shown.
                    trackUploadLog(authorizeResult.getData().getId());
                    if (showQr) {
                        msg.arg1 = authorizeResult.getData().getId();
                        generateQrCode(authorizeResult.getData().getQrCodeUrl());
                    } else {
                        msg.arg1 = 18;
                    }
                } else {
                    // With showQr and no data, arg1 keeps the 0 that Message.obtain gives it, so
                    // the handler treats 0 as a feedback ID.
                    if (!showQr) {
                        msg.arg1 = 18;
                    }
                }
            } else {
                msg.arg1 = 17;
                TvLogHelper.error(TAG, "openLogCatD error  = " + authorizeResult);
            }

            TvLogHelper.debug(TAG, "openLogCatD sendMessage: msg.arg1 = " + msg.arg1);
            sendResultMessage(msg);
        } catch (Exception e) {
            TvLogHelper.error(TAG, "openLogCatD exception e = " + e.getMessage());
            e.printStackTrace();
            msg.arg1 = 17;
            sendResultMessage(msg);
        }
    }

    /**
     * Stage one's callback. On success it makes a second uploadLog(false, ...) call on the same
     * uploader and passes the same Message on to handleLogResponse. On failure it clears uploading
     * and sends arg1 17 at once.
     */
    private void handleUploadResult(LogUploader uploader, boolean showQr, Message msg, boolean success , String desc) {
        TvLogHelper.debug(TAG, "openLogCatD 开始上报日志了。。。");
        if (success) {
            uploader.uploadLog(false, (status, s) -> handleLogResponse(showQr, msg, status, s));
        } else {
            uploading = false;
            TvLogHelper.error(TAG, "上报日志失败 onFailed desc = " + desc);
            msg.arg1 = 17;
            sendResultMessage(msg);
        }
    }

    /**
     * Every outcome ends here, stamping the what code that resultHandler checks.
     */
    private void sendResultMessage(Message msg) {
        msg.what = MSG_UPLOAD_RESULT;
        if (resultHandler != null) {
            resultHandler.sendMessage(msg);
        }
    }

    /**
     * 上报日志
     */
    private void uploadLog(boolean showQr) {
        // A request made while an upload is running only repeats the toast.
        if (uploading) {
            ToastUtil.showToastText(context, "正在上报日志");
            return;
        }

        ToastUtil.showToastText(context, "正在上报日志");
        uploading = true;
        String uploadLogFileUrl = BootGuide.getBaseUrl("USER_BEHAVIOR") + "uaction/feedback";
        String bugServer = BootGuide.getBaseUrl("BUG_REPORT_SERVER");
        // Without a configured BUG_REPORT_SERVER, a built-in default server is used.
        if (TextUtils.isEmpty(bugServer)) {
            bugServer = "http://bugreport.example:8090";
        }

        // One Message per upload, filled in by whichever stage settles the outcome and then sent
        // to resultHandler.
        Message msg = Message.obtain();
        LogUploader logUploader = new LogUploader.Builder(this.context, uploadLogFileUrl, StorageManager.getEditor().getUserId(), Libs.get().getFlavor(), Libs.get().getAppKey(), Libs.get().getChannelId())
                .setDeviceId(StorageManager.getConfig().getString(Constant.UUID_KEY, ""))
                .setServerUrl(bugServer)
                .build();
        // Stage one; its callback starts stage two only after this reports success.
        logUploader.uploadLog(true, (status, s) -> handleUploadResult(logUploader, showQr, msg, status, s));
    }

    private void trackUploadLog(int id) {
        // Records a feedback event with the ID from the upload response; nothing is tracked when
        // the sensor SDK gives no target.
        ISensorTarget value = SensorDataSdk.getSensorTarget(getContext());
        if (value == null) {
            return;
        }
        value.putValue("pagename", "问题反馈");
        value.putValue("pageEntry", "播放器");
        value.putValue("subjectId", id);
        value.putValue("buttonName", "上报日志");
        value.trackEvent("feedback");
    }

    /**
     * Keys first go through the configured key mapper so device-specific codes match the switch.
     * While the panel is visible, every event, down or up, is consumed and never reaches the views
     * behind it. When hidden it returns false without calling super. Back, Escape, Left and Right
     * close the panel; Enter and center upload, or close once an upload has succeeded.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent dialogEvent) {
        TvLogHelper.debug(TAG, "dispatchKeyEvent: dialogEvent = " + dialogEvent);
        if (!isShowing()) {
            return false;
        }

        int keyCode = SystemConfig.getKeyMapperInstance().mapKeyEvent(dialogEvent);
        if (dialogEvent.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                case KeyEvent.KEYCODE_ESCAPE:
                case KeyEvent.KEYCODE_DPAD_LEFT:
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    dismiss();
                    break;
                case KeyEvent.KEYCODE_ENTER:
                case KeyEvent.KEYCODE_DPAD_CENTER:
                    if (uploadSucceeded) {
                        dismiss();
                    } else {
                        uploadLog(true);
                    }
                    break;
                default:

            }
        }

        return true;
    }

    /**
     * Focus goes to the selected short-video item if one is found, otherwise to the view focused
     * before the first show. Queued result messages are removed so a pending result no longer
     * changes the closed panel.
     */
    public void dismiss() {
        if (dismissed) {
            return;
        }

        dismissed = true;
        View findView = findSelectedShortVideoView();
        if (focusedViewBeforeShow != null) {
            if (findView != null) {
                findView.requestFocus();
            } else {
                focusedViewBeforeShow.requestFocus();
            }
        }

        // Hiding waits 300 ms, so during that time the panel still counts as showing and still
        // consumes keys.
        MainThreadPoster.getInstance().postDelayed(this::hide, 300);
        if (resultHandler != null) {
            resultHandler.removeCallbacksAndMessages(null);
        }

        NewTVLauncherPlayerViewManager.getInstance().setShowingView(0);
    }

    public boolean isShowing() {
        return getVisibility() == View.VISIBLE;
    }

    /**
     * The focused view is captured only on the first show. The layout is inflated once, but views
     * are looked up again on every call. With attachToRoot true, inflate returns this layout, so
     * rootView is this view.
     */
    public void show(ViewGroup parent) {
        dismissed = false;
        if ((context instanceof Activity) && !hasBeenShown) {
            focusedViewBeforeShow = ((Activity) context).getWindow().getDecorView().findFocus();
        }

        if (rootView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rootView = inflater.inflate(com.renrofen.user.R.layout.layout_feedback_view_pop, this, true);
        }

        uploadLogText = rootView.findViewById(com.renrofen.user.R.id.tv_log_up);
        String aboutUsConfig = BootGuide.getBaseUrl("ABOUT_US_CONFIG");
        // Built-in contact numbers, replaced only by non-empty values from the parsed config.
        String phone = "4000000000";
        String qq = "800000000";
        if (!TextUtils.isEmpty(aboutUsConfig)) {
            AboutUsConfig aboutUs = JsonUtil.fromJson(aboutUsConfig, AboutUsConfig.class);
            if (aboutUs != null) {
                if (!TextUtils.isEmpty(aboutUs.getPhone())) {
                    phone = aboutUs.getPhone();
                }
                if (!TextUtils.isEmpty(aboutUs.getQq())) {
                    qq = aboutUs.getQq();
                }
            }
        }
        serviceText = rootView.findViewById(com.renrofen.user.R.id.kefu);
        serviceText.setText("欢迎联系客服电话: " + phone + "  QQ: " + qq);
        uploadIcon = rootView.findViewById(com.renrofen.user.R.id.iv_upload);
        qrContainer = rootView.findViewById(com.renrofen.user.R.id.rl_feedback_qr_container);
        feedbackText = rootView.findViewById(com.renrofen.user.R.id.tv_feedback_text);
        qrCodeLayout = rootView.findViewById(tv.newtv.sport.R.id.qrcode_layout);


        setVisibility(View.VISIBLE);


        boolean addSelf = true;
        // If the panel sits in a different parent, focus is handed back before the panel is
        // removed and re-added. If it is already in this parent it is not added again, since
        // adding a view that already has a parent throws.
        ViewGroup oldParent = (ViewGroup) getParent();
        if (oldParent != null) {
            if (oldParent != parent) {
                if (focusedViewBeforeShow != null) {
                    focusedViewBeforeShow.requestFocus();
                } else {
                    KeepFocusUtil.keepActivityFocus(context);
                }

                oldParent.removeView(this);
            } else {
                addSelf = false;
            }
        }

        if (addSelf) {
            parent.addView(this);
        }

        requestFocus();
        hasBeenShown = true;

        // The click listener is set again on every show, and focus starts on the upload text.
        if (uploadIcon != null) {
            uploadLogText.requestFocus();
            uploadLogText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    uploadLog(true);
                }
            });
        }
    }
}
