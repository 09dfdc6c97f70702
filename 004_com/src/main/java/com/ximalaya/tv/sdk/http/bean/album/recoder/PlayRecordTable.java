/*
 * Describes one row of a play history table: its column names, the byte codes for play type and
 * upload state, and a bean holding one record's values. toContentValues copies a record's fields
 * into an Android ContentValues keyed by those column names, ready for a database insert or
 * update. The column constants are the shared contract between this mapping and any code that
 * queries the table, so renaming a constant changes the column that gets written.
 */
package com.ximalaya.tv.sdk.http.bean.album.recoder;

import android.content.ContentValues;

public class PlayRecordTable {

  /**
   * Codes kept in playType; 17 still fits in a signed byte, whose range tops out at 127.
   */
  public static final byte PLAY_TYPE_FM_ONLINE = 17;
  public static final byte PLAY_TYPE_OFFLINE = 1;
  public static final byte PLAY_TYPE_ONLINE = 0;
  /**
   * Codes kept in uploadState; nothing here stops other byte values from being set.
   */
  public static final byte UPLOAD_STATE_FAILURE = 2;
  public static final byte UPLOAD_STATE_FALSE = 0;
  public static final byte UPLOAD_STATE_TRUE = 1;
  public static final String TABLE_NAME = "PlayRecordTable";
  public static final String ALBUM_TITLE = "albumTitle";
  public static final String IMG_URL = "imgUrl";
  public static final String PLAY_TYPE = "playType";
  public static final String DURATION = "duration";
  public static final String FILE_SIZE = "fileSize";
  /**
   * Declared as a column but never written by toContentValues, and the same holds for the five
   * reserve columns below.
   */
  public static final String ID = "_id";
  public static final String URL = "url";
  public static final String TRACK_ID = "trackId";
  public static final String ALBUM_ID = "albumId";
  public static final String PLAYED_SECS = "playedSecs";
  public static final String STARTED_AT = "startedAt";
  public static final String UPLOAD_STATE = "uploadState";
  public static final String TITLE = "title";
  public static final String TRACK_TOTAL = "trackTotal";
  public static final String ARTIST = "artist";
  public static final String RESERVE_TEXT_1 = "reserveText1";
  public static final String RESERVE_TEXT_2 = "reserveText2";
  public static final String RESERVE_TEXT_3 = "reserveText3";
  public static final String RESERVE_INT_1 = "reserveInt1";
  public static final String RESERVE_INT_2 = "reserveInt2";

  /**
   * 返回播放记录
   */
  public static ContentValues toContentValues(PlayRecordTable bean) {
    // Puts exactly fourteen columns, one per track field; id and the reserve columns are left out,
    // so the resulting values never set _id. A null bean throws NullPointerException at the first
    // getter call. String fields that are null are put as null values, and the two byte fields go
    // in through the Byte overload.
    ContentValues contentValues = new ContentValues();
    contentValues.put(TRACK_ID, bean.getTrackId());
    contentValues.put(ALBUM_ID, bean.getAlbumId());
    contentValues.put(DURATION, bean.getDuration());
    contentValues.put(PLAYED_SECS, bean.getPlayedSecs());
    contentValues.put(STARTED_AT, bean.getStartedAt());
    contentValues.put(PLAY_TYPE, bean.getPlayType());
    contentValues.put(UPLOAD_STATE, bean.getUploadState());
    contentValues.put(TITLE, bean.getTitle());
    contentValues.put(TRACK_TOTAL, bean.getTrackTotal());
    contentValues.put(FILE_SIZE, bean.getFileSize());
    contentValues.put(ARTIST, bean.getArtist());
    contentValues.put(URL, bean.getUrl());
    contentValues.put(IMG_URL, bean.getImgUrl());
    contentValues.put(ALBUM_TITLE, bean.getAlbumTitle());
    return contentValues;
  }

  private String albumId;   //专辑id
  private String albumTitle;  //专辑标题
  private String artist;   //主播名
  private String imgUrl;   //专辑的图片的url
  private String title;    //声音的标题
  private String trackId;  //声音的id
  private String url;      //声音的url
  private int duration;    //声音总的时长
  private int fileSize;    //文件的大小
  /**
   * Readable only through getId; toContentValues does not copy it.
   */
  private int id;          //数据库中的id
  private int playedSecs;  //播放了多少时长(秒）
  private int trackTotal;  //专辑总的音频数量
  /**
   * Defaults to 0, which matches PLAY_TYPE_ONLINE.
   */
  private byte playType;   //播放类型，0是在线播放，1是离线下载播放(参见上面的值)
  /**
   * Starts at UPLOAD_STATE_FALSE, so a new record counts as not uploaded until setUploadState
   * changes it.
   */
  private byte uploadState = 0;//上传状态(参照上面的值）
  /**
   * Stored under the startedAt column as a long; this class does not fix its unit.
   */
  private long startedAt;

  public String getAlbumId() {
    return this.albumId;
  }

  public String getAlbumTitle() {
    return this.albumTitle;
  }

  public String getArtist() {
    return this.artist;
  }

  public int getDuration() {
    return this.duration;
  }

  public int getFileSize() {
    return this.fileSize;
  }

  public int getId() {
    return this.id;
  }

  public String getImgUrl() {
    return this.imgUrl;
  }

  public byte getPlayType() {
    return this.playType;
  }

  public int getPlayedSecs() {
    return this.playedSecs;
  }

  public long getStartedAt() {
    return this.startedAt;
  }

  public String getTitle() {
    return this.title;
  }

  public String getTrackId() {
    return this.trackId;
  }

  public int getTrackTotal() {
    return this.trackTotal;
  }

  public byte getUploadState() {
    return this.uploadState;
  }

  public String getUrl() {
    return this.url;
  }

  public void setAlbumId(String albumId) {
    this.albumId = albumId;
  }

  public void setAlbumTitle(String albumTitle) {
    this.albumTitle = albumTitle;
  }

  public void setArtist(String artist) {
    this.artist = artist;
  }

  public void setDuration(int duration) {
    this.duration = duration;
  }

  public void setFileSize(int fileSize) {
    this.fileSize = fileSize;
  }

  public void setId(int id) {
    this.id = id;
  }

  public void setImgUrl(String imgUrl) {
    this.imgUrl = imgUrl;
  }

  public void setPlayType(byte playType) {
    this.playType = playType;
  }

  public void setPlayedSecs(int playedSecs) {
    this.playedSecs = playedSecs;
  }

  public void setStartedAt(long startedAt) {
    this.startedAt = startedAt;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public void setTrackId(String trackId) {
    this.trackId = trackId;
  }

  public void setTrackTotal(int trackTotal) {
    this.trackTotal = trackTotal;
  }

  /**
   * Takes any byte without checking it against the three upload state codes.
   */
  public void setUploadState(byte uploadState) {
    this.uploadState = uploadState;
  }

  public void setUrl(String url) {
    this.url = url;
  }
}
