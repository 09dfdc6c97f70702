/*
 * When subscribed, writes one AiProgram's channel, category, programme title, time span and resume
 * position into the history table, stamping save_time with the TimeUtil clock. channel_id is
 * unique with replace-on-conflict, and the insert also asks for CONFLICT_REPLACE. Saving a channel
 * that is already stored therefore removes the earlier row and adds a new one with a fresh id.
 * Nothing is emitted and the stream never completes, so HistoryManager's subscriber only ever sees
 * errors.
 */
package com.renrofen.plugin.aitv.db;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;
import com.renrofen.plugin.aitv.bean.AiProgram;
import com.renrofen.plugin.usercenter.v2.TimeUtil;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

@NBSInstrumented
public final class SaveHistoryOnSubscribe implements ObservableOnSubscribe<Object> {

    final HistoryManager historyManager;
    final AiProgram program;

    public SaveHistoryOnSubscribe(HistoryManager historyManager, AiProgram program) {
        this.historyManager = historyManager;
        this.program = program;
    }

    @Override
    public final void subscribe(ObservableEmitter<Object> e) {
        ContentValues values = new ContentValues();
        // Values are copied as they are; a channel id of 0 is stored like any other and becomes
        // that row's unique key.
        values.put("channel_id", program.getChannelId());
        values.put("category_id", program.getCategoryId());
        values.put("program_id", program.getId());
        values.put("program_title", program.getTitle());
        // Uses TimeUtil (the server-synced clock) rather than the device clock. LoadHistoryOnSubscribe compares save_time
        // against that same clock for its 24-hour window.
        values.put("save_time", TimeUtil.getInstance().getTime());
        values.put("start_time", program.getStartTime());
        values.put("end_time", program.getEndTime());
        values.put("category_title", program.getCategoryTitle());
        // This is the resume position that LoadHistoryOnSubscribe restores with setHistory.
        values.put("history_time", program.getHistory());
        // On the first call this may create the database through the helper's onCreate, here on
        // the io thread.
        SQLiteDatabase db = historyManager.dbHelper.getWritableDatabase();
        if (!(db instanceof SQLiteDatabase)) {
            db.insertWithOnConflict("ai_tv_history_table",
                    null,
                    values,
                    SQLiteDatabase.CONFLICT_REPLACE);
        } else {
            NBSSQLiteInstrumentation.insertWithOnConflict(db,
                    "ai_tv_history_table",
                    null,
                    values,
                    SQLiteDatabase.CONFLICT_REPLACE);
        }
    }
}
