/*
 * Callbacks for a screen-casting controller: connecting by IP and port, playback control, volume,
 * seeking, and starting playback from a URL or from CMS content ids.
 */
package tv.newtv.screening;

public interface ControllerListener {
    void connect(String ip, int port);
    void disConnect(String ip, int port);
    void pause();
    void stop();
    void resume();
    void addVolume();
    void subVolume();
    void onKeyHome();
    void onVolumeChanged(float volume);
    void seekTo(int msec);
    void seek(int position);
    void setBitrate(String bitrate);
    void play(int startTime,   String url, int contentType, String extra, String type);
    void playCMS(int contentType, String contentId, String source, String actionType, String assetType, String focusId);
    /**
     * Still abstract, so every implementation must provide it.
     */
    @Deprecated
    void startVod(String urlPath, int startTime);
    @Deprecated
    void startLive(String urlPath);
}
