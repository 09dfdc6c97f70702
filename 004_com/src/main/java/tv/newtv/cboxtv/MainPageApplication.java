/*
 * Bootstraps the main page module. setApplication stores the Application and initialises
 * preferences; onCreate then registers the player, image loaders, router, navigation and other
 * shared implementations, starts Weex and sets up the user center. The class does not extend
 * Application, so onCreate runs only when a caller invokes it, and that must happen after
 * setApplication because nearly every step reads the static application field. initUC builds the
 * user-center configuration, initialises and migrates its data, then either syncs the logged-in
 * user or fires the signal that waiting queries depend on.
 */
package tv.newtv.cboxtv;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.bumptech.glide.request.target.ViewTarget;
import com.renrofen.HttpBuilder;
import com.renrofen.RouterImpl;
import com.renrofen.TencentCP;
import com.renrofen.UserCenter;
import com.renrofen.cboxtv.KImageLoader;
import com.renrofen.cms.BootGuide;
import com.renrofen.invoker.BlockPoster;
import com.renrofen.libs.Constant;
import com.renrofen.libs.Libs;
import com.renrofen.libs.MainLooper;
import com.renrofen.pub.utils.LogUtils;
import com.renrofen.libs.util.SPrefUtils;
import com.renrofen.libs.util.SharePreferenceUtils;
import com.renrofen.plugin.details.util.CsPsUtil;
import com.renrofen.plugin.usercenter.UserCenterImpl;
import com.renrofen.plugin.usercenter.UserRefresherImpl;
import com.renrofen.plugin.usercenter.db.DbSql;
import com.renrofen.plugin.usercenter.net.NetClient;
import com.renrofen.plugin.usercenter.util.SensorUserUtil;
import com.renrofen.plugin.usercenter.util.UserCenterUtils;
import com.renrofen.plugin.usercenter.v2.TimeUtil;
import com.renrofen.plugin.usercenter.v2.TokenRefreshUtil;
import com.renrofen.plugin.weex.extend.AppWXModule;
import com.renrofen.plugin.weex.player.LastPlayer;
import com.renrofen.provider.HostProviders;
import com.renrofen.pub.Router;
import com.renrofen.pub.StepTrack;
import com.renrofen.pub.imageloader.ImageLoader;
import com.renrofen.uc.UCConfiguration;
import com.renrofen.user.UserDelegate;
import com.renrofen.user.UserHandleImpl;
import com.renrofen.usercenter.UserCenterService;
import com.renrofen.provider.UserRefresher;

import io.reactivex.functions.Consumer;
import okhttp3.OkHttpClient;
import io.reactivex.plugins.RxJavaPlugins;

import org.jetbrains.annotations.NotNull;

import tv.newtv.cboxtv.provider.registry.ProviderRegistry;
import tv.newtv.plugin.mainpage.R;
import tv.newtv.weexlibrary.Weex;
import tv.newtv.weexlibrary.base.VideoParent;

public class MainPageApplication {
    private static final String TAG = "MainPageApplication";
    /**
     * Shared by the whole module; getContext and getApplication return it as is and give null
     * until setApplication runs.
     */
    public static Application application;

    public static void setApplication(Application app) {
        application = app;
        SPrefUtils.init(app);
    }

    public static Application getApplication() {
        return application;
    }

    public static Context getContext() {
        return application;
    }

    public void onCreate() {
        StepTrack.trackStep("MainPageApplication,onCreate start");
        VideoParent.registerVideoPlayer(LastPlayer.getInstance(getContext()));
        // Global RxJava error handler: errors that cannot reach a subscriber are logged instead of
        // going to RxJava's default handling, which rethrows them.
        RxJavaPlugins.setErrorHandler(new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                Log.e(TAG, "error=" + throwable.toString());

            }
        });

        // Gives Glide its own view-tag id, so Glide's request tag does not clash with views that
        // call setTag themselves.
        ViewTarget.setTagId(R.id.tag_glide_id);
        com.renrofen.invoker.Navigation.registerInstance(Navigation.get());
        BlockPoster.registerInstance(new BlockPosterProxy());
        TencentCP.registerInstance(CsPsUtil.get(application));

        //同步时间
        if(Constant.BOOTGUIDEREADY){
            // Runs only when the boot guide data is already loaded; otherwise no time sync starts
            // here.
            TimeUtil.getInstance().synchronizeTime();
        }

        ImageLoader.registerInstance(new KImageLoader(application));
        // The loader behind host.utils.ImageLoader (the search results' posters...), as publib's application registered it.
        com.renrofen.host.utils.ImageLoader.registerInstance(new com.renrofen.plugin.publib.util.GlideImageLoader());
        Router.registerInstance(new RouterImpl());
        // Publishes the search activity's location through preferences; export describes the
        // stored format.
        export("searchActivity", com.renrofen.cboxtv.plugin.search.GotoSearchActivity.class);

        Weex.init(getApplication(), ClassLoader.getSystemClassLoader());
        Weex.registerModule("AppModule", AppWXModule.class);

        initUC();

        /**
         * 此处延迟进行神策用户登录
         */
        MainLooper.get().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs on the main looper 300 ms after this post, by which time initUC has
                // returned.
                SensorUserUtil.getInstance().uploadUserSensor(1);
            }
        }, 300L);

        StepTrack.trackStep("MainPageApplication,onCreate end");
    }


    /**
     * Utilities and delegates are registered before the configuration is built, the service is
     * initialised before its data is migrated, and providers are registered and told of completion
     * before the user sync or the signal starts.
     */
    private void initUC() {
        UserCenterUtils.init();
        UserCenter.registerInstance(new UserCenterImpl());
        // The provider jobs (user info, VIP details, tips) fetch through UserRefresher.
        UserRefresher.setDelegate(new UserRefresherImpl());
        // Login, logout and login-result handling behind UserDelegate (the account's action handle).
        UserDelegate.INSTANCE.setDelegate(new UserHandleImpl(application));

        // Builds the configuration from the USER_BEHAVIOR base URL, registers MediaSyncService
        // under the media key, follows the app's debug flag and supplies the auth callback below.
        UCConfiguration ucConfiguration = new UCConfiguration.Builder().setNetBaseUrl(BootGuide.getBaseUrl("USER_BEHAVIOR")).
                registerExtSyncService("media", MediaSyncService.getInstance()).
                setUseDebug(Libs.get().isDebug()).
                setUCAuthCallback(new UCConfiguration.UCAuthCallBack() {
                    @Override
                    public OkHttpClient.Builder apply(OkHttpClient.Builder builder) {
                        // Lets the shared HttpBuilder add its settings to the user center's OkHttp
                        // client.
                        return HttpBuilder.getInstance().apply(builder);
                    }

                    @Override
                    public <T> T createInterface(Class<T> tClass) {
                        return NetClient.INSTANCE.createApi(tClass);
                    }

                    @Override
                    public boolean isLogin() {
                        // Logged in means a token is stored; it is not validated here.
                        return !TextUtils.isEmpty(SharePreferenceUtils.getToken(application));
                    }

                    @NotNull
                    @Override
                    public String onRequestAuth() {
                        // Called when the user center needs a fresh token; TokenRefreshUtil
                        // fetches it.
                        return TokenRefreshUtil.getInstance().getNewToken(application);
                    }

                    @NotNull
                    @Override
                    public String getUserToken() {
                        String token = SharePreferenceUtils.getToken(application);
                        // Logs only whether the token is empty, never the token itself.
                        Log.d("UCLog", "getUserToken() empty = "+TextUtils.isEmpty(token));
                        return token;
                    }
                }).
                build();

        UserCenterService.INSTANCE.init2(application, ucConfiguration);
        UserCenterService.INSTANCE.migrateData(application, DbSql.DB_NAME, 5);
        ProviderRegistry.init(application);
        HostProviders.UcInitComplete();
        //同步用户数据
        if (UserCenterService.INSTANCE.isLogin2()) {
            UserCenterService.syncUserCenterData(application);
        } else {
            // Nothing to sync: the local records are ready, so the queries waiting on the sync
            // signal run now.
            com.renrofen.extensions.signal.SignalKTXKt.fireSignal(1009);
        }
    }

    protected void export(String name, Class clazz) {
        if (clazz == null) {
            return;
        }
        // The stored value is "mainPage|" plus the canonical class name, e.g. "searchActivity"
        // maps to "mainPage|com.renrofen.cboxtv.plugin.search.GotoSearchActivity". A null class is
        // ignored, and a later export under the same name overwrites the earlier one.
        String value = String.format("%s|%s", "mainPage", clazz.getCanonicalName());
        LogUtils.d(TAG, "export name=" + name + " path=" + value);
        SPrefUtils.setValue(name, value);
    }


}
