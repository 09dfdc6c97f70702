/* Stand-in for the Weex SDK (com.taobao.weex, not served by any registry): no JS engine; init succeeds, page renders report an error to the registered listener. */
package com.taobao.weex;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.taobao.weex.common.WXRenderStrategy;
import com.taobao.weex.ui.component.NestedContainer;

import java.util.Map;

public class WXSDKInstance {
    public static final String ACTION_DEBUG_INSTANCE_REFRESH = "DEBUG_INSTANCE_REFRESH";
    private static final String ERR_NO_ENGINE = "-1";

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private Context mContext;
    private volatile IWXRenderListener mRenderListener;
    private volatile boolean mDestroyed;

    public interface NestedInstanceInterceptor {
        void onCreateNestInstance(WXSDKInstance instance, NestedContainer container);
    }

    public WXSDKInstance(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    public void registerRenderListener(IWXRenderListener listener) {
        mRenderListener = listener;
    }

    /** There is no Weex engine: the render is reported as failed to the listener registered when it runs. */
    public void renderByUrl(String pageName, final String url, Map<String, Object> options, String jsonInitData,
                            int width, int height, WXRenderStrategy flag) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                IWXRenderListener listener = mRenderListener;
                if (!mDestroyed && listener != null) {
                    listener.onException(WXSDKInstance.this, ERR_NO_ENGINE, "Weex engine not available, can not render " + url);
                }
            }
        });
    }

    public void fireGlobalEventCallback(String eventName, Map<String, Object> params) {
    }

    public void fireEvent(String elementRef, String type) {
    }

    public void onActivityCreate() {
    }

    public void onActivityStart() {
    }

    public void onActivityResume() {
    }

    public void onActivityPause() {
    }

    public void onActivityStop() {
    }

    public void onActivityDestroy() {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void destroy() {
        mDestroyed = true;
        mRenderListener = null;
        mHandler.removeCallbacksAndMessages(null);
        mContext = null;
    }
}
