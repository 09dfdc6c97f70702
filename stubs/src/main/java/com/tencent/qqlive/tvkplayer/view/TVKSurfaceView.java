/* Stand-in for the Tencent TVK player SDK (not served by any registry): the player's display surface; it remembers the secure flag last set on it. */
package com.tencent.qqlive.tvkplayer.view;

import android.content.Context;

public class TVKSurfaceView extends TVKSurfaceViewBase {
    private boolean lastSecureState;

    public TVKSurfaceView(Context context) {
        super(context);
    }

    public boolean getLastSecureState() {
        return lastSecureState;
    }

    @Override
    public void setSecure(boolean isSecure) {
        lastSecureState = isSecure;
        super.setSecure(isSecure);
    }
}
