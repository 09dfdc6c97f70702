/* Stand-in for a missing part of the Tencent TVK player SDK (not served by any registry): the player's request settings, the timeout of a picture request. */
package app.config;

public class PreviewItem {
    private static final PreviewItem INSTANCE = new PreviewItem();

    public static PreviewItem getInstance() {
        return INSTANCE;
    }

    /** Milliseconds. */
    public int getTimeout() {
        return 15000;
    }
}
