package com.renrofen.tinkers.listener;

/**
 * Same methods as PatchListener. This is the side a caller registers through
 * PatchListenerProvider.
 */
public interface PatchCallback {
    public void onDownloadProgress(long current);

    public void onDownloadStart();

    public void onApplyFailure(String msg);

    public void onApplySuccess(String msg);

    public void onDownloadFailure(String msg);

    public void onDownloadSuccess(String url);

    /** The installed patch was removed (the server asked to roll back). */
    public void onCleanPatch();

}
