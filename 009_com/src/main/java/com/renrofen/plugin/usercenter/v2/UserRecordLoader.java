/*
 * Loads one kind of user record list from a local database table and hands it to a ListCallback as
 * typed objects. The caller builds a loader with a type code and an item class, then calls load.
 * That starts a query and registers the loader as its DBCallback, and the query's JSON result
 * arrives in onResult, where Gson parses it.
 */
package com.renrofen.plugin.usercenter.v2;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.renrofen.libs.db.DBCallback;
import com.renrofen.libs.db.DbManager;
import com.renrofen.libs.db.DbOperation;
import com.renrofen.libs.db.SelectionBuilder;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
final class UserRecordLoader<T> implements DBCallback<String> {
    ListCallback<T> callback;
    Gson gson;
    private int type;
    private Class<T> itemClass;

    UserRecordLoader(int type, Class<T> itemClass, ListCallback<T> callback) {
        this.type = type;
        this.itemClass = itemClass;
        this.callback = callback;
        this.gson = new Gson();
    }

    public final void load() {
        String table = null;
        // Codes 0 to 3 choose the history, collect, attention or subscribe table; any other code
        // leaves table null.
        switch (type) {
            case 0:
                table = "user_history_info";
                break;
            case 1:
                table = "user_collect_info";
                break;
            case 2:
                table = "user_attention_info";
                break;
            case 3:
                table = "user_subscribe_info";
                break;
        }

        if (!TextUtils.isEmpty(table)) {
            final SelectionBuilder selectionBuilder = DbManager.forUpdate(table).getSelectionBuilder();
            // Newest rows come first, by update time.
            selectionBuilder.sortOrder = "_update_time desc";
            final DbOperation operation = selectionBuilder.getOwner();
            // This must be set before execute, or the result would not reach onResult.
            operation.callback = this;
            operation.execute();
        } else {
            // For an unknown type the callback gets an empty list at once, and no query runs.
            if (callback != null) {
                callback.onLoaded(new ArrayList<T>());
            }
        }
    }

    @Override
    public final void onResult(int responseType, String result) {
        // The result must be a JSON array string.
        String data = result;
        if (callback != null) {
            if (TextUtils.isEmpty(data)) {
                if (callback != null) {
                    callback.onLoaded(new ArrayList<T>());
                }
            } else {
                // The list type is built at runtime from itemClass because T is erased, so Gson
                // can create real item objects instead of maps.
                final Type listType = TypeToken.getParameterized(List.class, itemClass).getType();
                final List<T> list = (List<T>) (!(gson instanceof Gson) ? gson.fromJson(data, listType)
                        : NBSGsonInstrumentation.fromJson(gson, data, listType));
                if (callback != null) {
                    callback.onLoaded(list);
                }
            }
        }
    }
}
