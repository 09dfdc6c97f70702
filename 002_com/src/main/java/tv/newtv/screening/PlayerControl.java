/*
 * Commands a playback engine. ScreeningService2 turns remote JSON commands into these calls, using
 * play for POST requests and the deprecated startPlayback and playLive for type-based messages.
 */
package tv.newtv.screening;

public interface PlayerControl {
    void play(int liveMode, String target, int start,String bitrate,String url);
    void pause();
    void resume();
    void volumeUp();
    void volumeDown();
    void setVolume(float volume);
    void stop();
    void seekBy(int second);
    void seekTo(int second);
    void connect(String ip);
    void disconnect(String ip);
    void setBitrate(String bitrate);

    @Deprecated void startPlayback(String program,int position);
    @Deprecated void playLive(String channel);
}
