/*
 * Forwards a message's raw text to the app that sent it through ManagerHandle instead of
 * displaying anything. It never calls the MessageEvent and ignores its constructor arguments.
 */
package com.renrofen.msg.dispatcher;

import android.content.Context;
import android.content.res.Resources;

import com.renrofen.base.handle.ManagerHandle;
import com.renrofen.base.log.Log;
import com.renrofen.msg.model.MsgBean;

public class TransmitMessage implements ProcessMSG {

    public static final int msgType = 6;
    private static final String TAG = TransmitMessage.class.getSimpleName();

    public TransmitMessage(Context context, Resources resources) {
    }

    @Override
    public void processMsg(Context context, MsgBean msgBean, MessageEvent messageEvent) {
        Log.d(TAG, "processMsg==2==");
        Log.d(TAG, "appid = " + msgBean.sender.appId);
        Log.d(TAG, "messageString = " + msgBean.messageString);
        // The sender's appId chooses the target, and messageString is passed on unchanged with the
        // fixed values shown.
        ManagerHandle.I.sendCmdMessage(msgBean.sender.appId, "TransmitMessage", 200, msgBean.messageString, 10001);
    }

    @Override
    public int msgType() {
        return TransmitMessage.msgType;
    }


}
