/* Stand-in for the bug-report upload library's callback (app.bugreport.upload, not served by any
 * registry), as LogUploader and WebViewFragment call it: one answer per upload. */
package app.bugreport.upload;

public interface ResultCallback {
    /**
     * @param success whether the upload went through
     * @param desc    the server's answer, or a note on what happened
     */
    void onResult(boolean success, String desc);
}
