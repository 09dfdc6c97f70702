/*
 * When subscribed, reads the saved resume point for one channel and emits one AiProgram. It is
 * either the stored row mapped back onto a program, or an empty AiProgram when no row qualifies.
 * By the TimeUtil clock, a row qualifies if its programme ends after now. It also qualifies if its
 * programme has already ended, started within the last seven days and was saved within the last 24
 * hours. onComplete is not called, so subscribers get a single onNext and nothing after it.
 */
package com.renrofen.plugin.aitv.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;
import com.renrofen.plugin.aitv.bean.AiProgram;
import com.renrofen.plugin.usercenter.v2.TimeUtil;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

@NBSInstrumented
public final class LoadHistoryOnSubscribe implements ObservableOnSubscribe<AiProgram> {

    final String channelId;
    final HistoryManager historyManager;

    public LoadHistoryOnSubscribe(HistoryManager historyManager, String channelId) {
        this.historyManager = historyManager;
        this.channelId = channelId;
    }

    @Override
    public final void subscribe(ObservableEmitter<AiProgram> e) {
        long now = TimeUtil.getInstance().getTime();
        // Example: with now = 1,000,000,000,000 the bounds are save_time > 999,913,600,000,
        // start_time > 999,395,200,000 and end_time < 1,000,000,000,000, or else end_time >
        // 1,000,000,000,000.
        String selection = "channel_id=? and ((save_time>? and start_time>? and end_time<?) or (end_time>?))";
        String[] whereArgs = {
                channelId,
                "" + (now - 24 * 60 * 60 * 1000),
                "" + (now - 7 * 24 * 60 * 60 * 1000),
                String.valueOf(now),
                String.valueOf(now)
        };
        SQLiteDatabase db = historyManager.dbHelper.getWritableDatabase();
        Cursor cursor;
        if (!(db instanceof SQLiteDatabase)) {
            cursor = db.query("ai_tv_history_table", null, selection, whereArgs, null, null, null);
        } else {
            cursor = NBSSQLiteInstrumentation.query(db, "ai_tv_history_table", null, selection, whereArgs, null, null, null);
        }
        // Only the first row is read; channel_id is unique, so at most one row can match.
        if (cursor.moveToFirst()) {
            AiProgram program = new AiProgram();
            program.setId(cursor.getInt(cursor.getColumnIndex("program_id")));
            program.setTitle(cursor.getString(cursor.getColumnIndex("program_title")));
            program.setStartTime(cursor.getLong(cursor.getColumnIndex("start_time")));
            program.setEndTime(cursor.getLong(cursor.getColumnIndex("end_time")));
            program.setCategoryId(cursor.getInt(cursor.getColumnIndex("category_id")));
            program.setChannelId(cursor.getInt(cursor.getColumnIndex("channel_id")));
            program.setCategoryTitle(cursor.getString(cursor.getColumnIndex("category_title")));
            program.setHistory(cursor.getLong(cursor.getColumnIndex("history_time")));
            e.onNext(program);
        } else {
            // No history is signalled by an empty AiProgram rather than an error, so callers must
            // inspect its fields.
            e.onNext(new AiProgram());
        }
        cursor.close();
    }
}
