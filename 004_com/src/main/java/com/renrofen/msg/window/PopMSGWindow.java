/*
 * Bridges incoming messages to a display component through broadcasts limited to this app's
 * package. popUp hands the bean to a main-looper Handler, which serializes it with Gson into the
 * "msg" extra of a showMsgWindow broadcast. Key events arrive through sendKeyEvent and go out as a
 * keyevent broadcast. As a window's OnWindowStatusListener, it tracks whether a window is on
 * screen: onShow raises isWindowShow, onCancel or onOpen lowers it, and popUp ignores messages
 * while it is raised.
 */
package com.renrofen.msg.window;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;

import com.google.gson.Gson;
import com.renrofen.base.log.Log;
import com.renrofen.msg.model.MsgBean;
import com.renrofen.msg.window.imp.MsgWindow;

public class PopMSGWindow implements OnWindowStatusListener {

    private final static String TAG = PopMSGWindow.class.getSimpleName();

    private static final int SHOWWINDOW = 1;

    private MsgWindow baseWindow;

    private Resources res;
    private Context context;

    /**
     * Last bean accepted by popUp.
     */
    public MsgBean message;
    /**
     * Raised only by onShow and lowered by onCancel and onOpen; popUp returns early while it is
     * true.
     */
    private boolean isWindowShow = false;


    public PopMSGWindow(Context context,Resources res) {
        this.context = context;
        this.res = res;
        isWindowShow = false;
    }

    /**
     * msgBean must not be null, since toString is called on it. Only onShow sets the flag, so
     * calls before it are not dropped. The handler sends the bean passed with each call.
     */
    public void popUp(MsgBean msgBean) {
        Log.d(TAG,"onReceiveMessage: msgBean "+ msgBean.toString());
        if (isWindowShow){
            Log.d(TAG,"isWindowShow:  "+isWindowShow);
            return;
        }
        message = msgBean;
        mHandler.sendMessage(mHandler.obtainMessage(SHOWWINDOW, msgBean));
    }

    @Override
    public void onCancel(String reason) {
        isWindowShow = false;
    }

    @Override
    public void onOpen(String reason) {
        Log.d(TAG,"onOpen:   isWindowShow :" + isWindowShow);
        isWindowShow = false;
        Log.d(TAG,"onOpen:   isWindowShow :" + isWindowShow);
    }

    @Override
    public void onShow() {
        isWindowShow = true;
        Log.d(TAG,"onShow: "+isWindowShow);
    }

    @Override
    public void sendKeyEvent(KeyEvent keyEvent) {
        // Code and action go out as separate int extras, so the receiver sees both the down and
        // the up event of each key it is given. setPackage keeps the broadcast inside this app's
        // package.
        Intent intent = new Intent("com.renrofen.keyevent.broadcast");
        intent.putExtra("keyCode",keyEvent.getKeyCode());
        intent.putExtra("keyAction",keyEvent.getAction());
        Log.d(TAG,"=keyCode==>"+keyEvent.getKeyCode());
        Log.d(TAG,"=keyAction==>"+keyEvent.getAction());
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    /**
     * Bound to the main looper, so the show broadcast is sent from the main thread whichever
     * thread called popUp.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SHOWWINDOW:
                    Log.d(TAG,"--showMsgWindow--");
                    Gson gson = new Gson();
                    Intent intent = new Intent("com.renrofen.action.showMsgWindow");
                    // Serialized against MsgBean.class, so a receiver can rebuild the bean with
                    // Gson from this JSON string.
                    intent.putExtra("msg",gson.toJson((MsgBean) msg.obj, MsgBean.class));
                    intent.setPackage(context.getPackageName());
                    context.sendBroadcast(intent);
                    break;
            }
        }
    };
}
