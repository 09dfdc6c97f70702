/*
 * Sets up the plugin process. onCreate tags Glide view targets, then registers the implementations
 * for logging, image loading, data search and broadcast sending with their shared entry points.
 * createPlugin supplies a PublibPlugin bound to this application. NBSAppInstrumentation begin and
 * end calls bracket both onCreate and attachBaseContext.
 */
package com.renrofen.plugin.publib;

import android.content.Context;
import android.util.Log;

import com.bumptech.glide.request.target.ViewTarget;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.renrofen.DataSearch;
import com.renrofen.host.utils.BroadcastSender;
import com.renrofen.host.utils.ImageLoader;
import com.renrofen.invoker.YswUmLog;
import com.renrofen.libs.AbstractPluginApplication;
import com.renrofen.libs.PluginBase;
import com.renrofen.plugin.publib.util.DataSearchUtil;
import com.renrofen.plugin.publib.util.GlideImageLoader;
import com.renrofen.plugin.publib.util.KJBroadcastSender;
import com.renrofen.plugin.publib.util.YswUmLogUtils;

@NBSInstrumented
public class PubApplication extends AbstractPluginApplication {

    @Override
    public void onCreate() {
        NBSAppInstrumentation.applicationCreateBeginIns();
        super.onCreate();

        Log.d("PubApplication", "onCreate()");
        // Glide then keeps its request under R.id.glide_id instead of the view's plain tag, which
        // leaves setTag free for other code; this has to happen before any view target is created.
        ViewTarget.setTagId(R.id.glide_id);

        YswUmLog.registerInstance(YswUmLogUtils.getInstance());
        ImageLoader.registerInstance(new GlideImageLoader());
        // The helper is attached before init is called on the same DataSearch instance.
        DataSearch.get().attach(DataSearchUtil.getInstance());
        DataSearch.get().init(com.qihoo360.replugin.c.a);

        BroadcastSender.registerInstance(new KJBroadcastSender());

        NBSAppInstrumentation.applicationCreateEndIns();

    }

    /**
     * Returns a new PublibPlugin bound to this application on each call.
     */
    @Override
    protected final PluginBase createPlugin() {
        return new PublibPlugin(this);
    }

    @Override
    protected void attachBaseContext(Context base) {
        NBSAppInstrumentation.attachBaseContextBeginIns(base);
        super.attachBaseContext(base);

        NBSAppInstrumentation.attachBaseContextEndIns();
    }
}
