/*
 * Listener set through ScreenHttpServer.Builder. The server calls onCommand for GET commands and
 * onPost for POST commands.
 */
package tv.newtv.screening.http;

public interface CommandListener {
    void onImage(String path);

    void onCommand(String path);

    void onVideo(String path);

    void onMusic(String path);

    void onDocument(String path);

    void onPost(String command, String ip);
}
