/*
 * Base activity that checks for an app update once a layout resource is set, reporting progress to
 * LoginDialogManager as the "updateDialog" task: false while pending and true when done.
 * startUpdateCheck runs through SignalKTXKt.onSignal with signal 1002, then either takes the tcl
 * flavor path, which reads unit and frequency JSON and hands off to TclUpdater, or registers with
 * VersionUpdate and waits for onVerComplete or onChkVerErr. Non-forced prompts are limited per day
 * or week by a stored UpdateCountBean tied to the installed versionCode. A static flag stops
 * further dialogs in any instance once one has been shown, and showUpdateTip toasts once after an
 * update is installed.
 */
package com.renrofen.libs;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.renrofen.cms.BootGuide;
import com.renrofen.cms.VersionUpdate;
import com.renrofen.cms.bean.UpVersion;
import com.renrofen.extensions.signal.Signal;
import com.renrofen.extensions.signal.SignalKTXKt;
import com.renrofen.n1.storage.StorageManager;
import com.renrofen.log.TvLogHelper;
import com.renrofen.plugin.details.update.AppUpdateDialog;
import com.renrofen.plugin.details.update.UpdateCountBean;
import com.renrofen.plugin.details.update.UpdateCountUtil;
import com.renrofen.plugin.details.update.tcl.TclUpdater;
import com.renrofen.plugin.usercenter.login.LoginDialogManager;
import com.renrofen.utils.SystemUtils;
import com.renrofen.utils.ToastUtil;

import kotlin.Unit;

import org.json.JSONObject;

public class XBaseUpdateActivity extends FragmentActivity implements VersionUpdate.VersionUpdateListener {
    private static final String TAG = "XBaseUpdateActivity";
    private UpVersion mVersion;
    /**
     * Shared by all instances; versionUpDialog sets it, and while it is true every entry point
     * reports the task complete without showing anything.
     */
    public static boolean isShowUpdateDialog = false;
    private TclUpdater tclUpdater;
    private AppUpdateDialog updateDialog;


    /**
     * Defaults to false, so unless a subclass overrides it, every path completes the task without
     * showing a dialog.
     */
    protected Boolean allowShowUpdateDialog() {
        return false;
    }


    protected void checkVersionUpdate() {
        TvLogHelper.error(TAG, "checkVersionUpdate this=" + this);
        // The existing Chinese comment notes that an update dialog already showing means none is
        // shown.
        if (isShowUpdateDialog) {
            // 当前是否有UpdateDialog，有则不展示
            updateUpdateDialogTaskComplete(true);
            return;
        }

        // Marks the task pending before deferring, so dependent login dialogs wait for the result.
        updateUpdateDialogTaskComplete(false);
        SignalKTXKt.onSignal(new Signal(1002, "Update", Boolean.FALSE), () -> startUpdateCheck());
    }

    /**
     * Returns Unit because it serves as a Kotlin function-type callback for onSignal.
     */
    private Unit startUpdateCheck(){
        if (allowShowUpdateDialog()) {
            if ("tcl".equals(Libs.get().getFlavor())) {
                tclUpdate();
            } else {
                // Results arrive later in onVerComplete or onChkVerErr; the listener is removed
                // again in onDestroy.
                VersionUpdate.addUpdateListener(this);
            }
        } else {
            updateUpdateDialogTaskComplete(true);
        }
        return Unit.INSTANCE;
    }

    @Override
    public void onChkVerErr(String errCode, String errMsg) {
        //未检测到可用更新
        updateUpdateDialogTaskComplete(true);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters, dismisses any open dialog and releases the TclUpdater, which is nulled so
        // it is not reused.
        VersionUpdate.removeUpdateListener(this);
        if (updateDialog != null) {
            updateDialog.dismissDialog();
        }

        if (tclUpdater != null) {
            tclUpdater.release();
            tclUpdater = null;
        }
    }

    @Override
    public void onVerComplete(@Nullable UpVersion upVersion, boolean force) {
        //听到检测到可用更新
        mVersion = upVersion;
        if (upVersion != null) {
            TvLogHelper.debug(TAG, "onVerComplete: upVersion = " + upVersion.toString());
        }
        TvLogHelper.debug(TAG, "onVerComplete: allowShowUpdateDialog = " + allowShowUpdateDialog()
                + "::force=" + force);
        // A dialog is considered only when allowed and a version was found; otherwise the task
        // completes at once.
        if (allowShowUpdateDialog() && mVersion != null) {
            if (isShowUpdateDialog) {
                updateUpdateDialogTaskComplete(true);
                return;
            }
            try {
                // Forced upgrades always show, ignoring any count; non-forced ones also need both
                // tip unit and tip count.
                if (force) {//强制升级
                    versionUpDialog(mVersion, true);
                } else {//提示升级
                    if(this.mVersion.getTipUnit() == null || this.mVersion.getTip() == null){
                        updateUpdateDialogTaskComplete(true);
                        return;
                    }

                    int versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
                    UpdateCountBean bean = UpdateCountUtil.getUpdateCountBean();

                    // The stored record belongs to this install, so the count continues within the
                    // current period. For example, with tip unit 1, tip 3 and a stored count of 2
                    // today, the dialog shows and 3 is saved; the next check today finds 3 not
                    // less than 3, shows nothing and falls through to completion below.
                    if (bean != null && bean.getVersionCode() != null && bean.getVersionCode() == versionCode) {
                        TvLogHelper.debug(TAG, "onVerComplete same versionCode=" + versionCode +
                                "::sp save versionCode=" + bean.getVersionCode() +"mVersion.getTipUnit()="+mVersion.getTipUnit());
                        long currentTimeMillis= System.currentTimeMillis();
                        // Unit 1 means per day and 2 means per week; any other unit shows nothing.
                        if (this.mVersion.getTipUnit() == 1) {
                            //day 日
                            //同一天
                            if (UpdateCountUtil.isSameDay(bean.getTimestamp(),currentTimeMillis)) {
                                if (bean.getCount() < this.mVersion.getTip()) {
                                    showUpdateDialog(mVersion, bean, bean.getCount() + 1, versionCode, currentTimeMillis);
                                }
                            } else {
                                if(this.mVersion.getTip() > 0){
                                    showUpdateDialog(mVersion, bean, 1, versionCode, currentTimeMillis);
                                }
                            }
                        } else if (this.mVersion.getTipUnit() == 2) {
                            //week 周
                            //同一周
                            boolean sameWeek = UpdateCountUtil.isSameWeek(bean.getTimestamp(),currentTimeMillis);
                            TvLogHelper.debug(TAG,"isSameWeek="+sameWeek);
                            if (sameWeek) {
                                if (bean.getCount() < this.mVersion.getTip()) {
                                    showUpdateDialog(mVersion, bean, bean.getCount() + 1, versionCode, currentTimeMillis);
                                }
                            } else {
                                if(this.mVersion.getTip() > 0){
                                    showUpdateDialog(mVersion, bean, 1, versionCode, currentTimeMillis);
                                }
                            }
                        }
                    } else {
                        // 首次安装/升版本弹窗处理
                        TvLogHelper.debug(TAG, "onVerComplete first show update dialog->versionCode=" + versionCode +
                                "mVersion.getTipUnit()="+this.mVersion.getTipUnit() +
                                "mVersion.getTip()="+this.mVersion.getTip());
                        // No record, or one from another versionCode, is cleared; showUpdateDialog
                        // then overwrites every stored field of the passed bean.
                        UpdateCountUtil.clearUpdateCountBean();
                        if(this.mVersion.getTipUnit() != null && this.mVersion.getTip() > 0){
                            showUpdateDialog(mVersion, bean, 1, versionCode, System.currentTimeMillis());
                        }
                    }
                    // If no dialog is open the task completes now; otherwise the dialog's
                    // onDismiss completes it.
                    if (null == updateDialog || !updateDialog.isDialogShowing()) {
                        updateUpdateDialogTaskComplete(true);
                    }
                }


            } catch (Exception e) {
                // Any failure, including the package lookup, still completes the task so it never
                // stays pending.
                TvLogHelper.debug(TAG, "onVerComp exception=" + e);
                updateUpdateDialogTaskComplete(true);
            }
        } else {//不展示对话框
            updateUpdateDialogTaskComplete(true);
        }
    }

    /**
     * Shows a non-forced dialog, then saves versionCode, time and count, creating the bean when
     * there was none.
     */
    private void showUpdateDialog(UpVersion upVersion, UpdateCountBean bean, int count,
                                  int versionCode, long lastTime) {
        TvLogHelper.debug(TAG, "onVerComplete showUpdateDialog showCount="
                + count + ";versionCode=" + versionCode+";showTime="+lastTime);
        if(upVersion == null){
            updateUpdateDialogTaskComplete(true);
            return;
        }
        versionUpDialog(upVersion, false);
        if (bean == null) {
            bean = new UpdateCountBean();
        }
        bean.setVersionCode(versionCode);
        bean.setTimestamp(lastTime);
        bean.setCount(count);
        UpdateCountUtil.saveUpdateCountBean(bean);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // The update check runs unless a subclass forbids or interrupts it; the post-update tip is
        // checked every time.
        if (!forbidShowUpdateDialog() && !isInterruptVersionUpdate()) {
            checkVersionUpdate();
        }
        showUpdateTip();
    }

    public void tclUpdate() {
        TvLogHelper.debug(TAG, "tclUpdate: allowShowUpdateDialog = " + allowShowUpdateDialog());
        if(!"tcl".equals(Libs.get().getFlavor())){
            return;
        }
        if (!allowShowUpdateDialog()) {
            updateUpdateDialogTaskComplete(true);
            return;
        }
        if (isShowUpdateDialog) {
            updateUpdateDialogTaskComplete(true);
            return;
        }
        try {
            // The tip policy is JSON from BootGuide; optInt gives 0 for missing keys, so absent
            // unit or frequency completes the task without a dialog.
            String tipUnit = BootGuide.getBaseUrl("OTA_TCL_TIPS");
            TvLogHelper.debug(TAG, "tclUpdate: tclTips=" + tipUnit);
            JSONObject jsonObject = new JSONObject(tipUnit);
            int TipUnit = jsonObject.optInt("unit");
            int Tip = jsonObject.optInt("frequency");
            if (TipUnit <= 0 || Tip <= 0) {
                updateUpdateDialogTaskComplete(true);
                return;
            }

            int versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
            UpdateCountBean bean = UpdateCountUtil.getUpdateCountBean();
            // Same per-period counting as onVerComplete, except an exhausted count or unknown unit
            // completes the task explicitly.
            if (bean != null && bean.getVersionCode() != null && bean.getVersionCode() == versionCode) {
                TvLogHelper.debug(TAG, "tclUpdate same versionCode=" + versionCode +
                        "::sp save versionCode=" + bean.getVersionCode() +"TipUnit="+TipUnit+",Tip="+Tip);
                long currentTimeMillis= System.currentTimeMillis();
                if (TipUnit == 1) {
                    //day 日
                    //同一天
                    if (UpdateCountUtil.isSameDay(bean.getTimestamp(),currentTimeMillis)) {
                        if (bean.getCount() < Tip) {
                            showTclUpdateDialog(bean, bean.getCount() + 1, versionCode, currentTimeMillis);
                        } else {
                            updateUpdateDialogTaskComplete(true);
                        }
                    } else {
                        // A new day restarts at 1; the frequency is already known to be positive.
                        showTclUpdateDialog(bean, 1, versionCode, currentTimeMillis);
                    }
                } else if (TipUnit == 2) {
                    //week 周
                    //同一周
                    boolean sameWeek = UpdateCountUtil.isSameWeek(bean.getTimestamp(),currentTimeMillis);
                    TvLogHelper.debug(TAG,"isSameWeek="+sameWeek);
                    if (sameWeek) {
                        if (bean.getCount() < Tip) {
                            showTclUpdateDialog(bean, bean.getCount() + 1, versionCode, currentTimeMillis);
                        } else {
                            updateUpdateDialogTaskComplete(true);
                        }
                    } else {
                        // A new week restarts at 1; the frequency is already known to be positive.
                        showTclUpdateDialog(bean, 1, versionCode, currentTimeMillis);
                    }
                } else {
                    updateUpdateDialogTaskComplete(true);
                }
            } else {
                // 首次安装/升版本弹窗处理
                TvLogHelper.debug(TAG, "tclUpdate first show update dialog->versionCode=" + versionCode +
                        "," +
                        "TipUnit="+TipUnit+",Tip="+Tip);
                // First run for this versionCode clears the stored record and starts the count at
                // 1.
                UpdateCountUtil.clearUpdateCountBean();
                showTclUpdateDialog(bean, 1, versionCode, System.currentTimeMillis());
            }
        } catch (Exception e) {
            TvLogHelper.debug(TAG, "tclUpdate exception=" + e);
            updateUpdateDialogTaskComplete(true);
        }
    }

    private void showTclUpdateDialog(UpdateCountBean bean, int count, int versionCode, long lastTime) {
        // Created and given the SDK on first use per activity, then reused until onDestroy
        // releases it.
        if (tclUpdater == null) {
            tclUpdater = new TclUpdater();
            tclUpdater.loadSdk(this);
        }
        tclUpdater.startUpdate(bean, count, versionCode, lastTime);
    }


    /**
     * Hook for subclasses to skip the update check; defaults to allowing it.
     */
    protected boolean forbidShowUpdateDialog() {
        return false;
    }

    /**
     * Second subclass hook that also skips the check; defaults to not interrupting.
     */
    protected boolean isInterruptVersionUpdate() {
        return false;
    }


    private void versionUpDialog (UpVersion upVersion, boolean isForcedUpgrade) {
        // Set before showing, so checks that run meanwhile in any instance bail out.
        isShowUpdateDialog = true;
        updateDialog = new AppUpdateDialog(this);
        updateDialog.show(upVersion, isForcedUpgrade, true, new AppUpdateDialog.ActionListener() {
            @Override
            public void onAction(boolean b) {
                TvLogHelper.debug(TAG, "on UpdateDialog click, is do upgrade = " + b);
            }

            @Override
            public void onDismiss() {
                // Dismissal, whether the user upgraded or not, is what completes the task for a
                // shown dialog.
                updateUpdateDialogTaskComplete(true);
            }
        });
    }

    protected void updateUpdateDialogTaskComplete(boolean isComplete) {
        // Every report uses the "updateDialog" key, so repeated calls update the same task.
        LoginDialogManager.Companion.getInstanceLazy().addLoginTask("updateDialog", isComplete);
    }

    /**
     * Compares the stored target versionCode with the installed one. For example, stored "120",
     * installed 120 and not yet shown gives one toast and sets the flag, so later launches return
     * early; a mismatch, including a null stored value, resets the flag so the next successful
     * update toasts again.
     */
    private void showUpdateTip() {
        try {
            int versionCode = SystemUtils.getVersionCode(this);
            String updateVersionCode = StorageManager.getStoreFactory().getVersionUpdateVersionCode();
            boolean isShow = StorageManager.getStoreFactory().isVersionUpdateTipShow();

            TvLogHelper.error(TAG, "showUpdateTip currentVersionCode=" + versionCode +
                    ";updateVersionCode=" + updateVersionCode + ";isShow=" + isShow);

            if (TextUtils.equals(updateVersionCode, String.valueOf(versionCode))) {//升级成功
                if (isShow) {//已经显示
                    return;
                }
                ToastUtil.showToastText(this, "已为您更新至最新版本");
                StorageManager.getStoreFactory().setVersionUpdateTipShow(true);
            } else {//有可能还未升级
                if (isShow) {
                    StorageManager.getStoreFactory().setVersionUpdateTipShow(false);
                }
                return;
            }
        } catch (Exception e) {
            // Storage or lookup failures are only logged; no tip is shown.
            TvLogHelper.error(TAG, "showUpdateTip", e);
        }
    }
}
