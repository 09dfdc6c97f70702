package com.renrofen.plugin.details.update;

/**
 * 文件下载监听。
 */
public interface DownloadProgressListener {
    /**
     * 文件下载进度
     *
     * @param currentBytes 当前下载大小
     * @param totalBytes   总文件大小
     * @param percent      文件下载百分比
     */
    void onProgress(long currentBytes, long totalBytes, float percent);
}
