/*
 * Base activity that hosts one Weex page: onCreate creates a WXSDKInstance, and every lifecycle,
 * permission and activity-result callback is forwarded to the current instance. A subclass must
 * set mContainer before rendering, because renderPageByURL throws without it; loadUrl stores the
 * URL and renderPage runs the pre-render hook, the render and the post-render hook in that order.
 * A local broadcast for a debug refresh or a JS framework reload destroys the instance, creates a
 * new one and renders the stored URL again. Any render exception shows a toast and finishes the
 * activity two seconds later.
 */
package tv.newtv.weexlibrary;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXRenderStrategy;

import java.util.HashMap;
import java.util.Map;

import tv.newtv.weexlibrary.util.CommonUtils;

public abstract class AbsWeexActivity extends FragmentActivity implements IWXRenderListener {
    private static final String TAG = "AbsWeexActivity";

    protected ViewGroup mContainer;
    protected WXSDKInstance mInstance;

    /**
     * Passed to renderByUrl as the page name; it stays TAG unless setPageName is called.
     */
    private String mPageName = TAG;

    protected BroadcastReceiver mBroadcastReceiver;
    protected Boolean isLocalUrl =false;
    /**
     * Both listeners are called by DefaultBroadcastReceiver; registerBroadcastReceiver fills each
     * one with a recreate-and-render default when it is null.
     */
    private WxRefreshListener mRefreshListener;
    private WxReloadListener mReloadListener;
    /**
     * Read only by isLocalPage, where null means the page counts as local.
     */
    protected Uri mUri;
    private String mUrl;

    protected final ViewGroup getContainer() {
        return mContainer;
    }

    protected final void setContainer(ViewGroup container) {
        mContainer = container;
    }

    /**
     * The instance must exist before onActivityCreate is called on it; a null mBroadcastReceiver
     * makes registerBroadcastReceiver create a DefaultBroadcastReceiver.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        createWeexInstance();
        mInstance.onActivityCreate();
        registerBroadcastReceiver(mBroadcastReceiver, null);
    }

    /**
     * Detaches the render listener before destroying the instance so that it sends no more
     * callbacks; nulling the field makes the lifecycle forwards skip it, and a second call does
     * nothing.
     */
    protected void destoryWeexInstance() {
        if (null != mInstance) {
            mInstance.registerRenderListener(null);
            mInstance.onActivityDestroy();
            mInstance.destroy();
            mInstance = null;
        }
    }

    /**
     * The old instance is destroyed first, so this activity keeps at most one instance; the
     * activity itself is its render listener until renderPageByURL replaces it.
     */
    protected void createWeexInstance() {
        destoryWeexInstance();
        mInstance = new WXSDKInstance(this);
        mInstance.registerRenderListener(this);
    }

    protected void renderPageByURL(String url) {
        renderPageByURL(url, null);
    }

    /**
     * jsonInitData may be null; the page is laid out at the display width and height and uses the
     * APPEND_ASYNC render strategy.
     */
    protected void renderPageByURL(String url, String jsonInitData) {
        CommonUtils.throwIfNull(mContainer, new RuntimeException("Can't render page, container is null"));

        Map<String, Object> options = new HashMap<>();
        Log.d(TAG, "renderPageByURL: " + "url: " + url);
        options.put("bundleUrl", url);
        mInstance.renderByUrl(getPageName(), url, options, jsonInitData, CommonUtils.getDisplayWidth(this),
                CommonUtils.getDisplayHeight(this), WXRenderStrategy.APPEND_ASYNC);

        // Replaces the activity as the listener; unlike the activity's own onViewCreated, this one
        // also calls onWeexPagePrepared once the view is in the container.
        mInstance.registerRenderListener(new IWXRenderListener() {
            @Override
            public void onViewCreated(WXSDKInstance instance, View view) {
                Log.d(TAG, "onViewCreated: " + "view: " + view);
                if (null != mContainer) {
                    mContainer.removeAllViews();
                    mContainer.addView(view);
                }
                onWeexPagePrepared();
            }

            @Override
            public void onRenderSuccess(WXSDKInstance instance, int width, int height) {

            }

            @Override
            public void onRefreshSuccess(WXSDKInstance instance, int width, int height) {

            }

            @Override
            public void onException(WXSDKInstance instance, String errCode, String msg) {
                Log.d(TAG, "onException: " + errCode);
                Log.d(TAG, "onException: " + "msg: " + msg);
                dealErrorCode();
            }
        });
    }

    /**
     * Shows a load-failure message, then finishes the activity through a Handler on the calling
     * thread after 2000 ms, so the message is visible before the page closes.
     */
    private void dealErrorCode() {
        Toast.makeText(getApplicationContext(), "加载活动页面失败", Toast.LENGTH_LONG).show();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 2000);
    }

    public String getPageName() {
        return mPageName;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (null != mInstance) {
            mInstance.onActivityStart();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (null != mInstance) {
            mInstance.onActivityResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (null != mInstance) {
            mInstance.onActivityPause();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (null != mInstance) {
            mInstance.onActivityStop();
        }
    }

    /**
     * The instance gets the result before the superclass does.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (null != mInstance) {
            mInstance.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (null != mInstance) {
            mInstance.onActivityResult(requestCode, resultCode, data);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Destroys the Weex instance and removes the receiver and both listeners after the superclass
     * teardown.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        destoryWeexInstance();
        unregisterBroadcastReceiver();
    }

    /**
     * Used only until renderPageByURL installs its own listener; it does not call
     * onWeexPagePrepared.
     */
    @Override
    public void onViewCreated(WXSDKInstance instance, View view) {
        Log.d(TAG, "onViewCreated: " + "view: " + view);
        if (null != mContainer) {
            mContainer.removeAllViews();
            mContainer.addView(view);
        }
    }

    @Override
    public void onRenderSuccess(WXSDKInstance instance, int width, int height) {

    }

    @Override
    public void onRefreshSuccess(WXSDKInstance instance, int width, int height) {

    }

    @Override
    public void onException(WXSDKInstance instance, String errCode, String msg) {
        Log.d(TAG, "onException: " + "errcode: " + errCode + ", msg: " + msg);
        dealErrorCode();
    }

    /**
     * runnable runs only when the permission is already granted; otherwise a toast is shown or a
     * request is started, and the runnable is not run or kept in either case, so the caller must
     * react to onRequestPermissionsResult itself.
     */
    public void runWithPermissionsCheck(int permissionCode, String permission, Runnable runnable){
        if (ContextCompat.checkSelfPermission(this,
                permission)
                != PackageManager.PERMISSION_GRANTED) {

            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    permission)) {
                Toast.makeText(this, "please give me the permission", Toast.LENGTH_SHORT).show();
            } else {
                ActivityCompat.requestPermissions(this, new String[]{permission}, permissionCode);
            }
        } else {
            if(runnable != null){
                runnable.run();
            }
        }
    }

    public interface WxReloadListener{
        void onReload();
    }

    public interface WxRefreshListener{
        void onRefresh();
    }

    public void setReloadListener(WxReloadListener listener) {
        mReloadListener = listener;
    }

    /**
     * Dispatches on the intent action; any action other than the two checked here is ignored.
     */
    public class DefaultBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (WXSDKInstance.ACTION_DEBUG_INSTANCE_REFRESH.equals(intent.getAction())) {
                if (null != mRefreshListener) {
                    mRefreshListener.onRefresh();
                }
            } else if ("js_framework_reload".equals(intent.getAction())) {
                if (null != mReloadListener) {
                    mReloadListener.onReload();
                }
            }
        }
    }

    /**
     * The two actions are always added, also to a filter the caller passes in, which is changed in
     * place. Registration goes through LocalBroadcastManager, so only in-process local broadcasts
     * arrive.
     */
    public void registerBroadcastReceiver(BroadcastReceiver broadcastReceiver, IntentFilter intentFilter) {
        mBroadcastReceiver = (broadcastReceiver == null) ? new DefaultBroadcastReceiver() : broadcastReceiver;
        if (intentFilter == null) {
            intentFilter = new IntentFilter();
        }
        intentFilter.addAction(WXSDKInstance.ACTION_DEBUG_INSTANCE_REFRESH);
        intentFilter.addAction("js_framework_reload");
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(mBroadcastReceiver, intentFilter);
        // The defaults rebuild the instance and render mUrl again; a listener already set is kept.
        if (null == mReloadListener) {
            setReloadListener(new WxReloadListener() {
                @Override
                public void onReload() {
                    createWeexInstance();
                    renderPage();
                }
            });
        }

        if (null == mRefreshListener) {
            setRefreshListener(new WxRefreshListener() {
                @Override
                public void onRefresh() {
                    createWeexInstance();
                    renderPage();
                }
            });
        }
    }

    /**
     * Clearing both listeners means a later registerBroadcastReceiver call installs the default
     * listeners again.
     */
    public void unregisterBroadcastReceiver() {
        if (null != mBroadcastReceiver) {
            LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(mBroadcastReceiver);
            mBroadcastReceiver = null;
        }
        setReloadListener(null);
        setRefreshListener(null);
    }

    public void setRefreshListener(WxRefreshListener refreshListener) {
        mRefreshListener = refreshListener;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public void loadUrl(String url) {
        setUrl(url);
        renderPage();
    }

    /**
     * With the asynchronous strategy, postRenderPage runs as soon as the render has started;
     * onWeexPagePrepared is the hook that runs once the view has arrived.
     */
    protected void renderPage() {
        preRenderPage();
        renderPageByURL(mUrl);
        postRenderPage();
    }
    protected void preRenderPage() {
    }

    protected void postRenderPage() {
    }

    protected void onWeexPagePrepared() {
    }

    /**
     * Returns false only for a hierarchical URI whose scheme is exactly http or https; a null URI,
     * any other scheme or an opaque URI counts as local, for example a file-scheme URI gives true.
     */
    protected boolean isLocalPage() {
        boolean isLocal = true;
        if (null != mUri) {
            final String scheme = mUri.getScheme();
            if (mUri.isHierarchical() && (TextUtils.equals(scheme, "http") || TextUtils.equals(scheme, "https"))) {
                isLocal = false;
            }
        }

        return isLocal;
    }

    public void setPageName(String pageName) {
        mPageName = pageName;
    }
}
