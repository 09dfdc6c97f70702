/*
 * Callback carrying a total size, the amount cached and a percentage.
 */
package com.renrofen.host.update.bean;

public interface ProgressListener {
    void onProgressChange(long totalSize, long cached, float percent);
}
