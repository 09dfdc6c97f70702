/*
 * Turns a player error, given as a model/what pair, into an on-screen error view or, for a
 * buffering error, a callback. showErrorTip first checks connectivity with isNetworkAvailable. If
 * offline it shows a network message; if online it picks a title by model and appends
 * "(model,what)". It then configures the icon, message, retry button and focus on a
 * PlayerErrorView. convertCgiErrorCode maps an HTTP-style error code plus a business code to the
 * model/what pair that showErrorTip takes.
 */
package com.tencent.ktsdk.rotate.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.tencent.ktsdk.common.log.TVCommonLog;
import com.tencent.ktsdk.rotate.widget.PlayerErrorView;

public class PlayerUtil {

    /**
     * Returns false when context or errorView is null, and for the online model 255 with what 255
     * case. All other cases return true, including when the view is already showing and nothing is
     * changed.
     */
    public static boolean showErrorTip(Context context, int model, int what, int lastpos, String openid,
                                       PlayerErrorView errorView, ErrorTipCallback errorTipCallback, int errorDialogId, boolean isLandscape) {
        TVCommonLog.i("PlayerUtil", "doErrorTip.model=" + model + ",what=" + what);
        if (context == null || errorView == null) {
            TVCommonLog.e("PlayerUtil", "doErrorTip.param is null.");
            return false;
        }

        boolean result = true;
        String title = "";
        String msg = "";

        // Set for model 1001 and for any offline case; it selects the wifi icon instead of the
        // generic error icon.
        boolean supportRetry = false;
        // network is connected
        boolean networkIsFine = isNetworkAvailable(context);
        if (networkIsFine) {
            switch (model) {
                // Model 255 with what 255 is treated as a buffering error and is only passed to
                // the callback. Any other what under 255 gets the generic player error title.
                case 255:
                    if (what == 255) {
                        result = false;
                        title = context.getResources().getString(ResourceUtil2.getStringId(context, "kttv_rotate_video_player_error_buffering"));
                        msg = "";
                    } else {
                        title = context.getResources().getString(ResourceUtil2.getStringId(context, "kttv_rotate_video_player_error_player"))
                                + "(" + model + "," + what + ")";
                        msg = "";
                    }
                    break;
                case 1001:
                    title = context.getString(ResourceUtil2.getStringId(context,"kttv_rotate_video_player_error_server_receiver"))
                            + "(" + model + "," + what + ")";
                    msg = "";
                    supportRetry = true;
                    break;
                case 1002:
                case 10000:
                    title = context.getString(ResourceUtil2.getStringId(context,"kttv_rotate_video_player_error_server_exception"))
                            + "(" + model + "," + what + ")";
                    msg = "";
                    break;
                case 1004:
                    title = context.getResources().getString(ResourceUtil2.getStringId(context, "kttv_rotate_video_player_error_player"))
                            + "(" + model + "," + what + ")";
                    msg = "";
                    break;
                case 1006:
                    title = context.getResources().getString(ResourceUtil2.getStringId(context, "kttv_rotate_live_disconnect_msg"))
                            + "(" + model + "," + what + ")";
                    msg = "";
                    break;
                case 1005:
                    title = context.getResources().getString(ResourceUtil2.getStringId(context, "kttv_rotate_detail_drm_msg"))
                            + "(" + model + "," + what + ")";
                    msg = "";
                    break;
                default:
                    title = context.getResources().getString(ResourceUtil2.getStringId(context, "kttv_rotate_video_player_error_player"))
                            + "(" + model + "," + what + ")";
                    msg = "";
                    break;
            }
        } else {
            supportRetry = true;
            title = context.getResources().getString(ResourceUtil2.getStringId(context, "kttv_rotate_video_player_error_network_disconnected"));
            msg = context.getResources().getString(ResourceUtil2.getStringId(context, "kttv_rotate_video_player_error_network_disconnected_extra"));
        }

        {
            // Buffering errors never touch errorView; the callback receives the buffering title,
            // and nothing happens if no callback is set.
            if (networkIsFine && model == 255 && what == 255) {
                // just notify client
                if (null != errorTipCallback) {
                    errorTipCallback.onErrorTip(title);
                }
            } else if (null != errorView && errorView.getVisibility() != View.VISIBLE) {

                // reset runs first so that fields from a previous error, such as a hidden message,
                // do not carry over.
                errorView.reset();
                errorView.setIconVisible(true);

                if (supportRetry) {
                    errorView.setIcon(ResourceUtil2.getDrawableId(context,  "kttv_rotate_error_image_wifi"));
                } else {
                    errorView.setIcon(ResourceUtil2.getDrawableId(context, "kttv_rotate_error_image"));
                }
                // Only the offline case sets a message, so online errors always show the title
                // alone.
                if (!TextUtils.isEmpty(msg)) {
                    errorView.setTitle(title);
                    errorView.setMessage(msg);
                    errorView.setMessageVisible(true);
                } else {
                    errorView.setTitle(title);
                    errorView.setMessageVisible(false);
                }

                // With no network, or when errorDialogId is 3, the retry button is hidden and
                // focus is sent left; otherwise retry is shown and focus is sent right.
                if (errorDialogId == 3 || !networkIsFine) {
                    errorView.setRetryVisible(false);
                    errorView.setFocusKey(KeyEvent.KEYCODE_DPAD_LEFT);
                } else {
                    errorView.setRetryVisible(true);
                    errorView.setFocusKey(KeyEvent.KEYCODE_DPAD_RIGHT);
                }

                // button
                errorView.setButtonVisible(true);
                errorView.show();

                errorView.setDisplayType(11);
            }
        }

        return result;
    }

    /**
     * True only when there is an active network that is both available and in the CONNECTED state;
     * a null context or a missing ConnectivityManager gives false.
     */
    public static boolean isNetworkAvailable(final Context context) {
        if (context != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                if (networkInfo != null &&
                        networkInfo.isAvailable() &&
                        networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Traced cases: errorcode 404 gives (1001, 404). errorcode 200 with bizcode 0x10001 gives
     * (10000, 1). errorcode 0 with bizcode 5 gives (1002, 5). Both 0 gives (1001, 1). errorcode
     * 200 with bizcode 0 reaches the last branch and gives (0, 0).
     */
    public static ErrorInfo convertCgiErrorCode(int errorcode, int bizcode) {
        int model = 0;
        int what = 1;

        // Both 0 and 200 count as transport success; any other errorcode wins over the business
        // code.
        if (errorcode != 0 && errorcode != 200) {
            model = 1001;
            what = errorcode;
        } else if (isRetryCode(bizcode)) {
            // 重试码
            model = 10000;
        } else if (bizcode != 0) {
            model = 1002;
            what = bizcode;
        } else if (errorcode == 0 && bizcode == 0) {
            model = 1001;
        } else {
            what = 0;
        }

        TVCommonLog.i("PlayerUtil", "replaceCgiErrorCode.errorcode=" + errorcode
                + ",bizcode=" + bizcode
                + ",model=" + model
                + ",what=" + what
        );
        return new ErrorInfo(model, what);
    }

    /**
     * Only the two listed business codes count as retry codes; they map to model 10000, which
     * shows the server exception title.
     */
    public static boolean isRetryCode(int errorCode) {
        boolean retry = false;
        if (errorCode == 0x10001 || errorCode == 0x10002){
            retry = true;
        }
        return retry;
    }

    /**
     * A plain pair of public fields with no validation; the values come straight from
     * convertCgiErrorCode.
     */
    public static class ErrorInfo {
        public int model = 0;
        public int what = 0;
        public ErrorInfo(int _model, int _what){
            model = _model;
            what = _what;
        }
    }

    /**
     * Receives the buffering error title in place of an on-screen error view.
     */
    public interface ErrorTipCallback{
        void onErrorTip(String msg);
    }
}
