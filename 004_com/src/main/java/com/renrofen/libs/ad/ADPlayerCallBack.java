/*
 * Receives ad playback progress (position and total duration) and a notice when playback
 * completes.
 */
package com.renrofen.libs.ad;

public interface ADPlayerCallBack {
    /*
     * 播放的时候会触发这个回调取得实时时间
     */
    void onTimeAD(final int position, final int totalDuration);

    /*
     * 当播放结束的时候会触发这个回调
     */
    void videoPlayComplete();
}
