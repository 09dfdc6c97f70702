/*
 * Sets a bitmap downloaded from an http(s) URL as the background of the activity's content view.
 * The activity is reached through the listener's shared callback, and a failed load changes
 * nothing.
 */
package com.renrofen.plugin.special;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.renrofen.libs.callback.LoadCallback;

import tv.newtv.plugin.mainpage.R;

class RemoteBackgroundCallback implements LoadCallback<Bitmap> {
    final AdChangeListener listener;

    RemoteBackgroundCallback(AdChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(Bitmap result) {
        listener.callback.activity.findViewById(R.id.content).setBackground(new BitmapDrawable(listener.callback.activity.getResources(), result));
    }

    @Override
    public void onFailed(Bitmap error) {

    }
}
