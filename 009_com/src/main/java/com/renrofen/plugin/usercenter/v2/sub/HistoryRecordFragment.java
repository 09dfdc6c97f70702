/*
 * Keeps the position last sent over RxBus under "recordPosition" and runs a query on the local
 * history table. initRxBus drops any earlier registration before observing again, so repeated
 * calls keep one subscription. onDestroy unregisters it. initView queries every history row,
 * newest first, and parses a successful JSON result into a list.
 */
package com.renrofen.plugin.usercenter.v2.sub;

import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.renrofen.libs.db.DBCallback;
import com.renrofen.libs.db.DbManager;
import com.renrofen.libs.db.DbOperation;
import com.renrofen.libs.db.SelectionBuilder;
import com.renrofen.libs.uc.UserCenterPageBean;
import com.renrofen.user.R;
import com.renrofen.user.v2.BaseDetailSubFragment;
import com.renrofen.utils.RxBus;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.List;

/**
 * 历史记录
 */
public class HistoryRecordFragment extends BaseDetailSubFragment {

    /**
     * Stays -1 until a position arrives over RxBus.
     */
    private int selectedPosition = -1;
    private Observable<Integer> recordPositionObservable;

    @Override
    protected final int getLayoutId() {
        return R.layout.fragment_history_record;
    }

    @Override
    protected final void initRxBus() {
        super.initRxBus();
        // Unregistering the previous observable first stops a second call from leaving two
        // registrations for the same key.
        if (recordPositionObservable != null) {
            RxBus.getInstance().unregister("recordPosition", recordPositionObservable);
        }
        recordPositionObservable = RxBus.getInstance().observe("recordPosition");
        recordPositionObservable
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {
            @Override
            public void accept(Integer integer) {
                // Delivered on the main thread, so the field is only written there.
                selectedPosition = integer;
            }
        });
    }

    @Override
    protected final void initView(View view) {
        // No where clause is added, so the query covers every row of the history table, sorted by
        // update time, newest first.
        SelectionBuilder builder = DbManager.forUpdate("user_history_info").getSelectionBuilder();

        builder.sortOrder = "_update_time desc";
        DbOperation operation = builder.getOwner();
        operation.callback = new DBCallback<String>() {
            @Override
            public void onResult(final int code, final String resp) {
                // Only result code 0 is parsed; other codes are ignored.
                if (code == 0) {
                    UserCenterPageBean bean = new UserCenterPageBean("");
                    bean.data = NBSGsonInstrumentation.fromJson(new Gson(), resp, new TypeToken<List<Object>>() {
                    }.getType());
                }
            }
        };
        operation.execute();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the RxBus registration made in initRxBus when the fragment is destroyed.
        RxBus.getInstance().unregister("recordPosition", recordPositionObservable);
    }
}
