/*
 * Owns the shared HandleBean and the list of feature handles, and starts them. init records the
 * context, fills the bean's resources and configuration, routes log events into the bean, then
 * creates and starts the six handles. sendCmdMessage lets handles report results as package-local
 * broadcasts, so it needs init to have set the context.
 */
package com.renrofen.base.handle;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.text.TextUtils;

import com.renrofen.action.handle.InteractionHandle;
import com.renrofen.auth.handle.AuthHandle;
import com.renrofen.base.log.Log;
import com.renrofen.base.log.LogSendInterface;
import com.renrofen.base.model.HandleBean;
import com.renrofen.data.handel.LogHandel;
import com.renrofen.msg.handle.MsgHandle;
import com.renrofen.push.handle.PushHandle;
import com.renrofen.task.handel.TaskHandel;

import java.util.ArrayList;
import java.util.List;

public class ManagerHandle {

    private List<HooHandle> handleList = new ArrayList<>();
    private Context context;
    private final static String TAG = "ManagerHandle";
    private HandleBean bean = new HandleBean();
    /**
     * The static initializer runs I() while the field is still null, so the single instance exists
     * as soon as the class loads.
     */
    public static ManagerHandle I = I();


    private ManagerHandle(){

    }

    static ManagerHandle I(){
        if (I == null){
            synchronized (ManagerHandle.class){
                if (I == null){
                    I = new ManagerHandle();
                }
            }
        }
        return I;
    }

    /**
     * Each call appends six new handles; only destroy clears the list, so init should run once per
     * destroy.
     */
    private ManagerHandle initHandel(){

        handleList.add(new AuthHandle());
        handleList.add(new MsgHandle());
        handleList.add(new InteractionHandle());
        handleList.add(new LogHandel());
        handleList.add(new TaskHandel());
        handleList.add(new PushHandle());

        return this;
    }
    private ManagerHandle startHandle(){

        Log.d(TAG, "startHandle");
        // Each start has its own try, so a handle that throws does not stop the ones after it
        // from starting.
        for (HooHandle handle:handleList) {
            try {
                handle.start(context,bean);
            }catch (Exception e){

                Log.e(TAG,e);
            }
        }


        return this;
    }

    public void destroy(Context context){

        for (HooHandle handle: handleList) {
            try {
                handle.destroy(context);
            }catch (Exception e){
                Log.e(TAG,e);
            }
        }
        handleList.clear();
    }

    /**
     * A non-null res is stored first, so the init below keeps it rather than taking
     * context.getResources().
     */
    public void init(Context context, Resources res){
        Log.d(TAG,"==resources="+res);
        if(res!=null){
            bean.res = res;
        }
        init(context);
    }
    public void sendCmdMessage(String action, int code,String msg,int actionCode){

        sendCmdMessage(HandleBean.appid,action,code,msg,actionCode);
    }


    /**
     * The intent's action is the appid, or HandleBean.appid when appid is empty, and it is limited
     * to this app's package. Example: appid "" with actionCode 10002 goes to HandleBean.appid.
     */
    public void sendCmdMessage(String appid,String action, int code,String msg,int actionCode){
        Intent msgIntent = new Intent();
        msgIntent.putExtra("code",code);
        msgIntent.putExtra("msg",msg);
        msgIntent.putExtra("action",actionCode);
        msgIntent.putExtra("type",action);
        if (TextUtils.isEmpty(appid)){
            msgIntent.setAction(HandleBean.appid);
        }else {
            msgIntent.setAction(appid);
        }
        msgIntent.setPackage(context.getPackageName());

        Log.d(TAG,"sendCmdMessage=="+appid+"--=="+actionCode);

        Log.d(TAG,"msgIntent.getAction+"+msgIntent.getAction());

        context.sendBroadcast(msgIntent);

    }

    public void init(Context context) {

        this.context = context;
        if (bean.res == null) {
            bean.res = context.getResources();
        }

        // Configuration is loaded before the handles start, since start reads values such as
        // HandleBean.appid and server_url.
        bean.initConfigData(context);

        Log.setLogSendInterface(new LogSendInterface() {
            @Override
            public void send(String event, String msg) {

                bean.addLog(event, msg);
            }
        });

        initHandel().startHandle();

    }

}
