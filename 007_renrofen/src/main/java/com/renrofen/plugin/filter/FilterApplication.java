/*
 * Acts as the plugin's application object. On creation it stores itself in the static application
 * field and exports FilterActivity under the name "filterActivity". createPlugin supplies a
 * FilterPlugin, and instrumentation calls bracket onCreate and attachBaseContext.
 */
package com.renrofen.plugin.filter;

import android.app.Application;
import android.content.Context;

import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.renrofen.libs.AbstractPluginApplication;
import com.renrofen.libs.PluginBase;

@NBSInstrumented
public class FilterApplication extends AbstractPluginApplication {

    /**
     * Null until onCreate runs.
     */
    public static Application application;

    @Override
    public void onCreate() {
        NBSAppInstrumentation.applicationCreateBeginIns();
        super.onCreate();
        application = this;
        exportActivity("filterActivity", FilterActivity.class);
        NBSAppInstrumentation.applicationCreateEndIns();
    }

    @Override
    protected final PluginBase createPlugin() {
        return new FilterPlugin(this);
    }

    @Override
    protected void attachBaseContext(Context base) {
        NBSAppInstrumentation.attachBaseContextBeginIns(base);
        super.attachBaseContext(base);
        NBSAppInstrumentation.attachBaseContextEndIns();
    }

}
