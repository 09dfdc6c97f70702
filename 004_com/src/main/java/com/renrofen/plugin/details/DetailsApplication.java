/*
 * Starts the details plugin: onCreate stores the application as a static context, makes RxJava's
 * global error handler only log, exports seven route keys each with an activity class, and passes
 * CsPsUtil.get(this) to TencentCP.registerInstance. getPlugin gives the base class a new Plugin
 * bound to this application. Instrumentation begin and end calls wrap both onCreate and
 * attachBaseContext.
 */
package com.renrofen.plugin.details;

import android.content.Context;
import android.util.Log;

import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.renrofen.TencentCP;
import com.renrofen.libs.AbstractPluginApplication;
import com.renrofen.libs.BasePlugin;
import com.renrofen.plugin.details.util.CsPsUtil;

import io.reactivex.functions.Consumer;
import io.reactivex.plugins.RxJavaPlugins;

@NBSInstrumented
public class DetailsApplication extends AbstractPluginApplication {

    private static final String TAG = "MyApplication";

    public static Context appContext;
    final String SA_SERVER_URL = "http://203.0.113.1:8106/sa?project=default";

    @Override
    public void onCreate() {
        NBSAppInstrumentation.applicationCreateBeginIns();
        super.onCreate();
        // Static and set only here after super.onCreate, so it stays null for any code that reads
        // it earlier.
        appContext = this;
        // Without a handler RxJava sends undeliverable errors to the thread's uncaught-exception
        // handler, which can crash the app; here they are only logged at info level.
        RxJavaPlugins.setErrorHandler(new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                Log.i(TAG, "accept: " + throwable);
            }
        });
        export("personDetail", PersonsDetailsActivityNew.class);
        export("seriesAndVarietyDetail", ProgrameSeriesAndVarietyDetailActivity.class);
        export("columnPageDetail", ColumnPageActivity.class);
        // A single program opens its player page (JumpScreen opens PG/CP the same way).
        export("singleDetail", com.renrofen.plugin.player.NewTvPlayerV2Activity.class);
        export("collectionDetail", ProgramCollectionV2Activity.class);
        export("alternateDetail", AlternateActivity.class);
        export("tencentDetail", TencentActivity.class);
        TencentCP.registerInstance(CsPsUtil.get(this));
        NBSAppInstrumentation.applicationCreateEndIns();
    }

    @Override
    protected BasePlugin getPlugin() {
        return new Plugin(this);
    }

    @Override
    protected void attachBaseContext(Context context) {
        NBSAppInstrumentation.attachBaseContextBeginIns(context);
        super.attachBaseContext(context);
        NBSAppInstrumentation.attachBaseContextEndIns();
    }
}
