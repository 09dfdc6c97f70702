/*
 * Uploads stored play records in batches. startUpload reads up to 6 unuploaded rows, obtains an
 * access token, converts each row into a StatisticsUpload, serializes the list to JSON and sends
 * it with RecordUploader. A successful batch is marked uploaded and the next batch starts, so the
 * backlog drains batch by batch until the query comes back empty. The isUploading flag keeps at
 * most one batch in flight, and each shown callback resets it. callUploadRecord is the entry point
 * and runs an upload either now or only once a minute has passed since the last success.
 */
package com.ximalaya.tv.sdk.helper.play.uploader;

import android.content.Context;

import androidx.annotation.Keep;

import com.jaltalor.platform.utils.GsonHelper;
import com.jaltalor.platform.utils.Logger;
import com.renrofen.gson.annotations.SerializedName;
import com.ximalaya.tv.sdk.converter.Converter;
import com.ximalaya.tv.sdk.playable.PlayableConverter;
import com.ximalaya.tv.sdk.http.bean.album.recoder.PlayRecordTable;
import com.ximalaya.tv.sdk.http.bean.album.recoder.PlayerUploadTriggerListener;
import com.ximalaya.tv.sdk.viewmodel.AccessTokenManager;

import java.util.List;

/**
 * 描述:上报播放记录
 */

@Keep
public class UploadListenerImpl implements PlayerUploadTriggerListener {
    /**
     * Set before requesting a token and cleared in each token or upload callback; while true,
     * further startUpload calls return at once.
     */
    private boolean isUploading = false;
    private int errorTimer = 0;
    private RecordCacheHelper cacheHelper;
    /**
     * Time of the last successful upload in milliseconds. It starts at 0, so the first timed call
     * always passes the one-minute check.
     */
    private long lastUploadServiceTime;


    public UploadListenerImpl(Context context) {
        cacheHelper = RecordCacheHelper.getInstance(context.getApplicationContext());
    }


    @Keep
    public class StatisticsUpload {
        @SerializedName("track_id")
        public String track_id;

        @SerializedName("duration")
        public int duration;

        @SerializedName("played_secs")
        public int played_secs;

        @SerializedName("started_at")
        public long started_at;

        @SerializedName("play_type")
        public int play_type;

        @SerializedName("name")
        public String name;

        @SerializedName("originAlbumId")
        public String originAlbumId;

        @SerializedName("albumName")
        public String albumName;

        public StatisticsUpload(PlayRecordTable table) {
            this.track_id = table.getTrackId();
            this.duration = table.getDuration();
            this.played_secs = table.getPlayedSecs();
            this.started_at = table.getStartedAt();
            this.play_type = parsePlayType(table.getPlayType());
            this.name = table.getTitle();
            this.originAlbumId = table.getAlbumId();
            this.albumName = table.getAlbumTitle();
            if (isFmType(table)) {
                // FM records report the album id as the track id
                this.track_id = table.getAlbumId();
                this.originAlbumId = "0";
            }
        }


    }

    private boolean isFmType(PlayRecordTable table) {
        return table.getPlayType() == 0x11;
    }


    private void startUpload(String funcName) {
        if (isUploading) {
            return;
        }

        // Batches hold at most 6 rows, and an empty result returns before isUploading is set.
        final List<PlayRecordTable> records = cacheHelper.queryUnuploaded(6);
        Logger.d("UploadListenerImpl", "startUpload() size = ", records.size(), "   tag = " + funcName);
        if (records.isEmpty()) {
            return;
        }

        isUploading = true;
        AccessTokenManager.getInstance().obtainAccessToken(null, new AccessTokenManager.AccessTokenCallback() {
            @Override
            public void onSuccess(String token) {
                uploadPlayRecord(token, records);
            }

            @Override
            public void onFailure(Exception exception) {
                isUploading = false;
            }
        });
    }

    private void uploadPlayRecord(String token, final List<PlayRecordTable> records) {
        List<StatisticsUpload> uploads = PlayableConverter.convertAll(new Converter<PlayRecordTable, StatisticsUpload>() {
            @Override
            public StatisticsUpload convert(PlayRecordTable mapper) {
                return new StatisticsUpload(mapper);
            }
        }, records);
        final String trackRecords = GsonHelper.toJson(uploads);
        if (Logger.MODE_DEVELOPER) {
            Logger.v("UploadListenerImpl", "startUpload() trackRecords = " + trackRecords);
        }

        RecordUploader.upload(token, trackRecords, new RecordUploader.UploadCallback() {
            @Override
            public void onUploadFailure(boolean isNetError, String message) {
                isUploading = false;
                Logger.d("UploadListenerImpl", "startUpload() onUploadFailure() isNetError = ", isNetError, "      ", message);
                if (!isNetError) {
                    // A non-network failure marks the batch's id range as failed. A network error
                    // leaves the rows untouched so a later call can pick them up again.
                    int minId = records.get(0).getId();
                    int maxId = records.get(records.size() - 1).getId();
                    cacheHelper.markUploadFailed(minId, maxId);
                    Logger.d("UploadListenerImpl", "startUpload() onUploadFailure() minId =", minId, "   maxId =", maxId);
                }
            }

            @Override
            public void onUploadSuccess() {
                lastUploadServiceTime = System.currentTimeMillis();
                isUploading = false;
                Logger.d("UploadListenerImpl", "startUpload() onUploadSuccess");
                // The range runs from the first row's id to the last row's id, so it covers
                // exactly this batch only when the query returns rows in ascending id order.
                int minId = records.get(0).getId();
                int maxId = records.get(records.size() - 1).getId();
                cacheHelper.markUploaded(minId, maxId);
                // Chains to the next batch; the chain ends when the query comes back empty, the
                // token request fails or an upload fails.
                startUpload("onUploadSuccess()");
            }
        });
    }


    @Override
    public void callUploadRecord(boolean isImmediately, PlayRecordTable... tables) {
        Logger.v("UploadListenerImpl", "callUploadRecord() isImmediately = " + isImmediately);
        if (isImmediately) {
            errorTimer = 0;
            startUpload("isImmediately");
        } else {
            long cur = System.currentTimeMillis();
            if (cur - lastUploadServiceTime > 60000L) {
                errorTimer = 0;
                startUpload("Time");
            }
        }
    }


    /**
     * Only 1 passes through; any other value, including the FM type 0x11, is reported as 0.
     */
    private byte parsePlayType(byte t) {
        switch (t) {
            case 1:
                return 1;
            default:
                return 0;
        }
    }
}
