package com.renrofen.msg.dispatcher;

import android.content.Context;
import android.content.res.Resources;

/**
 * Preview of a task message: popped at once, like PreviewMessage.
 */
public class TaskPreviewMessage extends PreviewMessage {

    public static int msgType = 5;

    public TaskPreviewMessage(Context context, Resources resources) {
        super(context, resources);
    }

    @Override
    public int msgType() {
        return msgType;
    }
}
