/*
 * Sets up the user-center module when its plugin application is created. onCreate, bracketed by
 * instrumentation hooks, sets a process-wide RxJava error handler and initialises utilities and
 * the database. It then publishes activities and helper classes under string keys and installs
 * this module's implementations in shared static holders. Last it starts background work: an
 * optional server-time fetch, a user-behaviour request and a user-status report. The static
 * appContext stays null until onCreate assigns it.
 */
package com.renrofen.plugin.usercenter;

import android.content.Context;
import android.util.Log;

import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.renrofen.RecordManager;
import com.renrofen.TencentManager;
import com.renrofen.UserCenter;
import com.renrofen.libs.AbstractPluginApplication;
import com.renrofen.libs.Constant;
import com.renrofen.libs.PluginBase;
import com.renrofen.libs.db.DbManager;
import com.renrofen.plugin.usercenter.net.UserCenterNetManager;
import com.renrofen.plugin.usercenter.payv4.PayChannelActivity;
import com.renrofen.plugin.usercenter.util.SensorUserUtil;
import com.renrofen.plugin.usercenter.util.UserCenterUtils;
import com.renrofen.plugin.usercenter.v2.AddCouponActivity;
import com.renrofen.plugin.usercenter.v2.BindAccountActivity;
import com.renrofen.plugin.usercenter.v2.CollectionDetailActivity;
import com.renrofen.plugin.usercenter.v2.LoginActivity;
import com.renrofen.plugin.usercenter.v2.Pay.PayOrderActivity;
import com.renrofen.plugin.usercenter.v2.TicketSumActivity;
import com.renrofen.plugin.usercenter.v2.TimeUtil2;
import com.renrofen.plugin.usercenter.v2.TimeUtil2$1;
import com.renrofen.plugin.usercenter.v2.manager.UserCenterRecordManager;
import com.renrofen.plugin.usercenter.v2.member.MemberCenterActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

@NBSInstrumented
public class UserCenterApplication extends AbstractPluginApplication {
    public static Context appContext= null;
    @Override
    public void onCreate() {
        NBSAppInstrumentation.applicationCreateBeginIns();
        super.onCreate();
        Log.e("UserCenterApplication", "onCreate: UserCenterApplication");
        // Assigned before the initialisers below run, so anything they call that reads appContext
        // sees this instance rather than null.
        appContext=this;
        // Handles errors RxJava cannot deliver to a subscriber. It only logs them, so they no
        // longer go on to the thread's uncaught-exception handler.
        RxJavaPlugins.setErrorHandler(new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                Log.e("UserCenterApplication", "error=" + throwable.toString());
            }
        });
        UserCenterUtils.init();
        DbManager.init(com.qihoo360.replugin.c.a);
        //暴露接口
        exportActivity("usercenterFragment", UserCenterFragment.class);
        exportActivity("MemberCenterActivity", MemberCenterActivity.class);
        exportActivity("ucLoginActivity", LoginActivity.class);
        exportActivity("ucBindActivity", BindAccountActivity.class);
        exportActivity("ucPayChannelActivity", PayChannelActivity.class);
        exportActivity("ucPayOrderActivity", PayOrderActivity.class);
        // Not only activities go through exportActivity: the record manager and the utility class
        // are registered under keys the same way.
        exportActivity("ucRecordManager", UserCenterRecordManager.class);
        exportActivity("ucUtils", UserCenterUtils.class);
        exportActivity("TicketSumActivity", TicketSumActivity.class);
        // Two keys, "history" and "usercenter", map to the same class, so a lookup by either name
        // gets CollectionDetailActivity.
        exportActivity("history", CollectionDetailActivity.class);
        exportActivity("usercenter", CollectionDetailActivity.class);
        exportActivity("AddCouponActivity", AddCouponActivity.class);

        // Places this module's implementation and its record manager singleton in the shared
        // static holders through which other code reaches them.
        UserCenter.registerInstance(new UserCenterImpl());
        RecordManager.setInstance(UserCenterRecordManager.getInstance());
        // Both load callbacks only log, so a failed load does not stop the rest of onCreate.
        TencentManager.getInstance().initTencent(com.qihoo360.replugin.c.b, new TencentManager.TencentCallback() {
            @Override
            public void onLoadComplete() {
                Log.i("UserCenterApplication", "onLoadComplete: ");
            }

            @Override
            public void onLoadFailed() {
                Log.i("UserCenterApplication", "onLoadFailed: ");
            }
        });
        //服务器时间
        if (Constant.BOOTGUIDEREADY) {
            TimeUtil2 timeUtil2 = TimeUtil2.getInstance();
            // Runs only when the boot flag is set. The request runs on an IO thread, and the
            // result is delivered on the main thread to a consumer built around the TimeUtil2
            // singleton.
            UserCenterNetManager.instance.getUserCenterNewApi().getServerTime().subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new TimeUtil2$1(timeUtil2));
        }
        UserCenterRecordManager.getInstance().getUserBehavior(getApplicationContext(), "1", "100");
        //上报用户状态
        SensorUserUtil.getInstance().reportUserStatus(1);
        Log.e("UserCenterApplication", "onCreate: dev------upLoadUserSensor---");
        NBSAppInstrumentation.applicationCreateEndIns();
    }


    @Override
    protected final PluginBase createPlugin() {
        // Each call builds a new UserCenterPlugin bound to this application; final keeps
        // subclasses from returning a different plugin.
        return new UserCenterPlugin(this);
    }

    @Override
    protected void attachBaseContext(Context base) {
        // Attaching the base context is bracketed by instrumentation hooks, as onCreate is.
        NBSAppInstrumentation.attachBaseContextBeginIns(base);
        super.attachBaseContext(base);
        NBSAppInstrumentation.attachBaseContextEndIns();
    }
}
