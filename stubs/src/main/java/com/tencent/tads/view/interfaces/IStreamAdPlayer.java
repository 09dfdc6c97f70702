/* Stand-in for the Tencent TADS ad SDK (not served by any registry): a plain stand-in that never has an ad. */
package com.tencent.tads.view.interfaces;

import android.view.View;

public interface IStreamAdPlayer {
    void setVideoUrl(String url);

    void setVid(String vid);

    void setLoop(boolean loop);

    void setAnchor(View anchor);

    void setOnStartListener(Runnable listener);

    void setOnStopListener(Runnable listener);

    void start();

    void stop();

    void pause();

    void resume();

    long getProgressMills();

    long getDurationMills();
}
