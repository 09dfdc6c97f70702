/*
 * Weex module that gives JS pages access to the native host. Key-handling mode, back navigation
 * and the window background all go to the NatvieCallBack of the current entry in ActStack.
 * fireEvent relays to the bound Weex instance. openURL opens http, https and file URLs in
 * WXPageActivity and hands any other scheme to an ACTION_VIEW intent.
 */
package tv.newtv.weexlibrary.extend;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXModule;

import tv.newtv.weexlibrary.ActStack;
import tv.newtv.weexlibrary.WXPageActivity;
import tv.newtv.weexlibrary.base.NatvieCallBack;
import tv.newtv.weexlibrary.util.ImageUtils;

public class WXEventModule extends WXModule {

    private static final String TAG = "WXEventModule";
    /**
     * Only set by the Context constructor; setWindowBackground passes it to ImageUtils.
     */
    private Context mContext;

    public WXEventModule() {
        Log.d(TAG, "WXEventModule: ...");
    }

    public WXEventModule(Context context) {
        Log.d(TAG, "WXEventModule: ........." + context);
        mContext = context;
    }

    /**
     * 设置按键拦截模式
     */
    @JSMethod(uiThread = false)
    public void setKeyEventMode(boolean isDefaultHandle) {
        // When ActStack has no current callback, the call does nothing.
        NatvieCallBack manipulator = ActStack.getInstance().getCurNativeCallback();
        Log.d(TAG, "setKeyEventMode: " + manipulator);
        if (manipulator != null) {
            manipulator.isActivityPage(isDefaultHandle);
        }
    }

    /**
     * 点击返回按钮时触发调用的事件。
     */
    @JSMethod(uiThread = false)
    public void back() {
        NatvieCallBack manipulator = ActStack.getInstance().getCurNativeCallback();
        Log.d(TAG, "doBack: ... ...");
        if (manipulator != null) {
            manipulator.exitCurrentActivity();
        }
    }

    @JSMethod(uiThread = true)
    public void showToast(String s) {
    }


    @JSMethod(uiThread = true)
    public void fireEvent(String ref, String message) {
        Log.d(TAG, "mWXSDKInstance: " + mWXSDKInstance);
        // Does nothing when no instance is bound to the module.
        if (null != mWXSDKInstance) {
            mWXSDKInstance.fireEvent(ref, message);
        }
    }

    /*
     * 设置背景图片
     */
    @JSMethod(uiThread = false)
    public void setWindowBackground(String imgUrl) {

        Log.d(TAG, "setBackGround: ... ... ...");
        NatvieCallBack manipulator = ActStack.getInstance().getCurNativeCallback();
        ImageUtils.setBackGroundDrawable(mContext, imgUrl, manipulator);
    }


    @JSMethod(uiThread = false)
    public void openURL(String url) {
        // Null or empty URLs and URLs without a scheme are ignored.
        if (TextUtils.isEmpty(url)) {
            return;
        }

        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();

        if (scheme == null) return;

        // Example: a URL with scheme https starts a new WXPageActivity with the parsed URI as its
        // data, while a scheme such as tel goes to whichever app handles ACTION_VIEW.
        if (scheme.equals("http") || scheme.equals("https") || scheme.equals("file")) {
            Intent intent = new Intent(mWXSDKInstance.getContext(), WXPageActivity.class);
            intent.setData(uri);
            mWXSDKInstance.getContext().startActivity(intent);
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(uri);
            try {
                mWXSDKInstance.getContext().startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Log.w(TAG, "openURL: no activity for " + url, e);
            }
        }
    }
}
