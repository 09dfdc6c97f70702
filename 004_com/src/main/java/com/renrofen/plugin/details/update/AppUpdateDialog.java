/*
 * Shows an app-update dialog for an UpVersion and carries out the choice made in it. show picks
 * one of two modes: a prompt-only dialog with one button and a 10-second countdown that closes it,
 * or an update dialog with skip and update buttons. Confirming an update either opens an external
 * jump target (type "2") or downloads the APK and shows its progress in the dialog. A stored size
 * matching the server's package size skips the download and starts the install service instead. A
 * local receiver registered in show handles retry-download and start-install broadcasts. The
 * dismiss listener unregisters that receiver, cancels the countdown and drops the builder, so each
 * show-dismiss cycle sets up and then clears this shared state.
 */
package com.renrofen.plugin.details.update;

import android.app.AlertDialog;
import android.app.DownloadManager;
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

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.renrofen.cms.bean.UpVersion;
import com.renrofen.AppContext;
import com.renrofen.host.update.bean.DownloadReceiver;
import com.renrofen.host.libary.ActivityStacks;
import com.renrofen.lib.sensor.ISensorTarget;
import com.renrofen.lib.sensor.SensorDataSdk;
import com.renrofen.n1.storage.StorageManager;
import com.renrofen.log.TvLogHelper;
import com.renrofen.utils.SystemUtils;
import com.renrofen.utils.DeviceUtils;

import org.json.JSONObject;

import tv.newtv.plugin.mainpage.R;

/**
 * 应用版本更新弹框
 */
public class AppUpdateDialog {

    private static final String TAG = "j";

    public static final String STATUS_1 = "1";
    public static final String STATUS_2 = "2";
    public static final String STATUS_3 = "3";
    public static final String STATUS_4 = "4";
    public static final String STATUS_5 = "5";
    /**
     * Sent as the upgradeStatus value in trackUpgrade.
     */
    private static final String STATUS_0 = "0";

    /**
     * Config key for the total byte count of the last fully downloaded APK; downloadOrInstall
     * compares it with the server's package size to decide whether a download is needed.
     */
    private static final String APK_SIZE_KEY = "apk_size";
    /**
     * Config key for the package address of the last completed download.
     */
    private static final String APK_URL_KEY = "apk_url";

    private Context context;
    /**
     * Non-null only between registerRetryReceiver and unregisterRetryReceiver.
     */
    private BroadcastReceiver retryReceiver;

    private UpVersion upVersion;
    private AlertDialog dialog;
    private CloseListener closeListener;
    /**
     * Created only in prompt-only mode; it is cancelled on dismiss or when a new countdown starts.
     */
    private CountDownTimer countdownTimer;
    /**
     * Set in show and nulled on dismiss; every use checks for null, so timer ticks and progress
     * callbacks that arrive after dismissal change nothing.
     */
    private UpdateDialogBuilder dialogBuilder;
    private String sessionId; //事件ID唯一编号


    public AppUpdateDialog(Context context) {
        this.context = context;
    }

    /**
     * 启动倒计时
     *
     * @param seconds 需要倒计时的秒数
     */
    private void startCountdown(int seconds) {
        // Cancelling first keeps at most one timer running when a countdown is restarted.
        cancelCountdown();

        // For 10 seconds the timer runs 10,000 ms with 1,000 ms ticks. The label shows the
        // remaining milliseconds divided by 1000 and truncated, so 9,600 ms left shows "9s".
        countdownTimer = new CountDownTimer(seconds * 1000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (dialogBuilder != null) {
                    dialogBuilder.setLeftText((String.format("我知道了(%ds)", millisUntilFinished / 1000)));
                }
            }

            @Override
            public void onFinish() {
                // Expiry dismisses without calling onAction, unlike the button, but the dismiss
                // listener still fires onDismiss and runs the cleanup.
                dismissDialog();
            }
        };

        countdownTimer.start();
    }

    /**
     * 停止倒计时
     */
    private void cancelCountdown() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
            // Nulling the field lets the null check above treat the timer as stopped.
            countdownTimer = null;
        }
    }

    /**
     * 取消注册广播接收者
     */
    private void unregisterRetryReceiver() {
        if (retryReceiver != null) {
            LocalBroadcastManager.getInstance(AppContext.getContext()).unregisterReceiver(retryReceiver);
            retryReceiver = null;
        }
    }

    /**
     * 更新按钮被点击后的处理逻辑
     *
     * @param upVersion      更新后的版本信息
     * @param actionListener 操作事件监听
     * @param force          是强制更新
     */
    private void onUpdateConfirmed(UpVersion upVersion, AppUpdateDialog.ActionListener actionListener, boolean force) {
        // The click and upgrade events are tracked and the listener is told update=true before
        // upVersion is checked, so they fire even when there is nothing to install.
        trackButtonClick("立即更新", force);
        trackUpgrade(upVersion == null ? "" : upVersion.getVersionName());
        if (actionListener != null)
            actionListener.onAction(true);

        if (upVersion == null || TextUtils.isEmpty(upVersion.getPackageAddr())) {
            return;
        }

        if (upVersion.getVersionCode() != null) {
            // The target version code is saved before either update path runs.
            StorageManager.getStoreFactory().setVersionUpdateVersionCode(upVersion.getVersionCode());
        }
        //应用商店更新处理
        if (upVersion.getType() != null && upVersion.getType().equals("2")) {
            // For type "2" the package address is a jump target resolved by getJumpIntent, not an
            // APK URL.
            updateViaAppStore(upVersion);
        } else {//内置应用更新处理
            if (dialogBuilder != null) {
                // Both buttons lose focus and are disabled so the update cannot be started again
                // while the download or install begins.
                dialogBuilder.clearLeftFocus().clearRightFocus().setLeftEnabled(false).setRightEnabled(false);
            }
            downloadOrInstall(upVersion);
        }
    }

    /**
     * 下载安装处理
     *
     * @param upVersion 服务器返回的升级信息
     */

    private void downloadOrInstall(UpVersion upVersion) {
        if (TextUtils.isEmpty(upVersion.getPackageAddr()))
            return;

        updateProgress(0);
        // The stored size defaults to 0, giving "0". It equals the server size only after an
        // earlier download finished with exactly that total: stored 52428800 and package size
        // "52428800" start the install service with no new download.
        String apkSize = String.valueOf(StorageManager.getConfig().getLong(APK_SIZE_KEY, 0));
        if (!TextUtils.isEmpty(apkSize) && apkSize.equals(upVersion.getPackageSize())) {
            Intent startIntent = new Intent(AppContext.getContext(), DownloadReceiver.InstallIntentService.class);
            startIntent.setAction("startIntentService");
            AppContext.getContext().startService(startIntent);
        } else {
            //下载并安装
            startDownload(upVersion);
        }
    }

    /**
     * 通过应用商店更新
     *
     * @param upVersion 版本信息
     */
    private void updateViaAppStore(UpVersion upVersion) {
        try {
            // Any exception thrown while resolving or starting the target activity is logged here
            // and not rethrown.
            Intent jumpIntent = getJumpIntent(upVersion);

            if (jumpIntent != null) {
                jumpIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // This uses the dialog's context, so FLAG_ACTIVITY_NEW_TASK is added in case it is
                // not an activity.
                context.startActivity(jumpIntent);
                TvLogHelper.error(TAG, "updateForAppStore Intent Success");
            } else {
                TvLogHelper.error(TAG, "updateForAppStore Intent为空");
            }
        } catch (Exception e) {
            TvLogHelper.warn(TAG, "updateForAppStore Exception", e);
        }
    }

    /**
     * 更新进度条
     *
     * @param progress 进度值
     */
    private void updateProgress(int progress) {
        if (dialogBuilder != null) {
            dialogBuilder.setProgress(progress);
            // The bar is made visible here because show creates it with GONE.
            dialogBuilder.setProgressVisibility(View.VISIBLE);
        }
    }

    /**
     * 上报升级相关信息
     *
     * @param versionName 版本名称
     */
    private void trackUpgrade(String versionName) {
        ISensorTarget sensorTarget = SensorDataSdk.getSensorTarget(context);
        if (sensorTarget == null) {
            return;
        }
        sensorTarget.putValue("upgradeStatus", STATUS_0);
        // lastVersion is the version name of the app now installed; newVersion is the offered one.
        sensorTarget.putValue("lastVersion", SystemUtils.getVersionName(AppContext.getContext()));
        sensorTarget.putValue("newVersion", versionName);
        sensorTarget.trackEvent("appUpgrade");
    }

    /**
     * 创建广播接收者过滤器
     */
    private IntentFilter createReceiverFilter() {
        IntentFilter intentFilter = new IntentFilter();
        // Both actions must be sent through LocalBroadcastManager, because the receiver is
        // registered there and not with the context.
        intentFilter.addAction("com.renrofen.cboxtv.retry_download");
        intentFilter.addAction("com.renrofen.cboxtv.start_install");
        return intentFilter;
    }

    /**
     * 开始下载
     *
     * @param upVersion 版本信息
     */
    private void startDownload(final UpVersion upVersion) {

        // The downloader gets this listener so it can close the dialog. It is replaced on each
        // call, retries included.
        closeListener = new CloseListener() {
            @Override
            public void onClose() {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        };

        // The APK is saved as "CBox.apk" under the "updater" directory name, and progress is
        // reported to the listener passed to start.
        new DownloadManager2.DownloadBuilder()
                .setUrl(upVersion.getPackageAddr())
                .setFileName("CBox.apk")
                .setCloseListener(closeListener)
                .setDirName("updater").setVersionName(upVersion.getVersionName())
                .setContext(context)
                .build()
                .start(new DownloadProgressListener() {
                    @Override
                    public void onProgress(long currentBytes, long totalBytes, float percent) {
                        // The percentage is truncated, so 99.9 shows as 99, and the completion
                        // block runs only when percent reaches 100.
                        int int_percent = (int) percent;
                        updateProgress(int_percent);
                        if (100 == int_percent) {
                            // The size is saved so the next downloadOrInstall can skip the
                            // download when the server size matches this total.
                            StorageManager.getConfig().put(APK_SIZE_KEY, totalBytes);//apk总大小
                            dismissDialog();
                            StorageManager.getConfig().put(APK_URL_KEY, upVersion.getPackageAddr());//下载完成的apk地址
                            Intent intent = new Intent();
                            // This goes through Context.sendBroadcast, so it reaches system-wide
                            // receivers of ACTION_DOWNLOAD_COMPLETE and not LocalBroadcastManager
                            // ones.
                            intent.setAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
                            AppContext.getContext().sendBroadcast(intent);
                        }
                    }
                });
    }

    /**
     * 关闭升级对话框
     */
    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * 是否正在显示
     */
    public boolean isDialogShowing() {
        // Returns false before show has built a dialog, including when show got a null upVersion.
        if (dialog != null) {
            return dialog.isShowing();
        }

        return false;
    }

    /**
     * 判断升级对话框是否仅作更新提示
     *
     * @return true: 仅作更新提示；
     * false: 有升级或者应用商店升级操作
     */
    private boolean isOnlyShowUpdatePrompt() {
        // A missing version, context or package address leaves nothing to act on, so the dialog
        // only informs.
        if (upVersion == null || context == null || TextUtils.isEmpty(upVersion.getPackageAddr())) {
            return true;
        }
        TvLogHelper.error(TAG, "isOnlyShowUpdatePrompt getPackageAddr=" + upVersion.getPackageAddr() + "::jumpType="+upVersion.getJumpType());
        // Type "2" is prompt-only when its jump target cannot be resolved. Any other type with an
        // address gets the update buttons.
        if (upVersion.getType() != null && upVersion.getType().equals("2")) {
            Intent jumpIntent = getJumpIntent(upVersion);
            return jumpIntent == null;
        }
        return false;
    }

    /**
     * 获取跳转对应的Intent
     *
     * @param upVersion 版本信息
     * @return 跳转对应的Intent
     */
    private Intent getJumpIntent(UpVersion upVersion) {
        if (upVersion == null || context == null || TextUtils.isEmpty(upVersion.getPackageAddr())) {
            TvLogHelper.error(TAG, "getJumpIntent 配置跳转地址为空");
            return null;
        }
        try {
            Intent intent = null;
            // "scheme" wraps the address in an ACTION_VIEW intent, "intent" parses it as an intent
            // URI, and any other jumpType leaves intent null.
            if (TextUtils.equals(upVersion.getJumpType(), "scheme")) {
                Uri uri = Uri.parse(upVersion.getPackageAddr());
                intent = new Intent(Intent.ACTION_VIEW, uri);
            } else if (TextUtils.equals(upVersion.getJumpType(), "intent")) {
                intent = Intent.parseUri(upVersion.getPackageAddr(), 0);
            }
            if (intent == null) {
                TvLogHelper.error(TAG, "getJumpIntent intent为空，jumpType类型错误::jumpType=" + upVersion.getJumpType());
                return null;
            }
            PackageManager pm = context.getPackageManager();
            if (pm == null) {
                return null;
            }
            // MATCH_DEFAULT_ONLY keeps only activities that can take this implicit intent through
            // startActivity. Returning the intent only when one resolves means prompt-only mode is
            // chosen exactly when updateViaAppStore would have nothing to start.
            ResolveInfo resolveInfo = pm.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
            if (resolveInfo != null) {
                return intent;
            } else {
                TvLogHelper.error(TAG, "getJumpIntent 跳转页面的ResolveInfo为空");
            }
        } catch (Exception e) {
            TvLogHelper.warn(TAG, "getJumpIntent Exception", e);
        }

        return null;
    }

    /**
     * When force is true, skipping exits the app and key releases do not dismiss. A null upVersion
     * shows nothing, but the stored version and sessionId are still replaced.
     */
    public void show(UpVersion upVersion, final boolean force, boolean cancelable, final ActionListener changeListener) {
        ISensorTarget sensorTarget = SensorDataSdk.getSensorTarget(context);
        this.upVersion = upVersion;
        // The session ID is the MD5 of the device ID with colons removed and upper-cased, followed
        // by the current time in milliseconds, so each show gets a new ID.
        sessionId = DeviceUtils.md5(SystemUtils.getDeviceId(AppContext.getContext()).replace(":", "").toUpperCase() + System.currentTimeMillis());
        if (upVersion != null) {
            registerRetryReceiver();
            // With an image URL, the title and info areas use the smaller dimensions so the icon
            // fits.
            boolean isUseBigIcon = !TextUtils.isEmpty(upVersion.getImageUrl());
            dialogBuilder = new UpdateDialogBuilder()
                    .setTitle(upVersion.getTitle(),
                            context.getResources().getDimensionPixelOffset(isUseBigIcon ?
                                    R.dimen.height_36px : R.dimen.height_110px),
                            context.getResources().getDimensionPixelOffset(
                                    isUseBigIcon ? R.dimen.height_48px : R.dimen.height_61px))
                    .setIconUrl(upVersion.getImageUrl())
                    .setInfo(upVersion.getVersionDescription(),
                            context.getResources().getDimensionPixelOffset(
                                    isUseBigIcon ? R.dimen.height_200px : R.dimen.height_320px),
                            context.getResources().getDimensionPixelOffset(
                                    isUseBigIcon ? R.dimen.height_200px : R.dimen.height_320px))
                    .setProgressVisibility(View.GONE);

            //KEY事件处理
            dialogBuilder.setKeyListener(event -> onKeyEvent(force, event));
            boolean isShowUpdatePrompt = isOnlyShowUpdatePrompt();
            TvLogHelper.error(TAG, "show isShowUpdatePrompt=" + isShowUpdatePrompt);
            if (isShowUpdatePrompt) {//对话框用作更新提示的情况
                // In prompt-only mode a single centered button counts down from 10, matching
                // startCountdown(10) below.
                dialogBuilder.setLeftButton("我知道了(10s)", view -> onLaterClicked(changeListener, view))
                        .centerLeftButton()
                        .setRightVisibility(View.GONE).
                        requestLeftFocus();

                dialog = dialogBuilder.show();
                startCountdown(10);
                if (sensorTarget != null) {
                    sensorTarget.putValue("pagename", "版本更新提示-仅提示");
                    sensorTarget.trackEvent("selfUpgradeView");
                }
            } else {//对话框用作有升级操作
                // In update mode, focus starts on the update button.
                dialogBuilder.setLeftButton("暂不更新", view -> onSkipClicked(changeListener, force, view))
                        .setRightButton("立即更新", view -> onUpdateClicked(upVersion, changeListener, force, view))
                        .requestRightFocus();

                dialog = dialogBuilder.show();
                if (sensorTarget != null) {
                    sensorTarget.putValue("pagename", force ? "版本更新提示-强制更新" : "版本更新提示-可更新");
                    sensorTarget.trackEvent("selfUpgradeView");
                }
            }

            // This listener runs for every dismissal: buttons, key release, countdown expiry, the
            // downloader closing, or the start-install broadcast.
            dialog.setOnDismissListener(dialog -> onDialogDismissed(changeListener, dialog));
        }
    }

    /**
     * 按键监听
     *
     * @param isForce   是否为强制更新，true: 不可取消 false: 可取消
     * @param keyEvent  key事件
     * @return true: 拦截事件，不做处理；false: 继续事件
     */
    private boolean onKeyEvent(boolean isForce, KeyEvent keyEvent) {
        // A non-forced dialog closes on any key release. It returns true in every case, so each
        // key is reported as handled, as the javadoc describes.
        if (!isForce && keyEvent != null && keyEvent.getAction() == KeyEvent.ACTION_UP) {
            dismissDialog();
        }
        return true;
    }

    private void onLaterClicked(final ActionListener changeListener, View view) {
        if (changeListener != null) {
            changeListener.onAction(false);
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private void onSkipClicked(ActionListener changeListener, boolean force, View view) {
        if (changeListener != null) {
            changeListener.onAction(false);
        }
        trackButtonClick("暂不更新", force);
        // A forced update cannot be skipped: this exits the app through ActivityStacks instead of
        // dismissing the dialog.
        if (force) {
            //强制更新时退出
            ActivityStacks.get().ExitApp(context);
        } else {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    private void onUpdateClicked(UpVersion upVersion, ActionListener changeListener, boolean force, View view) {
        onUpdateConfirmed(upVersion, changeListener, force);
    }

    private void onDialogDismissed(ActionListener changeListener, DialogInterface dialog) {
        if (changeListener != null) {
            // The caller hears onDismiss before the receiver, timer and builder are released.
            changeListener.onDismiss();
        }
        unregisterRetryReceiver();
        cancelCountdown();
        if (dialogBuilder != null) {
            dialogBuilder = null;
        }
    }

    /**
     * 注册广播接收者<br/>
     * 用来接收重试下载与开始安装的广播
     */
    private void registerRetryReceiver() {
        // Unregistering first means repeated show calls never leave two receivers active.
        unregisterRetryReceiver();

        retryReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if ("com.renrofen.cboxtv.retry_download".equals(intent.getAction())) {//重试下载
                    // A retry downloads the upVersion stored by the most recent show.
                    startDownload(upVersion);
                } else if ("com.renrofen.cboxtv.start_install".equals(intent.getAction())) {//启动安装
                    // When the install starts, the dialog closes, and its dismiss listener then
                    // unregisters this receiver.
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            }
        };
        LocalBroadcastManager.getInstance(AppContext.getContext())
                .registerReceiver(retryReceiver, createReceiverFilter());
    }

    /**
     * 监听结果的回调接口
     */
    public interface ActionListener {
        /**
         * update is true only from the update button and false from both dismissing buttons.
         */
        void onAction(boolean update);

        void onDismiss();
    }

    /**
     * 下载进度框关闭接口
     */
    public interface CloseListener {
        void onClose();
    }

    /**
     * 点击事件
     */
    private void trackButtonClick(String strButtonName, boolean force) {
        // Errors while building the JSON or tracking are printed and swallowed, so a failed report
        // never stops the click handling.
        try {
            ISensorTarget sensorTarget = SensorDataSdk.getSensorTarget(context);
            if (sensorTarget == null) {
                return;
            }
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("buttonName", strButtonName);
            jsonObject.put("pagename", force ? "版本更新提示-强制更新" : "版本更新提示-可更新");
            sensorTarget.trackEvent("selfUpgradeClick", jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
