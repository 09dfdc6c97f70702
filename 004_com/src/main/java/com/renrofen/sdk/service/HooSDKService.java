/*
 * Runs an Android service that creates an SDKImpl on demand and hands start requests to it. Each
 * request is chosen by its "action" extra: the initialize action reaches callApiStartCommand, the
 * stop action calls stopSelf, and any other action is ignored. On Android O and later, onCreate
 * posts a notification on a high-importance channel and promotes the service to the foreground. On
 * destruction the service calls the SDK's onDestroy by reflection and then kills its whole
 * process.
 */
package com.renrofen.sdk.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import com.renrofen.sdk.utils.SystemUtil;
import com.renrofen.sdkapi.SDKImpl;

public class  HooSDKService extends Service {
    private static final String TAG = HooSDKService.class.getSimpleName();
    private static final String KEY_INTENT_ACTION_INITIALIZED = "com.renrofen.push.action.initialize";
    private static final String HOO_SDK_SERVICE_STOP = "com.renrofen.push.action.stopservice";

    /**
     * Stays null until an initialize action arrives. Creation goes through the synchronized
     * createSDKAPI, so at most one instance is built and init runs once.
     */
    private  SDKImpl sdkAPI = null;

    private String deviceId;

    private int flags;
    private int startId;

    private String apkName = "push-release.apk";

    private synchronized void createSDKAPI() {

        if(sdkAPI == null){
            sdkAPI = new SDKImpl();
            sdkAPI.init(this,this.getResources(),this.getPackageName() );

        }
    }

    public  HooSDKService() {
    }

    /**
     * Looks up a public no-argument onDestroy on the SDK's runtime class and invokes it. Any
     * lookup or invocation failure is printed and swallowed. The caller must ensure sdkAPI is
     * non-null, because getClass would throw outside the try.
     */
    void callApiDestroy(){
        Class<?> api =  sdkAPI.getClass();
        try {
            api.getMethod("onDestroy").invoke(sdkAPI);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    void callApiStartCommand(final Intent intent, final int flags, final int startId ){


        try {
            if(sdkAPI == null) {
                createSDKAPI();
                sdkAPI.onStartCommand( intent, flags, startId);
            }
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }
    @Override
    public void onCreate() {
        super.onCreate();

        SystemUtil.Log(TAG, "onCreate") ;

        // NotificationChannel and this Notification.Builder constructor exist only from API 26. On
        // older releases the service runs without startForeground.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            final String TELECOM_SERVICE_ID = "CHANNEL_ONE_ID";
            final String TELECOM_SERVICE_NAME = "CHANNEL_ONE_ID";
            NotificationChannel channel = new NotificationChannel(TELECOM_SERVICE_ID,
                    TELECOM_SERVICE_NAME, NotificationManager.IMPORTANCE_HIGH);
            channel.enableLights(true);
            channel.setLightColor(Color.TRANSPARENT);

            channel.setShowBadge(true);

            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            if (manager != null) {
                manager.createNotificationChannel(channel);
            }

            Notification.Builder builder = new Notification.Builder(getApplicationContext(), TELECOM_SERVICE_ID);
            Notification notification = builder.build();
            startForeground(1, notification);
        }

   }


    @Override
    public void onDestroy() {

        super.onDestroy();
        if(sdkAPI != null)
            callApiDestroy();
        // Runs after the SDK cleanup and ends the hosting process, so everything else running in
        // that process stops with it.
        android.os.Process.killProcess(android.os.Process.myPid());

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        this.flags = flags;
        this.startId = startId;
        // The system can deliver a null intent when it recreates a START_STICKY service.
        // Substituting an initialize intent makes such a restart go through SDK setup again.
        if(intent == null) {
            intent = new Intent();
            intent.putExtra("action", KEY_INTENT_ACTION_INITIALIZED);
            SystemUtil.Log(TAG, "onStartCommand getAction= null "+  flags + "  " + startId );

        }

        String action = intent.getStringExtra("action");
        SystemUtil.Log(TAG, "onStartCommand getAction= action  "+  flags + "  " + startId + " action=" + action );

        SystemUtil.Log(TAG, "onStartCommand getAction= "+ action +  "  " + flags + "  " + startId );

        if(KEY_INTENT_ACTION_INITIALIZED.equals(action)) {

            callApiStartCommand( intent,   flags,   startId);

        }else if(HOO_SDK_SERVICE_STOP.equals(action)){
            stopSelf();
        }
        // START_STICKY asks the system to recreate the service after it is killed, possibly with
        // the null intent handled above.
        return  android.app.Service.START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }



}
