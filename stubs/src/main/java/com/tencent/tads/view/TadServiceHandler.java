/* Stand-in for the Tencent TADS ad SDK (not served by any registry): a plain stand-in that never has an ad. */
package com.tencent.tads.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;

import com.tencent.adcore.view.AdServiceListener;
import com.tencent.tads.view.interfaces.IBindPhoneListListener;
import com.tencent.tads.view.interfaces.IPushAdToPhoneResultListener;
import com.tencent.tads.view.interfaces.javabean.PhoneUserInfo;

import java.util.Map;

/** The app's service hooks for the ad SDK; every hook here has a neutral default. */
public abstract class TadServiceHandler extends CommonAdServiceHandler {

    public interface LoadingService {
    }

    public interface ImageLoader {
    }

    public boolean enablePreRollM3U8Detailed() {
        return false;
    }

    public void updateCountDownPosition(int type, long position) {
    }

    public int getVideoHevcCap() {
        return 0;
    }

    public void reportThrowable(Throwable throwable) {
    }

    public boolean isSupportWebp() {
        return false;
    }

    public void processAfterWebviewCreated() {
    }

    public void requestBindPhone(IBindPhoneListListener listener) {
    }

    public LoadingService generateAdLoadingService() {
        return null;
    }

    public void pushSessionIdToMobile(String sessionId) {
    }

    public boolean checkPermission(Context context, String permission) {
        return false;
    }

    public CommonLPTitleBar customTitleBar(Context context) {
        return null;
    }

    public Bitmap generateQRCode(int width, int height, int margin, String url) {
        return null;
    }

    public Object getExtendInfo(String key) {
        return null;
    }

    public String getExperimentIds() {
        return null;
    }

    public ImageLoader getImageLoader() {
        return null;
    }

    public String getLoginStatus() {
        return null;
    }

    public int getDownlooadStatus(Context context, String packageName, String url) {
        return 0;
    }

    public void gotoGooglePlay(Activity activity, String googlePlayUrl) {
    }

    public void hideProgressBar(Activity activity) {
    }

    public void informAdFreeByVip(Context context, String str, int type, String time, String errorMsg) {
    }

    public int informAdFree(Context context, int type, int playTime) {
        return 0;
    }

    public void notifyAdLoaded() {
    }

    public void onTadStatusUpdate(String status) {
    }

    public void pauseActivity(Activity activity) {
    }

    public String fetchMid(Context context) {
        return null;
    }

    public void pushAdToMobile(String mid, String channelId, String title, PhoneUserInfo userInfo,
                               IPushAdToPhoneResultListener listener) {
    }

    public void registerLoginStatusListener(AdServiceListener listener) {
    }

    public void requestPermission(Activity activity, String permission, AdServiceListener listener) {
    }

    public void resumeActivity(Activity activity) {
    }

    public void scanQRCode(Activity activity, AdServiceListener listener) {
    }

    public String createUriFromVid(String vid) {
        return null;
    }

    public void shareToWXFriend(Activity activity, String title, String content, String url, String channelID,
                                AdServiceListener listener) {
    }

    public void shareToWXTimeLine(Activity activity, String title, String desc, String url, String icon,
                                  AdServiceListener listener) {
    }

    public void showLoginPanel(Activity activity, String channelId, String actionUrl) {
    }

    public void showProgressBar(Activity activity, AdServiceListener listener) {
    }

    public void showSharePanel(Activity activity, String desc, String title, String actionUrl, String channelId,
                               boolean isOnlyShareWeChat, AdServiceListener listener) {
    }

    public void startDownload(Context context, String url, String fileName, int flags, String apkName,
                              String apkDescription, String apkMd5, String xmlMd5, Bitmap icon, boolean isWifiAutoStart) {
    }

    public Map<String, String> getVideoAdCountDownConfigText() {
        return null;
    }

    public void unregisterLoginStatusListener(AdServiceListener listener) {
    }

    public Dialog showCustomDialog(Activity activity, String title, String message,
                                   DialogInterface.OnClickListener positiveListener, String negativeText,
                                   DialogInterface.OnClickListener negativeListener,
                                   DialogInterface.OnCancelListener cancelListener) {
        return null;
    }
}
