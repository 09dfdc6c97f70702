/* Stand-in for the Huan ijk player wrapper SDK (dradelor.sdk.support.player.ijk, missing from the repo, not served): thin layer over the ijkplayer stand-in. */
package dradelor.sdk.support.player.ijk.player.huan.depend.proxy;

import android.graphics.Rect;

import tv.danmaku.ijk.media.player.IjkTimedText;

public class ProxyTimeText {
    private final IjkTimedText timedText;

    public ProxyTimeText(IjkTimedText timedText) {
        this.timedText = timedText;
    }

    public String getText() {
        return timedText == null ? null : timedText.getText();
    }

    public Rect getBounds() {
        return timedText == null ? null : timedText.getBounds();
    }
}
