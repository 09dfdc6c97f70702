/*
 * Adapts a ThumbPlayer ITPPlayer to the PlayerCore interface. Most methods delegate straight to
 * the wrapped player, with a few renames (setAudioGainRatio calls setAudioVolume, seekTo calls
 * seekToAsync) and int property keys turned into strings. Events take a two-stage route: one
 * PlayerEventForwarder is registered on the player, and it passes each callback to
 * PlayerListenerHub with this adapter as the source. The add*Listener methods register callers'
 * listeners in that hub. The forwarder is attached only inside prepareAsync, so player events
 * reach the hub only once prepareAsync has been called.
 */
package com.tencent.qqlive.tvkplayer.playerwrapper.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Surface;
import android.view.SurfaceHolder;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.thumbplayer.api.asset.ITPMediaAsset;
import com.tencent.thumbplayer.api.common.TPAudioFrameBuffer;
import com.tencent.thumbplayer.api.common.TPError;
import com.tencent.thumbplayer.api.common.TPOnInfoParam;
import com.tencent.thumbplayer.api.common.TPSubtitleData;
import com.tencent.thumbplayer.api.common.TPTrackInfo;
import com.tencent.thumbplayer.api.common.TPVideoFrameBuffer;
import com.tencent.thumbplayer.api.exception.TPLoadLibraryException;
import com.tencent.thumbplayer.api.optionalparam.TPOptionalParam;
import com.tencent.thumbplayer.api.player.ITPMediaAssetRequest;
import com.tencent.thumbplayer.api.player.ITPPlayer;
import com.tencent.thumbplayer.api.player.ITPPlayerListener;
import com.tencent.thumbplayer.api.player.TPPlayerConstructParams;
import com.tencent.thumbplayer.api.player.TPPlayerFactory;
import com.tencent.thumbplayer.api.report.v1.ITPBusinessReportManager;
import com.tencent.thumbplayer.api.snapshot.TPSnapshotParams;

import java.io.IOException;

import logging.Logger2;

public class ThumbPlayerAdapter implements PlayerCore {
    /**
     * Created in the constructor and never reassigned here; every delegated call goes through it.
     */
    private ITPPlayer player;

    /**
     * Passed to the hub and used when logging a failed snapshot bitmap conversion.
     */
    private String logTag = "TVKPlayer[TVKTPPlayer]";
    private PlayerListenerHub listenerHub;
    private PlayerEventForwarder forwarder;

    /**
     * The same looper is passed for both looper arguments of the factory. If the factory throws
     * TPLoadLibraryException or IllegalStateException, the exception leaves the constructor and no
     * adapter is built.
     */
    public ThumbPlayerAdapter(Context context, Looper callbackLooper, TPPlayerConstructParams constructParams) throws TPLoadLibraryException, IllegalStateException {
        player = TPPlayerFactory.createTPPlayer(context, callbackLooper, callbackLooper, constructParams);
        initPlayerComponents();
    }

    /**
     * The hub and forwarder exist from construction on, so listeners can be added before
     * prepareAsync.
     */
    private void initPlayerComponents() {
        listenerHub = new PlayerListenerHub(logTag);
        forwarder = new PlayerEventForwarder();
    }

    @Override
    public ITPBusinessReportManager getReportManager() {
        return player.getReportManager();
    }

    @Override
    public long getCurrentPositionMs() {
        return player.getCurrentPositionMs();
    }

    @Override
    public long getDurationMs() {
        return player.getDurationMs();
    }

    @Override
    public void setSurfaceHolder(SurfaceHolder surfaceHolder) {
        player.setSurfaceHolder(surfaceHolder);
    }

    @Override
    public void setSurface(Surface surface) {
        player.setSurface(surface);
    }

    @Override
    public int getVideoWidth() {
        return player.getWidth();
    }

    @Override
    public int getVideoHeight() {
        return player.getHeight();
    }

    @Override
    public void addAudioTrackSource(@NonNull ITPMediaAsset asset, String uniqueIdentifier) throws IllegalArgumentException, UnsupportedOperationException {
        player.addAudioTrackSource(asset, uniqueIdentifier);
    }

    @Override
    public void addSubtitleTrackSource(@NonNull ITPMediaAsset asset, String uniqueIdentifier) throws IllegalArgumentException, UnsupportedOperationException {
        player.addSubtitleTrackSource(asset, uniqueIdentifier);
    }

    @Override
    public TPTrackInfo[] getTrackInfo() {
        return player.getTrackInfo();
    }

    @Override
    public void deselectTrackAsync(int trackIndex, long afterRefresh) {
        player.deselectTrackAsync(trackIndex, afterRefresh);
    }

    @Override
    public void selectTrackAsync(int trackIndex, long afterRefresh) {
        player.selectTrackAsync(trackIndex, afterRefresh);
    }

    @Override
    public void setDataSource(ITPMediaAsset asset) throws IllegalArgumentException, IllegalStateException, UnsupportedOperationException {
        player.setDataSource(asset);
    }

    /**
     * Registers the one forwarder for all eleven listener types before preparing, so the prepared
     * or error callback from this prepare reaches the hub. Calling it again registers the same
     * forwarder again.
     */
    @Override
    public void prepareAsync() throws IllegalStateException, IOException {
        player.setOnPreparedListener(forwarder);
        player.setOnCompletionListener(forwarder);
        player.setOnInfoListener(forwarder);
        player.setOnErrorListener(forwarder);
        player.setOnSeekCompleteListener(forwarder);
        player.setOnVideoSizeChangedListener(forwarder);
        player.setOnSubtitleDataOutListener(forwarder);
        player.setOnVideoFrameOutListener(forwarder);
        player.setOnAudioFrameOutListener(forwarder);
        player.setOnSnapshotListener(forwarder);
        player.setOnMediaAssetExpireListener(forwarder);
        player.prepareAsync();
    }

    @Override
    public void start() throws IllegalStateException {
        player.start();
    }

    @Override
    public void pause() throws IllegalStateException {
        player.pause();
    }

    @Override
    public void seekTo(int msec) throws IllegalStateException {
        // Always an async seek; completion arrives through onSeekComplete.
        player.seekToAsync(msec);
    }

    @Override
    public void seekToAsync(int msec, int accurateSeekMode) throws IllegalStateException {
        player.seekToAsync(msec, accurateSeekMode);
    }

    @Override
    public void stop() throws IllegalStateException {
        player.stop();
    }

    @Override
    public void reset() throws IllegalStateException {
        player.reset();
    }

    @Override
    public void release() {
        player.release();
    }

    @Override
    public void addOptionalParam(TPOptionalParam optionalParamEntrySet) {
        player.addOptionalParam(optionalParamEntrySet);
    }

    @Override
    public void setAudioGainRatio(float ratio) {
        // The gain ratio is passed unchanged as the player volume.
        player.setAudioVolume(ratio);
    }

    @Override
    public void setOutputMute(boolean mute) {
        player.setAudioMute(mute);
    }

    @Override
    public void setLoopback(boolean isLoopback) {
        player.setLoopback(isLoopback);
    }

    @Override
    public void setLoopback(boolean isLoopback, long startPositionMs, long endPositionMs) throws IllegalStateException, IllegalArgumentException {
        player.setLoopback(isLoopback, startPositionMs, endPositionMs);
    }

    @Override
    public void setPlaySpeedRatio(float ratio) {
        player.setPlaySpeedRatio(ratio);
    }

    @Override
    public int getBufferPercent() {
        return 0;
    }

    /**
     * The add*Listener methods only store the listener in the hub and never touch the player; the
     * listeners receive events only after prepareAsync has attached the forwarder.
     */
    @Override
    public void addCompletionListener(CompletionListener listener) {
        listenerHub.addCompletionListener(listener);
    }

    @Override
    public void addErrorListener(ErrorListener listener) {
        listenerHub.addErrorListener(listener);
    }

    @Override
    public void addInfoListener(InfoListener listener) {
        listenerHub.addInfoListener(listener);
    }

    @Override
    public void addPreparedListener(PreparedListener listener) {
        listenerHub.addPreparedListener(listener);
    }

    @Override
    public void addSeekListener(SeekListener listener) {
        listenerHub.addSeekListener(listener);
    }

    @Override
    public void addSubtitleListener(SubtitleListener listener) {
        listenerHub.addSubtitleListener(listener);
    }

    @Override
    public void addVideoFrameListener(VideoFrameListener listener) throws IllegalStateException {
        listenerHub.addVideoFrameListener(listener);
    }

    @Override
    public void addAudioFrameListener(AudioFrameListener listener) throws IllegalStateException {
        listenerHub.addAudioFrameListener(listener);
    }

    @Override
    public void addVideoSizeListener(VideoSizeListener listener) {
        listenerHub.addVideoSizeListener(listener);
    }

    @Override
    public void addSnapshotListener(SnapshotListener listener) {
        listenerHub.addSnapshotListener(listener);
    }

    @Override
    public void snapshotAsync(TPSnapshotParams snapshotParam, long snapshotId) throws IllegalStateException {
        player.snapshotAsync(snapshotParam, snapshotId);
    }

    @Override
    public void addMediaAssetExpireListener(MediaAssetExpireListener listener) {
        listenerHub.addMediaAssetExpireListener(listener);
    }

    @Override
    public void switchDataSourceAsync(@NonNull ITPMediaAsset asset, long addExtraData) throws IllegalStateException, IllegalArgumentException, UnsupportedOperationException {
        player.switchDataSourceAsync(asset, addExtraData);
    }

    @Override
    public void switchDataSourceAsync(@NonNull ITPMediaAsset asset, int audioTrackIndex, long addExtraData) throws IllegalStateException, IllegalArgumentException, UnsupportedOperationException {
        player.switchDataSourceAsync(asset, audioTrackIndex, addExtraData);
    }

    @Override
    public String getProperty(int key) throws IllegalStateException {
        // The int key becomes its decimal string, e.g. 5 becomes "5".
        return player.getProperty("" + key);
    }

    @Override
    public long getPropertyAsLong(int key) throws IllegalStateException {
        // Example: "1234" gives 1234, while null, "" or "-5" give 0, since isDigitsOnly rejects
        // the minus sign. A digit string beyond the long range makes Long.parseLong throw
        // NumberFormatException.
        String longString = player.getProperty("" + key);
        long value = 0;
        if (!TextUtils.isEmpty(longString) && TextUtils.isDigitsOnly(longString)) {
            value = Long.parseLong(longString);
        }
        return value;
    }

    @Override
    public void pauseDownload() {
        player.pauseDownload();
    }

    @Override
    public void resumeDownload() {
        player.resumeDownload();
    }

    @Override
    public int getPlayerCoreType() {
        return player.getPlayerCoreType();
    }

    /**
     * One object implements every player listener interface. Each callback drops the ITPPlayer
     * argument and passes this adapter instead, so hub listeners see the PlayerCore rather than
     * the raw player.
     */
    public class PlayerEventForwarder implements ITPPlayerListener.IOnPreparedListener,
            ITPPlayerListener.IOnCompletionListener, ITPPlayerListener.IOnInfoListener,
            ITPPlayerListener.IOnErrorListener, ITPPlayerListener.IOnSeekCompleteListener,
            ITPPlayerListener.IOnVideoSizeChangedListener, ITPPlayerListener.IOnSubtitleDataOutListener,
            ITPPlayerListener.IOnVideoFrameOutListener, ITPPlayerListener.IOnAudioFrameOutListener,
            ITPPlayerListener.IOnSnapshotListener, ITPPlayerListener.IOnMediaAssetExpireListener {

        @Override
        public void onPrepared(ITPPlayer iPlayer) {
            listenerHub.onPrepared(ThumbPlayerAdapter.this);
        }


        @Override
        public void onAudioFrameOut(ITPPlayer iPlayer, TPAudioFrameBuffer tpAudioFrameBuffer) {
            listenerHub.onAudioFrameOut(ThumbPlayerAdapter.this, tpAudioFrameBuffer);
        }

        @Override
        public void onCompletion(ITPPlayer iPlayer) {
            listenerHub.onCompletion(ThumbPlayerAdapter.this);
        }

        @Override
        public void onError(ITPPlayer iPlayer, @NonNull TPError tpError) {
            // Only the error type and code are passed on; the two trailing long arguments are
            // always 0.
            listenerHub.onError(ThumbPlayerAdapter.this, tpError.getErrorType(), tpError.getErrorCode(),
                    0L, 0L);
        }

        @Override
        public void onInfo(ITPPlayer iPlayer, int i, @Nullable TPOnInfoParam tpOnInfoParam) {
            listenerHub.onInfo(ThumbPlayerAdapter.this, i, tpOnInfoParam);
        }

        @Override
        public void onMediaAssetExpire(ITPPlayer iPlayer, ITPMediaAssetRequest iTPMediaAssetRequest) {
            listenerHub.onMediaAssetExpire(ThumbPlayerAdapter.this, iTPMediaAssetRequest);
        }

        @Override
        public void onSeekComplete(ITPPlayer iPlayer, long l) {
            // The seek position argument is dropped; listeners only learn that a seek finished.
            listenerHub.onSeekComplete(ThumbPlayerAdapter.this);
        }

        @Override
        public void onSnapshotFailed(ITPPlayer iPlayer, long l, @NonNull TPError tpError) {
            // Only the error code is passed on; the snapshot id is dropped.
            listenerHub.onSnapshotFailed(tpError.getErrorCode());
        }

        @Override
        public void onSnapshotSuccess(ITPPlayer iPlayer, long l, long l1, @NonNull TPVideoFrameBuffer tpVideoFrameBuffer) {
            // The bitmap stays null if toBitmap throws UnsupportedOperationException, and
            // onSnapshotSuccess is still called with null, so snapshot listeners must handle a
            // null bitmap.
            Bitmap bitmap = null;
            try {
                bitmap = tpVideoFrameBuffer.toBitmap();
            } catch (UnsupportedOperationException e) {
                Logger2.printException(logTag, e);
            }

            listenerHub.onSnapshotSuccess(bitmap);
        }

        @Override
        public void onSubtitleDataOut(ITPPlayer iPlayer, TPSubtitleData tpSubtitleData) {
            listenerHub.onSubtitleDataOut(ThumbPlayerAdapter.this, tpSubtitleData);
        }

        @Override
        public void onVideoFrameOut(ITPPlayer iPlayer, TPVideoFrameBuffer tpVideoFrameBuffer) {
            listenerHub.onVideoFrameOut(ThumbPlayerAdapter.this, tpVideoFrameBuffer);
        }

        @Override
        public void onVideoSizeChanged(ITPPlayer iPlayer, int width, int height) {
            listenerHub.onVideoSizeChanged(ThumbPlayerAdapter.this, width, height);
        }
    }
}
