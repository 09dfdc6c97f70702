/*
 * Decodes a drawable resource into a Bitmap through an instrumented decoder, using the given
 * Context's resources; a resource id of zero returns null without touching resources.
 */
package com.renrofen.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
/**
 * BitmapUtils
 */
public class BitmapUtils {
    public static Bitmap decodeResource(Context context, int id) {
        if (id == 0) {
            return null;
        }
        Resources res = context.getResources();
        return NBSBitmapFactoryInstrumentation.decodeResource(res, id);
    }
}
