/*
 * Broadcast receiver that, for the showMsgWindow and showActWindow actions, opens a full-screen
 * transparent dialog over the Activity that the WindowHandel reports as current. It then fills
 * that dialog with a message window or a web activity window. onReceive closes any window still
 * open, refreshes the shared screen width and dispatches on the action. Message JSON is parsed
 * into a MsgBean, whose notificationBuilderId picks the window class; activity extras are copied
 * into an ActionJS. MyDialog inflates a layout chosen by screen width into its decor view and
 * records itself in winDialog while it is shown, so the next broadcast can close it. Listener
 * callbacks send show, close, open, pause and resume broadcasts back into the app's own package.
 */
package com.renrofen.sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.XmlResourceParser;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.renrofen.base.log.Log;
import com.renrofen.base.webview.XxWebWindow;
import com.renrofen.data.utils.IntentExtraUtil;
import com.renrofen.msg.model.MsgBean;
import com.renrofen.msg.window.OnWindowStatusListener;
import com.renrofen.msg.window.imp.BottomWindow;
import com.renrofen.msg.window.imp.MsgWindow;
import com.renrofen.msg.window.imp.RotateWindow;
import com.renrofen.msg.window.imp.StartingWindow;
import com.renrofen.push.R;
import com.renrofen.sdkapi.WindowHandel;

@NBSInstrumented
public class WindowHandleImpl extends BroadcastReceiver {
    private static String TAG = WindowHandleImpl.class.getSimpleName();

    /**
     * The dialog currently showing: MyDialog.show sets it, dismiss clears it, and onReceive reads
     * it to close an earlier window before opening a new one.
     */
    MyDialog winDialog;
    /**
     * Static, so every instance shares it; setDefaultDPDisplay is its only writer.
     */
    private static boolean defaultDPDisplay = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        // With no WindowHandel there is no Activity to attach to, so the broadcast is dropped.
        if(wh == null){
            Log.w(TAG ,"WindowHandleImpl onReceive   WindowHandel = null");
            return;
        }
        Activity activity = wh.getCurWindow();
        if (activity == null || activity.getWindow() == null) {
            Log.w(TAG, "Failed to get current Activity to show window");
            return;
        }
        // Only one popup at a time: the window of the previous dialog is closed before the new one
        // is built.
        if(winDialog!=null && winDialog.msgWindow!=null){
            Log.w(TAG,"new winDialog show request, close old winDialog");
            winDialog.msgWindow.closeWindow();
        }
        // Recomputed on each broadcast, so both the layout bucket in initResourceParser and the
        // ActionJS width follow the current display metrics.
        screenWidth = getAndroiodScreenProperty(context);

        String action = intent.getAction();
        // Only the two actions in the constructor's filter reach this receiver; any other action
        // is ignored.
        if (action.equals("com.renrofen.action.showMsgWindow")) {
            String msg = intent.getStringExtra("msg");
            // The raw JSON string is also kept, because the listener callbacks forward it
            // unchanged in their broadcasts.
            MsgBean msgBean = NBSGsonInstrumentation.fromJson(new Gson(), msg, MsgBean.class);
            showMsgWindow(activity, msgBean, msg);
        } else if (action.equals("com.renrofen.action.showActWindow")) {
            String actJs = intent.getStringExtra("actjs");
            com.renrofen.action.js.ActionJS actionJS = new com.renrofen.action.js.ActionJS(context);
            actionJS.setUrl(intent.getStringExtra("url"));
            // showTime defaults to "30" when the extra is absent; a non-numeric value makes
            // Integer.valueOf throw out of onReceive.
            actionJS.setShowTime(Integer.valueOf(IntentExtraUtil.getString(intent, "showTime", "30")));
            actionJS.setCatchPath(intent.getStringExtra("catchPath"));
            actionJS.setMessage(intent.getStringExtra("msgFrom"), intent.getStringExtra("msg"), intent.getStringExtra("msgData"));
            actionJS.setLoginInfo(intent.getStringExtra("loginInfo"));
            actionJS.setDeviceId(intent.getStringExtra("deviceId"));
            actionJS.setScreenWidth(screenWidth);
            showActWindow(activity, actionJS);
        }
    }

    /**
     * Builds the dialog first, so the listener callbacks can refer to it. If anything throws, a
     * startpop broadcast is still sent, which undoes the pausepop that onShow would have sent.
     */
    private void showActWindow(Activity activity, com.renrofen.action.js.ActionJS data){
        try {
            MyDialog dialog = new MyDialog(activity);

            OnWindowStatusListener listener = new OnWindowStatusListener() {

                @Override
                public void onShow() {
                    // setPackage limits the broadcast to receivers in this app's package.
                    Intent intent = new Intent("com.renrofen.msg.pop.pausepop");
                    intent.setPackage(context.getPackageName());
                    context.sendBroadcast(intent);
                    Log.d(TAG, "onShow: ");
                }

                @Override
                public void onCancel(String type) {
                    Log.d(TAG, "-type--1-2------"+type);
                    Activity host;
                    try {
                        // Unwraps one ContextWrapper layer to reach the host Activity, and
                        // dismisses only while that Activity is not finishing. A failed cast is
                        // swallowed, leaving the dialog open, but startpop is still sent.
                        host = (Activity) ((ContextWrapper) dialog.getContext()).getBaseContext();
                        if(host!=null){
                            if(!host.isFinishing()){
                                dialog.dismiss();
                            }
                        }else{
                            dialog.dismiss();
                        }
                    }catch (Exception e){

                    }
                    Intent intent = new Intent("com.renrofen.msg.pop.startpop");
                    intent.setPackage(context.getPackageName());
                    context.sendBroadcast(intent);
                    Log.d(TAG, "onCancel: ");
                }

                @Override
                public void onOpen(String type) {
                    Intent intent = new Intent("com.renrofen.msg.pop.startpop");
                    intent.setPackage(context.getPackageName());
                    context.sendBroadcast(intent);
                    Log.d(TAG, "onOpen: ");


                }

                @Override
                public void sendKeyEvent(KeyEvent keyEvent) {

                }


            };
            Log.d(TAG, "--------showActWindow---");
            XxWebWindow window = new XxWebWindow(context, context.getResources(), listener);
            // show must come before getViewGroup: the first show runs onCreate, and onCreate is
            // what fills vg.
            dialog.show();
            dialog.msgWindow = window;
            window.setData(data).show(dialog.getViewGroup());

        } catch (Exception e) {
            Log.e(TAG, e);
            Intent intent = new Intent("com.renrofen.msg.pop.startpop");
            intent.setPackage(context.getPackageName());
            context.sendBroadcast(intent);
            return;
        }
    }


    /**
     * notificationBuilderId 3 selects StartingWindow, 5 selects BottomWindow, and any other value
     * selects RotateWindow. For example, an id of 7 gives a RotateWindow.
     */
    private void showMsgWindow(Activity activity, MsgBean msgBean, String msgstr) {
        Log.d(TAG, "notificationBuilderId=" + msgBean.body.notificationBuilderId);
        MyDialog dialog = new MyDialog(activity);

        OnWindowStatusListener listener = new OnWindowStatusListener() {

            @Override
            public void onShow() {
                Intent intent = new Intent("com.renrofen.action.msgshow");
                intent.putExtra("msg", msgstr);
                intent.setPackage(context.getPackageName());
                context.sendBroadcast(intent);
            }

            @Override
            public void onCancel(String type) {
                try {
                    Activity host = (Activity) ((ContextWrapper) dialog.getContext()).getBaseContext();
                    if(host!=null){
                        if(!host.isFinishing()){
                            dialog.dismiss();
                        }
                    }else{
                        dialog.dismiss();
                    }
                }catch (Exception e){

                }
                Log.d(TAG, "onCancel=");
                Intent intent = new Intent("com.renrofen.action.msgclose");
                intent.putExtra("type", type);
                intent.putExtra("msg", msgstr);
                intent.setPackage(context.getPackageName());
                context.sendBroadcast(intent);
            }

            @Override
            public void onOpen(String type) {

                // Unlike onCancel, this dismisses without checking the host Activity, and it is
                // also called on the timeout path where the dialog was never shown.
                dialog.dismiss();
                Log.d(TAG, "onOpen=");
                Intent intent = new Intent("com.renrofen.action.msgopen");
                intent.putExtra("type", type);
                intent.putExtra("msg", msgstr);
                intent.setPackage(context.getPackageName());
                context.sendBroadcast(intent);
            }

            @Override
            public void sendKeyEvent(KeyEvent keyEvent) {
                Log.d(TAG, "sendKeyEvent=");
            }
        };
        Log.d(TAG, "sendKeyEvent=");

        MsgWindow window;
        if (msgBean.body.notificationBuilderId == 3) {

            window = new StartingWindow(context, context.getResources(), listener);

        } else if (msgBean.body.notificationBuilderId == 5) {

            window = new BottomWindow(context,listener);

        } else {

            window = new RotateWindow(context, context.getResources(), listener);

        }
        // A null or negative countDownTime (for example -1) is replaced by the window's own
        // default from getShowTime.
        if (msgBean.body.countDownTime == null || msgBean.body.countDownTime < 0) {

            msgBean.body.countDownTime = window.getShowTime();

        }
        // A countDownTime of 0 shows no dialog at all: onShow and then onOpen("TimeOut") run
        // directly, so msgshow and msgopen are still broadcast.
        if (msgBean.body.countDownTime == 0) {
            listener.onShow();
            listener.onOpen("TimeOut");
        } else {

            dialog.show();
            dialog.msgWindow = window;
            window.setData(msgBean).show(dialog.getViewGroup());

        }
    }

    public void setWindowHandel(WindowHandel wh) {
        this.wh = wh;
    }

    private WindowHandel wh = null;

    /**
     * Registers itself as soon as it is built. The unregister attempt first removes any earlier
     * registration of this same object, and throws, silently, when there is none.
     */
    public WindowHandleImpl(Context context) {
        Log.d(TAG, "==WindowHandleImpl===");
        this.context = context;
        IntentFilter msgFilter = new IntentFilter();
        msgFilter.addAction("com.renrofen.action.showMsgWindow");
        msgFilter.addAction("com.renrofen.action.showActWindow");
        try {
            context.unregisterReceiver(this);
        } catch (Exception e) {

        }
        // From API 33 the receiver is marked not exported. Below that, a sender must hold a
        // permission whose name is built from the package name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(this, msgFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(this, msgFilter, context.getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
        }
    }

    /**
     * The context given to the constructor; it supplies resources, layout inflation and every
     * outgoing broadcast.
     */
    Context context;

    /**
     * Static and shared; whichever of onReceive and setDefaultDPDisplay ran last wrote it.
     */
    static int screenWidth;

    /**
     * Returns the raw widthPixels from the display metrics. For example, a 1920x1080 display
     * returns 1920 whatever its density.
     */
    public static int getAndroiodScreenProperty(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels; // 屏幕宽度（像素）
        int screenHeight = dm.heightPixels; // 屏幕高度（像素）
        float density = dm.density; // 屏幕密度（0.75 / 1.0 / 1.5）
        int densityDpi = dm.densityDpi; // 屏幕密度dpi（120 / 160 / 240）
        // 屏幕宽度算法:屏幕宽度（像素）/屏幕密度
        int screenWidthDip = (int) (screenWidth / density); // 屏幕宽度(dp)
        int screenHeightDip = (int) (screenHeight / density); // 屏幕高度(dp)
        String str = "屏幕宽度（像素）：" + screenWidth;

        return screenWidth;
    }
    /**
     * Picks a layout by width bucket: below 960 uses msg_window_800, [960,1280) uses 960,
     * [1280,1920) uses 1280, [1920,2560) uses 1920, [2560,3840) uses 2560, and 3840 or more uses
     * 3840. For example, a width of 1366 selects msg_window_1280.
     */
    private XmlResourceParser initResourceParser(){
        XmlResourceParser xmlParser;
        Log.d(TAG,"screenWidth:"+screenWidth);
        if (screenWidth < 960) {
            Log.d(TAG,"screenWidth1:"+screenWidth);
            xmlParser = context.getResources().getLayout(R.layout.msg_window_800);
        } else if (960 <= screenWidth && screenWidth < 1280) {
            Log.d(TAG,"screenWidth2:"+screenWidth);
            xmlParser = context.getResources().getLayout(R.layout.msg_window_960);
        } else if (1280 <= screenWidth && screenWidth < 1920) {
            xmlParser = context.getResources().getLayout(R.layout.msg_window_1280);
        } else if (1920 <= screenWidth && screenWidth < 2560) {
            xmlParser = context.getResources().getLayout(R.layout.msg_window_1920);
        } else if (2560 <= screenWidth && screenWidth < 3840) {
            xmlParser = context.getResources().getLayout(R.layout.msg_window_2560);
        } else if (3840 <= screenWidth) {
            xmlParser = context.getResources().getLayout(R.layout.msg_window_3840);
        } else {
            xmlParser = context.getResources().getLayout(R.layout.msg_window_1280);
        }
        return xmlParser;
    }

    /**
     * Non-static inner class, so it shares the outer receiver's context, its layout choice and
     * winDialog.
     */
    class MyDialog extends Dialog {
        ViewGroup vg = null;
        MsgWindow msgWindow = null;
        private View newtvFocusView;

        private Activity activity;

        public MyDialog(@NonNull Context context) {
            super(context);
            // Every dialog created in this class is given an Activity, and show reads that
            // Activity's current focus.
            activity = (Activity) context;
        }

        /**
         * Inflates with the decor view as root, so the layout is attached to the dialog window and
         * the root is returned. The parser is closed in finally even when inflation fails.
         */
        ViewGroup getRoot() {
            Context mContext = context;
            LayoutInflater inflater = LayoutInflater.from(mContext);
            Window w = getWindow();

            XmlResourceParser parser = initResourceParser();
            ViewGroup vg;
            try {
                vg = (ViewGroup) inflater.inflate(parser,
                        (ViewGroup) w.getDecorView());
            } finally {
                parser.close();
            }

            return vg;
        }

        ViewGroup getViewGroup() {
            return vg;
        }

        @SuppressLint("ResourceType")
        @Override
        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            // vg is only filled here, so getViewGroup returns null until the dialog has been shown
            // once.
            vg = getRoot();

            // Returning false leaves every key to the default dialog handling, so Back can still
            // cancel the dialog.
            setOnKeyListener(new OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    //表示不去理会这个事件
                    return false;
                }
            });
            // getIdentifier returns 0 when the platform has no titleDivider; findViewById then
            // gives null and the null check skips it.
            View divider = findViewById(context.getResources().getIdentifier("android:id/titleDivider", null, null));//去掉Dialog的topPanel
            if (divider != null) {
                divider.setBackgroundColor(Color.TRANSPARENT);
            }

            Window win = getWindow();
            // No animation, a transparent background, no padding, a match-parent size and no dim
            // make the dialog an invisible full-screen layer over the Activity.
            win.setWindowAnimations(0);
            win.setBackgroundDrawableResource(android.R.color.transparent);
            win.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = win.getAttributes();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.format = PixelFormat.TRANSPARENT;
            lp.dimAmount = 0.0f;

            win.setAttributes(lp);

        }

        @Override
        public void dismiss() {
            // Gives focus back to the view that held it when the dialog opened, and then clears
            // winDialog.
            if(newtvFocusView!=null)newtvFocusView.requestFocus();
            super.dismiss();
            Log.d(TAG, "MyDialog dismiss");
            winDialog = null;
        }

        @Override
        public void show() {
            // The focus must be captured before super.show, because the dialog takes focus once it
            // is shown.
            newtvFocusView = activity.getCurrentFocus();
            super.show();
            Log.d(TAG, "MyDialog show");
            winDialog = this;
        }
    }

    /**
     * Stores the flag in the shared static field and re-reads screenWidth from the receiver's
     * context.
     */
    public void setDefaultDPDisplay(boolean defaultDPDisplayt){
        defaultDPDisplay = defaultDPDisplayt;
        screenWidth = getAndroiodScreenProperty(context);
    }
}
