package com.renrofen.tinkers.listener;

/**
 * Events a patch download or install reports. PatchListenerProvider implements this and relays
 * each call to PatchCallback.
 */
public interface PatchListener {
    public void onDownloadProgress(long current);

    public void onDownloadStart();

    public void onApplyFailure(String msg);

    public void onApplySuccess(String msg);

    public void onDownloadFailure(String msg);

    public void onDownloadSuccess(String url);

    /** The installed patch was removed (the server asked to roll back). */
    public void onCleanPatch();


}
