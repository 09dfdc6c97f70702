/*
 * Delivers the result of AlbumPlayCallback's chain: a loaded album and track page go to playTracks
 * with the callback's saved position and track id, and an error is posted to playStateData after
 * toErrorMessage normalizes it.
 */
package com.ximalaya.tv.sdk.viewmodel;

import android.util.Pair;

import com.jaltalor.rxcore.common.CommonObserver;
import com.ximalaya.tv.sdk.http.bean.album.Album;
import com.ximalaya.tv.sdk.http.bean.album.TrackPage;
import com.ximalaya.tv.sdk.viewmodel.base.StateLiveDataWrapper;

class PlayResultObserver extends CommonObserver<Pair<Album, TrackPage>> {
    final AlbumPlayCallback callback;

    PlayResultObserver(AlbumPlayCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onNext(Pair<Album, TrackPage> albumAndTracks) {
        this.callback.viewModel.playTracks(callback.position, callback.trackId, albumAndTracks);
    }

    @Override
    public void onError(String error) {
        this.callback.viewModel.playStateData.postValue(StateLiveDataWrapper.createErrorMessage(AlbumPlayerViewModel.toErrorMessage(error)));
    }
}
