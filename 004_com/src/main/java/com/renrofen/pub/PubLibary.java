package com.renrofen.pub;

import android.content.Context;

import com.renrofen.libs.Libs;

/**
 * Entry of the pub library (ads, app settings, statistics): hands its classes the application
 * context, the one the app started Libs with.
 */
public final class PubLibary {

    private PubLibary() {
    }

    public static Context getContext() {
        return Libs.get().getContext();
    }
}
