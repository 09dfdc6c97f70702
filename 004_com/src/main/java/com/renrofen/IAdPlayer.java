/*
 * Contract for an ad player that takes a source and a total time, plays, reports through a
 * callback, and is released.
 */
package com.renrofen;

import com.renrofen.libs.ad.ADPlayerCallBack;

public interface IAdPlayer {

    void setDataSource(String source);

    void play();

    void release();

    boolean isVisible();

    void setCallback(ADPlayerCallBack adPlayerCallBack);

    void setTotalTime(int mTotalTime);
}
