/*
 * Captures one play session per track as a PlayRecordTable. onRecordStart fills a pending record
 * from the Playable, and onRecordSave adds the listened and total seconds, stores the record
 * through RecordCacheHelper and then clears it. The save result is passed to UploadListenerImpl,
 * which decides whether an upload runs at once. Calls are expected to pair start then save, and a
 * save with no pending record does nothing. Construction also triggers an immediate upload of any
 * stored records.
 */
package com.ximalaya.tv.sdk.helper.play.uploader;

import android.content.Context;

import androidx.annotation.Keep;

import com.jaltalor.platform.player.audio.core.plugin.Recorder;
import com.jaltalor.platform.player.audio.core.local.PlayerService;
import com.jaltalor.platform.player.audio.entity.Playable;
import com.jaltalor.platform.utils.Logger;
import com.jaltalor.platform.utils.NumberUtil;
import com.ximalaya.tv.sdk.http.bean.album.recoder.PlayRecordTable;
import com.ximalaya.tv.sdk.http.bean.album.recoder.PlayerUploadTriggerListener;

@Keep
public class PlayRecordableImpl implements Recorder {

    /**
     * Album id that marks a playable as unrecordable; onRecordStart skips such items.
     */
    public static final String INVALID_ALBUM_ID = "-1";

    private final RecordCacheHelper cacheHelper;
    /**
     * Pending record between onRecordStart and onRecordSave; null when no session is being
     * tracked.
     */
    private PlayRecordTable recordTable;
    private PlayerUploadTriggerListener uploadTriggerListener;

    @Keep
    public PlayRecordableImpl(Context context) {
        cacheHelper = RecordCacheHelper.getInstance(context);
        uploadTriggerListener = new UploadListenerImpl(context);
        uploadTriggerListener.callUploadRecord(true);
    }

    /**
     * Returns false without storing when the duration is zero, and also when the insert returns
     * -1; otherwise returns true.
     */
    private boolean saveRecordTable(PlayRecordTable recordTable) {
        final int duration = recordTable.getDuration();
        if (duration == 0) {
            Logger.w("PlayRecordableImpl", "saveRecordTable() failure ", recordTable.getTitle(), "   getDuration = 0");
            return false;
        }

        long row = cacheHelper.insert(recordTable);
        if (row == -1) {
            return false;
        }
        return true;
    }

    @Override
    public void onRecordSave(int durationInSecs, int playedSeconds, boolean isValid) {
        if (!isValid) {
            return;
        }

        Logger.d("PlayRecordableImpl", "onRecordSave() playTimeTotal = " + durationInSecs + "   progress = " + playedSeconds);
        if (recordTable != null) {
            recordTable.setPlayedSecs(playedSeconds);
            recordTable.setDuration(durationInSecs);

            boolean result = saveRecordTable(recordTable);
            if (null != uploadTriggerListener) {
                // Passing the save result as isImmediately means a stored record uploads at once.
                // A failed save only uploads if the last successful upload is over a minute old.
                uploadTriggerListener.callUploadRecord(result, recordTable);
            }

            if (!result) {
                Logger.w("PlayRecordableImpl", "onRecordSave() " + recordTable.getTitle() + "   save database failure!!!");
            }
            // Clearing stops a repeated save call from storing the same session twice.
            recordTable = null;
        }
    }

    @Override
    public void onRecordStart(Playable p, boolean isAutoPlay) {
        if (PlayerService.getInstance() != null && PlayerService.getPlaylistManager().getPlayType() != 9) {
            //说明不是sdk的单个播放
            if (INVALID_ALBUM_ID.equals(p.getAlbumId())) {
                Logger.d("PlayRecordableImpl", "onRecordStart() can not record. title = ", p.getTitle());
                return;
            }

            if (!NumberUtil.isInteger(p.getId())) {
                Logger.w("PlayRecordableImpl", "onRecordStart() can not record. title = ", p.getTitle(), "   playable.getId() = ", p.getId());
                return;
            }
            Logger.d("PlayRecordableImpl", "onRecordStart() title = ", p.getTitle());
            recordTable = new PlayRecordTable();

            recordTable.setTrackId(p.getId());
            recordTable.setAlbumId(p.getAlbumId());
            recordTable.setStartedAt(System.currentTimeMillis());
            // Auto-play is stored as play type 1 and manual play as 0. New records start with
            // upload state 0.
            recordTable.setPlayType((byte) (isAutoPlay ? 1 : 0));
            recordTable.setUploadState((byte) 0);
            recordTable.setTitle(p.getTitle());
            recordTable.setTrackTotal(p.getDuration());
            recordTable.setFileSize(p.getSize());
            recordTable.setArtist(p.getArtist());
            recordTable.setUrl(p.getUrl());
            recordTable.setImgUrl(p.getImgUrl());
            recordTable.setAlbumTitle(p.getAlbumTitle());
        } else {
            Logger.v("PlayRecordableImpl onRecordStart() isUserSdkMode");
        }
    }
}
