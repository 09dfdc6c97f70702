/*
 * Shows a message in the pop-up window without any filtering and reports show, open and cancel to
 * the MessageEvent handed to processMsg. processMsg must run first, because the callbacks use the
 * listener and message it stores.
 */
package com.renrofen.msg.dispatcher;

import android.content.Context;
import android.content.res.Resources;

import com.renrofen.msg.model.MsgBean;
import com.renrofen.msg.window.PopMSGWindow;
import com.renrofen.base.log.Log;

public class PreviewMessage extends PopMSGWindow implements ProcessMSG {

    private static final String TAG = PreviewMessage.class.getSimpleName();
    /**
     * Returned by msgType(). It is non-final, so reassigning it changes every instance.
     */
    public static int msgType = 3;

    MessageEvent event;
    MsgBean msgBean;
    PopMSGWindow popMSGWindow;
    Context context;

    public PreviewMessage(Context context, Resources resources) {
        super(context, resources);
        this.context = context;
    }

    @Override
    public int msgType() {
        return msgType;
    }

    @Override
    public void onCancel(String value) {
        super.onCancel(value);
        event.onCancel(msgBean, value);
    }

    @Override
    public void onOpen(String value) {
        Log.d(TAG, "this.msgBean.contentBean.linkUrl=====" + msgBean.body.linkUrl);
        super.onOpen(value);
        event.onOpen(msgBean, value);
    }

    @Override
    public void onShow() {
        super.onShow();
        event.onShow(msgBean);
    }

    @Override
    public void processMsg(Context context, MsgBean msgBean, MessageEvent event) {
        Log.d(TAG, "processMsg===");
        this.event = event;
        this.msgBean = msgBean;

        // Unlike PopMessage, no app, time, scene or resource checks are made and onFilter is never
        // called.
        popUp(msgBean);
    }

}
