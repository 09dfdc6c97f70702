/*
 * Shows the active network's name beside a wifi icon when one is available, logs a throwscreenView
 * event, and asks the CMS for terminal config. The appLanguage image1 URL from that config becomes
 * the page background. getWifiName reads the name from the connectivity service.
 * requestTerminalConfig parses the reply and hands the URL to loadBackground, which applies the
 * image through a callback. The lifecycle overrides only wrap the framework calls with the tracing
 * agent's begin and end hooks.
 */
package tv.newtv.cboxtv;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.renrofen.cms.CmsRequests;
import com.renrofen.cms.CmsResultCallback;
import com.renrofen.log.TvLogHelper;
import com.renrofen.host.libary.SensorData;
import com.renrofen.libs.callback.LoadCallback;
import com.renrofen.pub.imageloader.IImageLoader;
import com.renrofen.pub.imageloader.ImageLoader;
import com.renrofen.utils.JsonUtil;

import org.json.JSONObject;

import tv.newtv.cboxtv.bean.TerminalConfig;
import tv.newtv.plugin.mainpage.R;

@NBSInstrumented
public class ScreeningActivity extends Activity {
    public NBSTraceUnit _nbs_trace;
    private static final String TAG = "ScreeningActivity";
    private RelativeLayout backgroundLayout;
    private ImageView wifiIcon;
    private TextView wifiNameView;

    /**
     * Returns null when there is no active network; otherwise it returns the network's extra info.
     * If that value contains a double quote anywhere, its first and last characters are cut, so a
     * name stored as "Home" in quotes becomes Home.
     */
    @SuppressLint("MissingPermission")
    private String getWifiName() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo == null) {
            return null;
        }
        String ssid = networkInfo.getExtraInfo();
        if (!TextUtils.isEmpty(ssid)) {
            if (ssid.contains("\"")) {
                ssid = ssid.substring(1, ssid.length() - 1);
            }
        }
        return ssid;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screening);
        TvLogHelper.error(TAG, "onCreate: ScreeningActivity");
        backgroundLayout = findViewById(R.id.relative_layout);
        wifiIcon = findViewById(R.id.iv_wifi);
        wifiNameView = findViewById(R.id.tv_wifi_name);
        TvLogHelper.error(TAG, "wifi名称: " + getWifiName());
        // getWifiName is called again for both the check and the text. When the name is null or
        // empty, the icon and name views keep whatever visibility the layout gives them.
        if(!TextUtils.isEmpty(getWifiName())) {
            wifiIcon.setVisibility(View.VISIBLE);
            wifiNameView.setVisibility(View.VISIBLE);
            wifiNameView.setText(getWifiName());
        }
        // The background loads asynchronously, and the layout's own background stays until the
        // callback succeeds.
        requestTerminalConfig();

        SensorData.track("throwscreenView", new JSONObject());
        NBSAppInstrumentation.activityCreateEndIns();
    }

    private void loadBackground(String url) {
        // An empty URL is only logged, and no load is started.
        if (TextUtils.isEmpty(url)) {
            TvLogHelper.error(TAG, "loadBitmapToBg: 图片地址不能为空");
            return;
        }

        // No target view is passed, so the drawable takes effect only in onSuccess, where it
        // becomes backgroundLayout's background. A failed load leaves the background unchanged.
        ImageLoader.loadImage(new IImageLoader
                .Builder<Drawable>(
                null,
                this,
                url)
                .setCallback(new LoadCallback<Drawable>() {
                    @Override
                    public void onSuccess(Drawable drawable) {
                        backgroundLayout.setBackground(drawable);
                    }

                    @Override
                    public void onFailed(Drawable errDrawable) {

                    }
                })
        );
    }

    private void requestTerminalConfig() {
        // loadBackground is reached only when the result is non-empty, parses to a config with
        // data, and has an appLanguage item. CMS errors are ignored.
        CmsRequests.getTerminalConfig(new CmsResultCallback() {
            @Override
            public void onCmsResult(String result, long dataTime) {
                TvLogHelper.error(TAG, "onCmsResult: " + result);
                if (!TextUtils.isEmpty(result)) {
                    TerminalConfig config = JsonUtil.fromJson(result, TerminalConfig.class);
                    if (config != null && config.data != null) {
                        TerminalConfig.Item item = config.data.appLanguage;
                        if (item != null) {
                            loadBackground(item.image1);
                        }
                    }
                }
            }

            @Override
            public void onCmsError(long dataTime, String url, String msg) {

            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Default key handling; no key is intercepted here.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        // Each lifecycle override brackets the framework call between the tracing agent's begin
        // and end hooks.
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }
}
