/*
 * Callback that HttpFileServer invokes for /postCommand requests: onCommand for GET and
 * onPostCommand for POST.
 */
package tv.newtv.screening.http;

public interface CommandListener {
    void onCommand(String command);

    void onPostCommand(String command, String postUrl);

}
