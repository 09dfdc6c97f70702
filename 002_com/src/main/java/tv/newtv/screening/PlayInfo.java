/*
 * Holds media information as a JSONObject; it is the type that PlayerListener.onMediaInfo
 * receives.
 */
package tv.newtv.screening;

import org.json.JSONObject;

public final class PlayInfo {
    public JSONObject json;
    private int flags = 0;
}
