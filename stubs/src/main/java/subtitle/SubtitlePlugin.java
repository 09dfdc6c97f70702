/* Stand-in for the Tencent TVK player SDK's subtitle plugin (its subtitle renderer is not served by any registry): a player event listener on the video's container that shows no subtitles. */
package subtitle;

import android.content.Context;
import android.view.ViewGroup;

import com.tencent.qqlive.tvkplayer.plugin.EventListener;

public class SubtitlePlugin implements EventListener {
    private final ViewGroup container;

    public SubtitlePlugin(Context context, ViewGroup container) {
        this.container = container;
    }

    @Override
    public void onEvent(int eventCode, int infoCode, int extraCode, String message, Object content) {
        // no subtitle renderer here: nothing is drawn on the container
    }
}
