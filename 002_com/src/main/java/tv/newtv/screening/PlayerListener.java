/*
 * Callbacks through which a player reports buffering, start, resume, progress, seeks, volume,
 * errors, completion, release and media info.
 */
package tv.newtv.screening;

public interface PlayerListener{
    void onBuffering();
    void onPlay();
    void onProgress(long currentTime, long duration);
    void onSeekComplete(int seekValue);
    void onVolumeChanged(float volume);
    void onError(ErrorInfo errorInfo);
    void onFailure(ErrorInfo errorInfo);
    void onComplete();
    void onRelease();
    void onMediaInfo(PlayInfo extra);
    void onResume();
}
