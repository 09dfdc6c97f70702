/*
 * Receives the result of loading the buffer ad image. A successful load marks the shared loading
 * state as having an ad and stamps its start time; a failure is only logged.
 */
package com.renrofen.plugin.player.player.ad;

import android.graphics.drawable.Drawable;
import android.util.Log;

import com.renrofen.libs.callback.LoadCallback;

 final class  AdImageCallback implements LoadCallback<Drawable> {
  final AdLoadingState loadingState;

     AdImageCallback(AdLoadingState loadingState) {
        this.loadingState = loadingState;
    }

    @Override
    public void onFailed(Object obj) {
        Log.e("LoadingAd", "onFailed: ");
    }

    @Override
    public void onSuccess(Object obj) {
        Log.e("LoadingAd", "onSuccess: ");
        loadingState.setHasAd(true);
        loadingState.markAdStarted();
    }
}
