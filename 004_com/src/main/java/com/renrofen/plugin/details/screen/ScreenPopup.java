/*
 * Shows the screen-cast helper download dialog described by a ScreenBean and carries out the
 * user's choice. For origin methods 1 and 2 the download button opens an external intent or
 * browser link; otherwise it disables the buttons, downloads the APK through ApkUpdater and shows
 * progress inside the dialog. A local broadcast receiver, registered on each show() and removed
 * when the current dialog is dismissed, restarts the download on ACTION_RETRY_DOWNLOAD and closes
 * the dialog on ACTION_START_INSTALL. Button clicks and the dialog's exposure are reported through
 * the sensor SDK, to which this object is passed in the constructor.
 */
package com.renrofen.plugin.details.screen;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.renrofen.AppContext;
import com.renrofen.lib.sensor.ISensorData;
import com.renrofen.lib.sensor.ISensorTarget;
import com.renrofen.lib.sensor.SensorDataSdk;
import com.renrofen.n1.storage.StorageManager;
import com.renrofen.log.TvLogHelper;
import com.renrofen.plugin.details.update.DownloadProgressListener;
import com.renrofen.utils.SystemUtils;

import org.json.JSONObject;

public class ScreenPopup implements ISensorData {
    private static final String TAG = "ScreenDialog";
    /**
     * Config-store keys for the finished download's link and the latest downloaded byte count.
     */
    private static final String URL_KEY = "screen_apk_url";
    private static final String SIZE_KEY = "screen_apk_size";
    /**
     * Compared with bean.getOriginMethod(); 1 and 2 open the link externally, any other value
     * downloads it.
     */
    private static final String ORIGIN_METHOD_APP_STORE = "0";
    public static final String ORIGIN_METHOD_INTENT = "1";
    public static final String ORIGIN_METHOD_BROWSER = "2";
    public static final String ORIGIN_METHOD_OTHER = "3";

    private final Context context;
    /**
     * Per-instance key taken from System.nanoTime and returned by getSensorKey for the sensor SDK.
     */
    private String sensorKey = String.valueOf(System.nanoTime());
    private AlertDialog dialog;
    private CommonScreenDialog dialogBuilder;
    private BroadcastReceiver installReceiver;
    private CountDownTimer countDownTimer;
    /**
     * Replaced on each startDownload, retries included, so pauseDownload in onKey affects only the
     * latest task.
     */
    private ApkUpdater apkUpdater;
    /**
     * Kept so the retry receiver can restart the download with the bean from the last show().
     */
    private ScreenBean bean;

    public ScreenPopup(Context context) {
        this.context = context;
        SensorDataSdk.beginSensorTrackWith(this);
    }

    @NonNull
    @Override
    public String getSensorKey() {
        return sensorKey;
    }

    public interface ActionListener {
        void onAction(boolean confirmed);

        void onDismiss();
    }

    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public boolean isShowing() {
        return dialog != null ? dialog.isShowing() : false;
    }

    public void show(ScreenBean bean, ActionListener listener) {
        this.bean = bean;
        if (bean != null) {
            // A null bean shows nothing. Any earlier dialog is dismissed and the receiver
            // unregistered before registering a new one, so only one receiver is live at a time.
            dismissDialog();
            unregisterInstallReceiver();
            registerInstallReceiver();
            // Stores the expected MD5 for ApkUpdater.installApk to verify the downloaded file
            // against.
            StorageManager.getNamedStore("VersionMd5").put("screenmd5", bean.getDownloadMd5());
            trackExposure();
            dialogBuilder = new CommonScreenDialog();
            dialogBuilder.setTitle(bean.getCastTxt())
                    .setProgressVisibility(View.GONE);
            // Key events go to onKey, which turns any key release into a pause-and-close.
            dialogBuilder.setKeyListener(this::onKey);
            dialogBuilder.setLeftButton("我再想想", v -> onCloseClicked(listener, v))
                    .setRightButton("立即下载", v -> onDownloadButtonClicked(bean, listener, v))
                    .requestRightFocus();
            // The dismiss listener is attached after show(), since show() is what returns the
            // dialog.
            dialog = dialogBuilder.show();
            dialog.setOnDismissListener(di -> onDialogDismissed(listener, di));
        }
    }

    private void onDialogDismissed(ActionListener listener, DialogInterface dialog) {
        if (listener != null) {
            listener.onDismiss();
        }
        // A dialog replaced by a later show() may report its dismissal after this.dialog already
        // points at the new one; without this check it would tear down the new dialog's receiver
        // and timer. The outer listener is told in either case.
        if (dialog != this.dialog) {
            return;
        }
        unregisterInstallReceiver();
        cancelTimer();
        if (dialogBuilder != null) {
            dialogBuilder = null;
        }
    }

    private void onDownloadButtonClicked(ScreenBean bean, ActionListener listener, View v) {
        onDownloadClicked(bean, listener);
    }

    private void onCloseClicked(ActionListener listener, View v) {
        if (listener != null) {
            listener.onAction(false);
        }
        trackClick("我再想想", "screenCastAssistantPopup_buttonArea_close");
        dismissDialog();
    }

    /**
     * Every key release, not only Back, pauses any running download and closes the dialog; true is
     * returned for every event, key-down events included.
     */
    private boolean onKey(KeyEvent event) {
        if (event != null && event.getAction() == KeyEvent.ACTION_UP) {
            if (apkUpdater != null) {
                apkUpdater.pauseDownload();
            }
            dismissDialog();
        }
        return true;
    }

    private void onDownloadClicked(ScreenBean bean, ActionListener listener) {
        trackClick("立即下载", "screenCastAssistantPopup_buttonArea_download");
        if (listener != null) {
            listener.onAction(true);
        }
        if (bean != null && !TextUtils.isEmpty(bean.getLink())) {
            // Origin methods 1 (intent URI) and 2 (browser link) leave the app; every other value,
            // including 0 and 3, downloads in place.
            if (ORIGIN_METHOD_INTENT.equals(bean.getOriginMethod()) || ORIGIN_METHOD_BROWSER.equals(bean.getOriginMethod())) {
                openAppStore(bean);
                dismissDialog();
            } else {
                // Buttons are unfocused and disabled so the user cannot start a second download
                // while this one runs.
                if (dialogBuilder != null) {
                    dialogBuilder.clearLeftFocus().clearRightFocus()
                            .setLeftEnabled(false)
                            .setRightEnabled(false);
                }
                downloadApk(bean);
            }
        }
    }

    private void downloadApk(ScreenBean bean) {
        if (!TextUtils.isEmpty(bean.getLink())) {
            // Shows the progress bar at 0 before the first progress callback arrives.
            updateProgress(0);
            startDownload(bean);
        }
    }

    private void openAppStore(ScreenBean bean) {
        try {
            Intent intent = buildJumpIntent(bean);
            if (intent != null) {
                // NEW_TASK is needed because context need not be an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                TvLogHelper.e(TAG, "updateForAppStore Intent Success");
            } else {
                TvLogHelper.e(TAG, "updateForAppStore Intent为空");
            }
        } catch (Exception ie) {
            TvLogHelper.e(TAG, "updateForAppStore Exception", ie);
        }
    }

    private void updateProgress(int curProgress) {
        if (dialogBuilder != null) {
            dialogBuilder.setProgress(curProgress);
            dialogBuilder.setProgressVisibility(View.VISIBLE);
        }
    }

    private void trackUpgradeEvent(String newVersion) {
        ISensorTarget target = SensorDataSdk.getSensorTargetWith(this);
        if (target != null) {
            target.putValue("upgradeStatus", "0");
            target.putValue("lastVersion", SystemUtils.getVersionName(AppContext.getContext()));
            target.putValue("newVersion", newVersion);
            target.trackEvent("appUpgrade");
        }
    }

    private void cancelTimer() {
        if (countDownTimer != null) {
            // Nulling the timer makes a second call do nothing.
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    private IntentFilter buildIntentFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ScreenDownloadReceiver.ACTION_RETRY_DOWNLOAD);
        filter.addAction(ScreenDownloadReceiver.ACTION_START_INSTALL);
        return filter;
    }

    private void startDownload(ScreenBean bean) {
        // Passed to ApkUpdater, which calls it on completion, on a download error or on a setup
        // failure to close the dialog.
        CloseListener closeListener = new CloseListener() {
            @Override
            public void onClose() {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        };

        // build() starts the download at once, so every setting goes in before it; the fixed name
        // Screen.apk fixes the target file.
        apkUpdater = new ApkUpdater.Builder()
                .setDownloadUrl(bean.getLink())
                .setFileName("Screen.apk")
                .setCloseListener(closeListener)
                .setContext(context)
                .build();
        apkUpdater.addProgressListener(new DownloadProgressListener() {
            @Override
            public void onProgress(long totalBytes, long curBytes, float progress) {
                updateProgress((int) progress);
                // Stores the latest downloaded byte count under SIZE_KEY on every update.
                StorageManager.getConfig().put(SIZE_KEY, curBytes);
                // The float is truncated, so 99.9 becomes 99 and only a finished download,
                // curBytes equal to totalBytes, gives exactly 100. Then the link is saved and
                // ACTION_DOWNLOAD_COMPLETE is sent as a global broadcast with no extras.
                if (100 == (int) progress) {
                    dismissDialog();
                    StorageManager.getConfig().put(URL_KEY, bean.getLink());
                    Intent intent = new Intent();
                    intent.setAction(ScreenDownloadReceiver.ACTION_DOWNLOAD_COMPLETE);
                    AppContext.getContext().sendBroadcast(intent);
                }
            }
        });
    }

    /**
     * Returns an intent for origin method 2 (ACTION_VIEW on the link) or 1 (the link parsed as an
     * intent URI), but only if some activity can handle it; any other method, no handler or a
     * parse exception gives null.
     */
    private Intent buildJumpIntent(ScreenBean bean) {
        if (bean == null || context == null || TextUtils.isEmpty(bean.getLink())) {
            TvLogHelper.e(TAG, "getJumpIntent 配置跳转地址为空");
            return null;
        }
        try {
            Intent jumpIntent = null;
            if (TextUtils.equals(bean.getOriginMethod(), ORIGIN_METHOD_BROWSER)) {
                Uri uri = Uri.parse(bean.getLink());
                jumpIntent = new Intent(Intent.ACTION_VIEW, uri);
            } else if (TextUtils.equals(bean.getOriginMethod(), ORIGIN_METHOD_INTENT)) {
                jumpIntent = Intent.parseUri(bean.getLink(), 0);
            }
            if (jumpIntent == null) {
                TvLogHelper.e(TAG, "getJumpIntent intent为空，jumpType类型错误::jumpType=" + bean.getOriginMethod());
                return null;
            }
            PackageManager packageManager = context.getPackageManager();
            if (packageManager == null) {
                return null;
            }
            // MATCH_DEFAULT_ONLY limits the check to activities that accept implicit intents, the
            // same set startActivity resolves against.
            ResolveInfo resolveInfo = packageManager.resolveActivity(jumpIntent,
                    PackageManager.MATCH_DEFAULT_ONLY);
            if (resolveInfo != null) {
                return jumpIntent;
            } else {
                TvLogHelper.e(TAG, "getJumpIntent 跳转页面的ResolveInfo为空");
                return null;
            }
        } catch (Exception e) {
            TvLogHelper.e(TAG, "getJumpIntent Exception", e);
            return null;
        }
    }

    /**
     * Receives only local broadcasts; a retry starts a fresh ApkUpdater with the bean from the
     * last show().
     */
    private void registerInstallReceiver() {
        installReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (ScreenDownloadReceiver.ACTION_RETRY_DOWNLOAD.equals(intent.getAction())) {
                    startDownload(bean);
                } else if (ScreenDownloadReceiver.ACTION_START_INSTALL.equals(intent.getAction())) {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            }
        };
        LocalBroadcastManager.getInstance(AppContext.getContext()).registerReceiver(installReceiver, buildIntentFilter());
    }

    private void startCountdown(int seconds) {
        cancelTimer();
        countDownTimer = new CountDownTimer(seconds * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (dialogBuilder != null) {
                    dialogBuilder.setLeftText(String.format("我知道了(%ds)", millisUntilFinished / 1000));
                }
            }

            @Override
            public void onFinish() {
                dismissDialog();
            }
        };
        countDownTimer.start();
    }

    /**
     * Sends a pageClick event with the scene and button name; JSON or SDK failures are printed and
     * ignored.
     */
    private void trackClick(String buttonName, String scene) {
        try {
            ISensorTarget target = SensorDataSdk.getSensorTargetWith(this);
            if (target != null) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("scene", scene);
                jsonObject.put("buttonName", buttonName);
                jsonObject.put("currentPageType", "推荐位");
                jsonObject.put("ClickType", "按钮");
                target.trackEvent("pageClick", jsonObject);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports the dialog's exposure once per show(); failures are only logged.
     */
    private void trackExposure() {
        try {
            ISensorTarget target = SensorDataSdk.getSensorTargetWith(this);
            if (target != null) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("scene", "screenCastAssistantPopup");
                jsonObject.put("pagename", "央视频TV投屏助手下载弹窗");
                target.trackEvent("pageExposure", jsonObject);
            }
        } catch (Exception e) {
            TvLogHelper.e(TAG, e.getMessage());
        }
    }

    /**
     * Clears the field after unregistering, so a second call does nothing.
     */
    private void unregisterInstallReceiver() {
        if (installReceiver != null) {
            LocalBroadcastManager.getInstance(AppContext.getContext()).unregisterReceiver(installReceiver);
            installReceiver = null;
        }
    }

    /**
     * 关闭监听
     */
    public interface CloseListener {

        /**
         * 关闭
         */
        void onClose();
    }
}
