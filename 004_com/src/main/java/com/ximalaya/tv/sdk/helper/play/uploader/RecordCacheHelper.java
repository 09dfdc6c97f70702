package com.ximalaya.tv.sdk.helper.play.uploader;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ximalaya.tv.sdk.http.bean.album.recoder.PlayRecordTable;

import java.util.ArrayList;
import java.util.List;

/**
 * The play records waiting for upload, in the SDK's own database (table PlayRecordTable, columns
 * named by the bean): the recorder inserts one per played track, the uploader takes the oldest
 * ones not uploaded yet and marks each batch uploaded or failed by its id range.
 */
public class RecordCacheHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "xima_play_record.db";
    private static volatile RecordCacheHelper instance;

    public static RecordCacheHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (RecordCacheHelper.class) {
                if (instance == null) {
                    instance = new RecordCacheHelper(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    private RecordCacheHelper(Context context) {
        super(context, DB_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + PlayRecordTable.TABLE_NAME + " ("
                + PlayRecordTable.ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + PlayRecordTable.TRACK_ID + " TEXT, " + PlayRecordTable.ALBUM_ID + " TEXT, "
                + PlayRecordTable.DURATION + " INTEGER, " + PlayRecordTable.PLAYED_SECS + " INTEGER, "
                + PlayRecordTable.STARTED_AT + " INTEGER, " + PlayRecordTable.PLAY_TYPE + " INTEGER, "
                + PlayRecordTable.UPLOAD_STATE + " INTEGER, " + PlayRecordTable.TITLE + " TEXT, "
                + PlayRecordTable.TRACK_TOTAL + " INTEGER, " + PlayRecordTable.FILE_SIZE + " INTEGER, "
                + PlayRecordTable.ARTIST + " TEXT, " + PlayRecordTable.URL + " TEXT, "
                + PlayRecordTable.IMG_URL + " TEXT, " + PlayRecordTable.ALBUM_TITLE + " TEXT, "
                + PlayRecordTable.RESERVE_TEXT_1 + " TEXT, " + PlayRecordTable.RESERVE_TEXT_2 + " TEXT, "
                + PlayRecordTable.RESERVE_TEXT_3 + " TEXT, " + PlayRecordTable.RESERVE_INT_1 + " INTEGER, "
                + PlayRecordTable.RESERVE_INT_2 + " INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** The new row's id, or -1 when it was not stored. */
    public long insert(PlayRecordTable record) {
        try {
            return getWritableDatabase().insert(PlayRecordTable.TABLE_NAME, null, PlayRecordTable.toContentValues(record));
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /** The oldest records not uploaded yet, at most limit of them, in ascending id order. */
    public List<PlayRecordTable> queryUnuploaded(int limit) {
        List<PlayRecordTable> records = new ArrayList<>();
        try (Cursor c = getReadableDatabase().query(PlayRecordTable.TABLE_NAME, null,
                PlayRecordTable.UPLOAD_STATE + " = ?", new String[]{String.valueOf(PlayRecordTable.UPLOAD_STATE_FALSE)},
                null, null, PlayRecordTable.ID + " ASC", String.valueOf(limit))) {
            while (c.moveToNext()) {
                PlayRecordTable r = new PlayRecordTable();
                r.setId(c.getInt(c.getColumnIndexOrThrow(PlayRecordTable.ID)));
                r.setTrackId(c.getString(c.getColumnIndexOrThrow(PlayRecordTable.TRACK_ID)));
                r.setAlbumId(c.getString(c.getColumnIndexOrThrow(PlayRecordTable.ALBUM_ID)));
                r.setDuration(c.getInt(c.getColumnIndexOrThrow(PlayRecordTable.DURATION)));
                r.setPlayedSecs(c.getInt(c.getColumnIndexOrThrow(PlayRecordTable.PLAYED_SECS)));
                r.setStartedAt(c.getLong(c.getColumnIndexOrThrow(PlayRecordTable.STARTED_AT)));
                r.setPlayType((byte) c.getInt(c.getColumnIndexOrThrow(PlayRecordTable.PLAY_TYPE)));
                r.setUploadState((byte) c.getInt(c.getColumnIndexOrThrow(PlayRecordTable.UPLOAD_STATE)));
                r.setTitle(c.getString(c.getColumnIndexOrThrow(PlayRecordTable.TITLE)));
                r.setTrackTotal(c.getInt(c.getColumnIndexOrThrow(PlayRecordTable.TRACK_TOTAL)));
                r.setFileSize(c.getInt(c.getColumnIndexOrThrow(PlayRecordTable.FILE_SIZE)));
                r.setArtist(c.getString(c.getColumnIndexOrThrow(PlayRecordTable.ARTIST)));
                r.setUrl(c.getString(c.getColumnIndexOrThrow(PlayRecordTable.URL)));
                r.setImgUrl(c.getString(c.getColumnIndexOrThrow(PlayRecordTable.IMG_URL)));
                r.setAlbumTitle(c.getString(c.getColumnIndexOrThrow(PlayRecordTable.ALBUM_TITLE)));
                records.add(r);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return records;
    }

    public void markUploaded(int minId, int maxId) {
        markState(minId, maxId, PlayRecordTable.UPLOAD_STATE_TRUE);
    }

    public void markUploadFailed(int minId, int maxId) {
        markState(minId, maxId, PlayRecordTable.UPLOAD_STATE_FAILURE);
    }

    private void markState(int minId, int maxId, byte state) {
        ContentValues values = new ContentValues();
        values.put(PlayRecordTable.UPLOAD_STATE, state);
        try {
            getWritableDatabase().update(PlayRecordTable.TABLE_NAME, values,
                    PlayRecordTable.ID + " >= ? AND " + PlayRecordTable.ID + " <= ?",
                    new String[]{String.valueOf(minId), String.valueOf(maxId)});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
