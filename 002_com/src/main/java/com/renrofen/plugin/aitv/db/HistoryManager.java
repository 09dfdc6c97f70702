/*
 * Lazily creates one shared owner of the AI_TV database helper, built from the host application's
 * context, and offers two writes on the history table. deleteByChannelId removes a channel's row
 * synchronously on the caller's thread. saveHistory hands an upsert to SaveHistoryOnSubscribe on
 * the RxJava io scheduler. LoadHistoryOnSubscribe and SaveHistoryOnSubscribe reach the same helper
 * through the public dbHelper field.
 */
package com.renrofen.plugin.aitv.db;

import android.database.sqlite.SQLiteDatabase;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;
import com.renrofen.host.utils.Host;
import com.renrofen.plugin.aitv.bean.AiProgram;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

@NBSInstrumented
public class HistoryManager {


    private static volatile HistoryManager instance;

    private HistoryManager() {
        // dbHelper has no initialiser of its own, so this assignment in the constructor is the
        // value every caller sees.
        dbHelper = new AiTvDatabaseHelper(Host.getContext());
    }

    public static HistoryManager getInstance() {
        if (instance == null) {
            synchronized (HistoryManager.class) {
                if (instance == null) {
                    instance = new HistoryManager();
                }
            }
        }
        return instance;
    }

    public AiTvDatabaseHelper dbHelper;


    public final void deleteByChannelId(String channelId) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String whereClause = "channel_id=?";
        // The id is bound as text, and SQLite applies the INTEGER column's numeric affinity when
        // it compares it with channel_id.
        String[] whereArgs = {channelId};
        if (!(db instanceof SQLiteDatabase)) {
            db.delete("ai_tv_history_table", whereClause, whereArgs);
        } else {
            NBSSQLiteInstrumentation.delete(db,
                    "ai_tv_history_table",
                    whereClause,
                    whereArgs);
        }
    }

    /**
     * Saves the programme's resume point for its channel off the main thread (one row a channel).
     */
    public final void saveHistory(AiProgram program) {
        // Emitted values are ignored and errors are only printed. Nothing waits for the write, so
        // a load made right after this call may not see it yet.
        Observable.create(new SaveHistoryOnSubscribe(this, program))
                .subscribeOn(Schedulers.io())
                .subscribe(o -> { }, Throwable::printStackTrace);
    }
}
