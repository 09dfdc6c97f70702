package com.renrofen.msg.dispatcher;

import android.content.Context;

import com.renrofen.msg.model.MsgBean;

/**
 * A processor for one message type (the header's msgType); MsgHandle keeps one per type.
 */
public interface ProcessMSG {

    void processMsg(Context context, MsgBean msgBean, MessageEvent messageEvent);

    int msgType();
}
