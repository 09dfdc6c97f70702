/*
 * Contract for an ad video player: give it a source, callback and total time, then play, pause,
 * resume and release it.
 */
package com.renrofen;

import com.renrofen.libs.ad.ADPlayerCallBack;

public interface AdPlayer {

    void play();

    void pausePlay();

    void resumePlay();

    void release();

    boolean isPlaying();

    boolean isVisible();

    void setDataSource(String url);

    void setCallback(ADPlayerCallBack callback);

    void setTotalTime(int totalTime);
}
