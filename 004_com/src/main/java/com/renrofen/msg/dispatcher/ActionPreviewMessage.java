package com.renrofen.msg.dispatcher;

import android.content.Context;
import android.content.res.Resources;

/**
 * Preview of an interactive (action) message: popped at once, like PreviewMessage.
 */
public class ActionPreviewMessage extends PreviewMessage {

    public static int msgType = 4;

    public ActionPreviewMessage(Context context, Resources resources) {
        super(context, resources);
    }

    @Override
    public int msgType() {
        return msgType;
    }
}
