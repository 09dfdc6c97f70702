/*
 * Declares the control surface of a screening player: connecting to a device, playing, pausing,
 * resuming, stopping, seeking and skipping, volume and navigation keys, reporting video,
 * play-state and session information, and disconnecting. setChannel and sendCommand are marked
 * deprecated; sendAction takes the same parameters as sendCommand.
 */
package tv.newtv.screening;

public interface ScreeningPlayerControl {
    void connectDevice(String deviceName, String controlUrl, int screeningType);

    @Deprecated
    void setChannel(String channel);

    void play(String link);

    void reportVideoInfo(int errorCode, String errorMessage, int duration, String className, String packageName);

    void pause();

    void resume();

    void reportPlayState(int playState, String link, int startPoint, String className, String packageName);

    void stop();

    void seekTo(int progress);

    void skipBy(int progress);

    void reportSessionInfo(int statusCode, String reportEventName, String extraCode, String className, String packageName, String deviceId);

    void onVolumeChanged(float percentage);

    void playUrl(String videoUrl, int seekPosition);

    void goHome();

    void goBack();

    @Deprecated
    void sendCommand(String action, int volume);

    void sendAction(String action, int volume);

    void disconnect();
}
