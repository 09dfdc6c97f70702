/*
 * Creates AdPlayerView instances, building the class registered through setAdPlayerClass when one
 * is set and otherwise a plain AdPlayerView.
 */
package com.renrofen.player2;

import android.content.Context;

import com.renrofen.AdPlayerView;

import java.lang.reflect.Constructor;

/**
 * 提供 AdPlayerView 的创建工具
 */
public class AdPlayerViewFactory {

    private static Class adPlayerClass;
    public static AdPlayerView createAdPlayerView(Context context) {
        if (adPlayerClass != null) {
            try {
                // The registered class needs a public constructor that takes just a Context; any
                // failure here prints the stack trace and falls through to the default view.
                Constructor<AdPlayerView> constructor = adPlayerClass.getConstructor(Context.class);
                return constructor.newInstance(context);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return new AdPlayerView(context);
    }

    public static void setAdPlayerClass(Class adPlayerClass) {
        AdPlayerViewFactory.adPlayerClass = adPlayerClass;
    }
}
