/*
 * Static helpers that turn a user id, a Content and a Bundle of extras into ContentValues and
 * where conditions on a named table, attach them to a DbOperation from DbManager and run it. Every
 * method except clearTable wraps the caller's callback. On code 0 the wrapper posts, via
 * MainLooper with a 500 delay, a write of System.currentTimeMillis() to one key of the "User"
 * SharedPreferences. It then forwards the code and result whatever the code was. The keys pair the
 * methods: subcribe_update for deleteByUserAndContent and addSubscribe (post id 39313),
 * collect_update for removeCollect and putCollect (39314), and history_update for putHistory and
 * removeHistory (39315). attention_update and carousel_update are written through
 * AttentionUpdateCallback and CarouselUpdateCallback.
 */
package com.renrofen.plugin.usercenter.util;

import android.content.ContentValues;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.renrofen.cms.bean.Content;
import com.renrofen.libs.MainLooper;
import com.renrofen.libs.db.DBCallback;
import com.renrofen.libs.db.DbManager;
import com.renrofen.libs.db.DbOperation;
import com.renrofen.libs.db.SelectionBuilder;
import com.renrofen.plugin.usercenter.v2.TimeUtil;

/**
 * 数据库的增删改查
 */
public final class UserRecordDbUtil {


    /**
     * Builds an operation from DbManager.forQuery on tableName whose selection matches both
     * _content_id and _user_id, so only that user's row for that content is picked; content is
     * compared against _content_id as given.
     */
    public static void deleteByUserAndContent(
            String userId,
            final String content,
            final DBCallback<String> callback, String tableName) {
        DbOperation operation = DbManager.forQuery(tableName)
                .getSelectionBuilder()
                .whereEquals("_content_id", content)
                .whereEquals("_user_id", userId)
                .getOwner();
        operation.callback = new DBCallback<String>() {
            @Override
            public void onResult(int code, String obj) {
                if (code == 0) {
                    // the subscribe timestamp is written by a second delayed post
                    MainLooper.get().postSingleDelayed(39313, new Runnable() {
                        @Override
                        public void run() {
                            // Both posts use id 39313 with a 500 delay, so on success the
                            // timestamp write follows two delays in sequence, later than the
                            // single post that addSubscribe makes with the same id.
                            MainLooper.get().postSingleDelayed(39313, new Runnable() {
                                @Override
                                public void run() {
                                    SharedPreferences sp = com.qihoo360.replugin.c.b.getSharedPreferences("User", 0);
                                    sp.edit().putLong("subcribe_update", System.currentTimeMillis()).apply();
                                }
                            }, 500);
                        }
                    }, 500);
                }
                // Runs for every code, failures included, after the timestamp write has only been
                // scheduled.
                if (callback != null) {
                    callback.onResult(code, obj);
                }
            }
        };
        operation.execute();
    }

    /**
     * content and bundle must be non-null: the log line reads content first, and bundle.getString
     * is called without a check. Optional fields are put only when present, so absent columns are
     * left out of the values rather than set to empty.
     */
    public static void addSubscribe(String user, Content content, Bundle bundle, final DBCallback<String> callback, String tableName) {

        ContentValues contentValues = new ContentValues();
        Log.d("sub", "addSubcribe contentid : " + content.getContentID());
        if (!TextUtils.isEmpty(content.getContentID())) {
            contentValues.put("_content_id", content.getContentID());
        }
        if (!TextUtils.isEmpty(content.getContentUUID())) {
            contentValues.put("_contentuuid", content.getContentUUID());
        }
        if (content.getContentType() != null) {
            contentValues.put("_contenttype", content.getContentType());
        }
        // Grades that are empty, "0" or "0.0" count as no grade and are left out; for example
        // "8.5" is stored, while "0.0" adds no grade column.
        if (!TextUtils.isEmpty(content.getGrade()) && !TextUtils.equals(content.getGrade(), "0.0") && !TextUtils.equals(content.getGrade(), "0")) {
            contentValues.put("grade", content.getGrade());
        }
        // These four columns are put unconditionally, so a null getter result becomes a null
        // column value.
        contentValues.put("_actiontype", "OPEN_DETAILS");
        contentValues.put("_imageurl", content.getVImage());
        contentValues.put("_title_name", content.getTitle());
        contentValues.put("_user_id", user);
        if (!TextUtils.isEmpty(content.getRecentNum())) {
            contentValues.put("_episode_num", content.getRecentNum());
        }
        if (!TextUtils.isEmpty(content.getSeriesSum())) {
            contentValues.put("_total_count", content.getSeriesSum());
        }
        if (!TextUtils.isEmpty(content.getRecentMsg())) {
            contentValues.put("_recent_msg", content.getRecentMsg());
        }
        // A caller-supplied _update_time string wins; only when the bundle has none, or an empty
        // one, is TimeUtil's current time used.
        String time = bundle.getString("_update_time");
        if (TextUtils.isEmpty(time)) {
            contentValues.put("_update_time", TimeUtil.getInstance().currentTimeMillis());
        } else {
            contentValues.put("_update_time", time);
        }

        // The values are attached to an operation from DbManager.forDelete(tableName), with no
        // where clause added.
        DbOperation operation = DbManager.forDelete(tableName);
        operation.values = contentValues;
        operation.callback = new DBCallback<String>() {
            @Override
            public void onResult(int code, String obj) {
                // On success subcribe_update is written once, after a single 500 delay with post
                // id 39313.
                if (code == 0) {
                    MainLooper.get().postSingleDelayed(39313, new Runnable() {
                        @Override
                        public void run() {
                            SharedPreferences sp = com.qihoo360.replugin.c.b.getSharedPreferences("User", 0);
                            sp.edit().putLong("subcribe_update", System.currentTimeMillis()).apply();
                        }
                    }, 500);
                }
                if (callback != null) {
                    callback.onResult(code, obj);
                }
            }
        };
        operation.execute();
    }

    /**
     * Same selection shape as deleteByUserAndContent, matching _user_id and _content_id, but
     * success marks collect_update instead; the code is logged before any other handling.
     */
    public static void removeCollect(
            String userId,
            final String contentID,
            final DBCallback<String> callback, String tableName) {

        Log.d("lxl", "userId : " + userId + ", contentID : " + contentID + ", tableName : " + tableName);
        DbOperation operation = DbManager.forQuery(tableName)
                .getSelectionBuilder()
                .whereEquals("_user_id", userId)
                .whereEquals("_content_id", contentID)
                .getOwner();
        operation.callback = new DBCallback<String>() {
            @Override
            public void onResult(int code, String obj) {
                Log.d("DBUtil", "unCollect code=" + code);
                if (code == 0) {
                    MainLooper.get().postSingleDelayed(39314, new Runnable() {
                        @Override
                        public void run() {
                            SharedPreferences sp = com.qihoo360.replugin.c.b.getSharedPreferences("User", 0);
                            sp.edit().putLong("collect_update", System.currentTimeMillis()).apply();
                        }
                    }, 500);
                }
                if (callback != null) {
                    callback.onResult(code, obj);
                }
            }
        };
        operation.execute();

    }

    /**
     * A null content returns at once without calling callback, so a caller waiting for a result
     * gets none. Unlike addSubscribe, several optional columns are written as empty strings
     * instead of being omitted.
     */
    public static void putCollect(
            String user,
            Content content,
            Bundle bundle,
            final DBCallback<String> callback, String tableName) {
        if (content == null) return;
        ContentValues contentValues = new ContentValues();

        // Identity fields are put without emptiness checks, so null getters become null column
        // values.
        contentValues.put("_contentuuid", content.getContentUUID());
        contentValues.put("_content_id", content.getContentID());
        contentValues.put("_contenttype", content.getContentType());
        contentValues.put("_actiontype", "OPEN_DETAILS");
        contentValues.put("_imageurl", content.getVImage());
        contentValues.put("_title_name", content.getTitle());
        contentValues.put("_user_id", user);
        // _episode_num, _recent_msg and grade fall back to "" when missing, while _total_count is
        // simply left out when empty.
        if (!TextUtils.isEmpty(content.getRecentNum())) {
            contentValues.put("_episode_num", content.getRecentNum());
        } else {
            contentValues.put("_episode_num", "");
        }
        if (!TextUtils.isEmpty(content.getSeriesSum())) {
            contentValues.put("_total_count", content.getSeriesSum());
        }
        if (!TextUtils.isEmpty(content.getRecentMsg())) {
            contentValues.put("_recent_msg", content.getRecentMsg());
        } else {
            contentValues.put("_recent_msg", "");
        }
        if (!TextUtils.isEmpty(content.getGrade()) && !TextUtils.equals(content.getGrade(), "0.0") && !TextUtils.equals(content.getGrade(), "0")) {
            contentValues.put("grade", content.getGrade());
        } else {
            contentValues.put("grade", "");
        }
        // bundle must be non-null here, as getString is called on it directly.
        String time = bundle.getString("_update_time");
        if (TextUtils.isEmpty(time)) {
            contentValues.put("_update_time", TimeUtil.getInstance().currentTimeMillis());
        } else {
            contentValues.put("_update_time", time);
        }


        // As in addSubscribe, the values go to a DbManager.forDelete operation with no selection;
        // only the timestamp key differs.
        DbOperation operation = DbManager.forDelete(tableName);
        operation.values = contentValues;
        operation.callback = new DBCallback<String>() {
            @Override
            public void onResult(int code, String o) {
                Log.d("DBUtil", "putCollect code=" + code);
                if (code == 0) {
                    MainLooper.get().postSingleDelayed(39314, new Runnable() {
                        @Override
                        public void run() {
                            SharedPreferences sp = com.qihoo360.replugin.c.b.getSharedPreferences("User", 0);
                            sp.edit().putLong("collect_update", System.currentTimeMillis()).apply();
                        }
                    }, 500);
                }
                if (callback != null) {
                    callback.onResult(code, o);
                }
            }
        };
        operation.execute();

    }

    /**
     * A null content returns without calling callback. Values come from content and from the
     * bundle keys _play_index, _play_progress, _play_id, _play_position, _update_time and
     * _content_duration, and the row is keyed by the content id resolved below.
     */
    public static void putHistory(
            String user,
            Content content,
            Bundle bundle,
            final DBCallback<String> callback, String tableName) {
        if (content == null) return;
        ContentValues contentValues = new ContentValues();
        if (content.getContentType() != null) {
            contentValues.put("_contenttype", content.getContentType());
        }
        contentValues.put("_actiontype", "OPEN_DETAILS");
        if (!TextUtils.isEmpty(content.getVImage())) {
            contentValues.put("_imageurl", content.getVImage());
        }
        if (!TextUtils.isEmpty(content.getTitle())) {
            contentValues.put("_title_name", content.getTitle());
        }
        // _play_index defaults to 0 when it is absent, empty or the literal string "null". Any
        // other text goes to Integer.parseInt, so a non-numeric value throws NumberFormatException
        // and execute() is never reached. For example "3" gives index 3 and a stored _play_index
        // of "3".
        String playIndex = bundle.getString("_play_index");
        int index = 0;
        if (!TextUtils.isEmpty(playIndex) && !TextUtils.equals(playIndex, "null")) {
            index = Integer.parseInt(playIndex);
        }
        contentValues.put("_play_index", String.valueOf(index));
        if (!TextUtils.isEmpty(content.getGrade()) && !TextUtils.equals(content.getGrade(), "0.0") && !TextUtils.equals(content.getGrade(), "0")) {
            contentValues.put("grade", content.getGrade());
        }
        if (!TextUtils.isEmpty(content.getVideoType())) {
            contentValues.put("_video_type", content.getVideoType());
        }
        String progress = bundle.getString("_play_progress");
        if (!TextUtils.isEmpty(progress)) {
            contentValues.put("_play_progress", progress);
        }
        String contentId = content.getContentID();
        String playId = bundle.getString("_play_id");
        // The bundle's _play_id is put first so that either branch below can overwrite it; if
        // neither does, this value stays.
        contentValues.put("_play_id", playId);
        // For content type "CP" the row is stored under the first id of the pipe-separated
        // CsContentIDs (for example "A|B" gives "A"), retyped as "PS", with the content's own UUID
        // as _play_id. If CsContentIDs is empty, the content id read above stays.
        if ("CP".equals(content.getContentType())) {
            if (!TextUtils.isEmpty(content.getCsContentIDs())) {
                String split[] = content.getCsContentIDs().split("\\|");
                contentId = split[0];
            }
            contentValues.put("_contenttype", "PS");

            contentValues.put("_play_id", content.getContentUUID());
        } else {
            contentId = content.getContentID();
            // Otherwise _play_id is taken from the entry at index in content.getData(), only when
            // index is in range. With five entries, index 2 picks entry 2, while index 5 or -1
            // keeps the bundle value.
            if (index >= 0 && content.getData() != null && index < content.getData().size()) {
                if (content.getData() != null && content.getData().size() != 0) {
                    contentValues.put("_play_id", content.getData().get(index).getContentUUID());
                }
            }
        }
        // contentId is the value chosen by the branch above, and the same value feeds the
        // operation's selection below, so the stored id and the where clause agree.
        contentValues.put("_content_id", contentId);
        // _play_position and _content_duration are copied from the bundle as is, and are null when
        // the key is missing.
        contentValues.put("_play_position", bundle.getString("_play_position"));
        contentValues.put("_contentuuid", content.getContentUUID());

        String time = bundle.getString("_update_time");
        if (!TextUtils.isEmpty(time)) {
            contentValues.put("_update_time", time);
        } else {
            contentValues.put("_update_time", TimeUtil.getInstance().currentTimeMillis());
        }

        contentValues.put("_user_id", user);
        contentValues.put("_content_duration", bundle.getString("_content_duration"));

        if (!TextUtils.isEmpty(content.getRecentNum())) {
            contentValues.put("_episode_num", content.getRecentNum());
        } else {
            contentValues.put("_episode_num", "");
        }

        if (!TextUtils.isEmpty(content.getSeriesSum())) {
            contentValues.put("_total_count", content.getSeriesSum());
        }

        if (!TextUtils.isEmpty(content.getRecentMsg())) {
            contentValues.put("_recent_msg", content.getRecentMsg());
        } else {
            contentValues.put("_recent_msg", "");
        }

        if (!TextUtils.isEmpty(content.getAlternateNumber())) {
            contentValues.put("alternate_number", content.getAlternateNumber());
        }

        // Unlike the other put methods, this uses DbManager.forInsert, with a selection on
        // _content_id equal to the resolved contentId.
        DbOperation operation = DbManager.forInsert(tableName)
                .getSelectionBuilder()
                .whereEquals("_content_id", contentId)
                .getOwner();
        operation.values = contentValues;
        operation.callback = new DBCallback<String>() {
            @Override
            public void onResult(int code, String obj) {
                if (code == 0) {
                    // Shares post id 39315 and the key history_update with removeHistory.
                    MainLooper.get().postSingleDelayed(39315, new Runnable() {
                        @Override
                        public void run() {
                            SharedPreferences sp = com.qihoo360.replugin.c.b.getSharedPreferences("User", 0);
                            sp.edit().putLong("history_update", System.currentTimeMillis()).apply();
                        }
                    }, 500);
                }
                if (callback != null) {
                    callback.onResult(code, obj);
                }
            }
        };
        operation.execute();
    }

    /**
     * A null content returns without calling callback. On success AttentionUpdateCallback writes
     * attention_update and then forwards the result.
     */
    public static void putAttention(
            String user,
            Content content,
            Bundle bundle,
            final DBCallback<String> callback, String tableName) {
        if (content == null) return;
        ContentValues contentValues = new ContentValues();
        if (!TextUtils.isEmpty(content.getContentID())) {
            contentValues.put("_content_id", content.getContentID());
        }
        if (!TextUtils.isEmpty(content.getContentUUID())) {
            contentValues.put("_contentuuid", content.getContentUUID());
        }
        if (!TextUtils.isEmpty(content.getContentType())) {
            contentValues.put("_contenttype", content.getContentType());
        }
        contentValues.put("_user_id", user);
        contentValues.put("_imageurl", content.getVImage());
        contentValues.put("_actiontype", "OPEN_DETAILS");
        contentValues.put("_title_name", content.getTitle());

        String time = bundle.getString("_update_time");
        if (TextUtils.isEmpty(time)) {
            contentValues.put("_update_time", TimeUtil.getInstance().currentTimeMillis());
        } else {
            contentValues.put("_update_time", time);
        }

        // The operation from DbManager.forDelete carries both the values and a selection on
        // _user_id only; the content is not part of the where clause.
        DbOperation operation = DbManager.forDelete(tableName)
                .getSelectionBuilder()
                .whereEquals("_user_id", user).getOwner();
        operation.values = contentValues;
        operation.callback = new AttentionUpdateCallback(callback);
        operation.execute();

    }


    /**
     * Builds a selection on _user_id, narrowed by _content_id; the playId argument is the value
     * matched against the _content_id column.
     */
    public static void removeHistory(
            String userId,
            String playId,
            final DBCallback<String> callback, String tableName) {
        SelectionBuilder selectionBuilder = DbManager.forQuery(tableName).getSelectionBuilder();
        // "clean" removes every record of the user
        if (!TextUtils.equals("clean", playId)) {
            // selectionBuilder is reassigned from whereEquals so the chain continues on the
            // returned builder; the _user_id condition is added afterwards in both cases.
            selectionBuilder = selectionBuilder.whereEquals("_content_id", playId);
        }
        DbOperation dbOperation = selectionBuilder
                .whereEquals("_user_id", userId)
                .getOwner();
        dbOperation.callback = new DBCallback<String>() {
            @Override
            public void onResult(int code, String obj) {
                if (code == 0) {
                    MainLooper.get().postSingleDelayed(39315, new Runnable() {
                        @Override
                        public void run() {
                            SharedPreferences sp = com.qihoo360.replugin.c.b.getSharedPreferences("User", 0);
                            sp.edit().putLong("history_update", System.currentTimeMillis()).apply();
                        }
                    }, 500);
                }
                if (callback != null) {
                    callback.onResult(code, obj);
                }
            }
        };

        dbOperation.execute();
    }

    /**
     * Runs a DbManager.forQuery operation on tableName with no selection and hands the caller's
     * callback to it unwrapped, so unlike the other methods no update timestamp is written.
     */
    public static void clearTable(String tableName, final DBCallback<String> callback) {
        Log.d("wqs", "wqs:clearTableData:tableName：" + tableName);
        DbOperation dbOp = DbManager.forQuery(tableName);
        dbOp.callback = callback;
        dbOp.execute();
    }

    /**
     * Every column is copied straight from bundle, and missing keys become null. columnName serves
     * as the table name, and userId is both the _user_id value and the only selection condition.
     */
    public static void putCarousel(
            String userId,
            String columnName,
            Bundle bundle,
            final DBCallback<String> callback) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("_contentuuid", bundle.getString("_contentuuid"));
        contentValues.put("_content_id", bundle.getString("_content_id"));
        contentValues.put("_title_name", bundle.getString("_title_name"));
        contentValues.put("is_finish", bundle.getString("is_finish"));
        contentValues.put("real_exclusive", bundle.getString("real_exclusive"));
        contentValues.put("issue_date", bundle.getString("issue_date"));
        contentValues.put("last_publish_date", bundle.getString("last_publish_date"));
        contentValues.put("sub_title", bundle.getString("sub_title"));
        contentValues.put("_update_time", bundle.getString("_update_time"));
        contentValues.put("_user_id", userId);
        // h_image is stored twice, under _imageurl and under h_image.
        contentValues.put("_imageurl", bundle.getString("h_image"));
        contentValues.put("h_image", bundle.getString("h_image"));
        contentValues.put("vip_flag", bundle.getString("vip_flag"));
        contentValues.put("_contenttype", bundle.getString("_contenttype"));
        contentValues.put("_actiontype", bundle.getString("_actiontype"));
        contentValues.put("alternate_number", bundle.getString("alternate_number"));
        DbOperation operation = DbManager.forDelete(columnName)
                .getSelectionBuilder()
                .whereEquals("_user_id", userId)
                .getOwner();
        operation.values = contentValues;
        // CarouselUpdateCallback writes carousel_update on code 0 and then forwards the result.
        operation.callback = new CarouselUpdateCallback(callback);
        operation.execute();
    }

}
