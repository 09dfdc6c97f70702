/*
 * When a boolean callback reports true and a login token is stored, moves the user's locally saved
 * records to the server. For each of five local tables, it queries the rows through the manager as
 * a JSON string, parses them into a list of page beans and hands the list to the manager's
 * matching remote add call. When that call reports completion, it sets the manager's flag for that
 * record kind, calls the manager's completion check and then clears the local table. The five
 * chains are started one after another, and none waits on another.
 */
package com.renrofen.plugin.usercenter.v2.manager;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renrofen.libs.db.DBCallback;
import com.renrofen.libs.uc.UserCenterPageBean;
import com.renrofen.libs.util.SharePreferenceUtils;
import com.renrofen.plugin.usercenter.util.UserRecordDbUtil;
import com.renrofen.plugin.usercenter.v2.callback.BooleanCallback;
import com.renrofen.plugin.usercenter.v2.data.collect.CollectRemoteSync;
import com.renrofen.plugin.usercenter.v2.data.follow.FollowRemoteSync;
import com.renrofen.plugin.usercenter.v2.data.history.HistoryRemoteSync;
import com.renrofen.plugin.usercenter.v2.data.lbcollect.LbCollectRemoteSync;
import com.renrofen.plugin.usercenter.v2.data.subscribe.SubscribeRemoteSync;

import java.util.List;

/**
 * Keeps the manager and context in fields so the nested callbacks can still reach them after
 * onResult has returned.
 */
final class RecordRestoreCallback implements BooleanCallback {

    final UserCenterRecordManager manager;
    final Context context;

    RecordRestoreCallback(UserCenterRecordManager manager, Context context) {
        this.manager = manager;
        this.context = context;
    }

    /**
     * A false result stops here. So does a true one with an empty token, and in both cases every
     * local table is left untouched. The user id is passed on as read, with no emptiness check.
     */
    @Override
    public final void onResult(boolean bool) {
        if (bool) {
            // Both values are read once here and captured by all five chains, so later changes to
            // the stored preferences do not reach uploads already started.
            final String token = SharePreferenceUtils.getToken(context);
            final String userId = SharePreferenceUtils.getUserId(context);
            if (!TextUtils.isEmpty(token)) {
                // History chain. A non-zero code skips the upload, so the history flag stays unset
                // and the table keeps its rows.
                manager.queryDataBase("user_history_info", new DBCallback<String>() {
                    @Override
                    public final void onResult(int code, Object object) {
                        // The cast assumes the query returns its rows as a JSON String. Any other
                        // object type throws ClassCastException here.
                        String content = (String) object;
                        if (code == 0) {
                            Gson gson = new Gson();
                            // The anonymous TypeToken subclass keeps the generic element type past
                            // erasure, so Gson builds Bean objects rather than maps. A null
                            // content string gives a null list that is passed on as is, and
                            // malformed JSON throws from fromJson.
                            List<UserCenterPageBean.Bean> list = gson.fromJson(content, new TypeToken<List<UserCenterPageBean.Bean>>() {
                            }.getType());
                            //历史干加到远程
                            manager.addRemoteHistoryList(context, token, userId, list, new HistoryRemoteSync.SyncCompleteListener() {
                                @Override
                                public void onComplete(int size) {
                                    Log.e("UserCenterRecordManager", "dev:onAddRemoteHistoryListComplete:size:" + size);
                                    // The flag is set before the check call so the check counts
                                    // this kind as done. The check runs after each of the five
                                    // completions, so it can be called up to five times.
                                    manager.AddHistoryRecordComplete = true;
                                    manager.AddUserBehaviorListComplete(context);
                                    // Clearing happens only inside the completion listener, so
                                    // rows are not removed from the device before the remote add
                                    // has reported back. The reported size is only logged, and the
                                    // table is cleared whatever it is, including zero. The clear
                                    // result is also only logged.
                                    UserRecordDbUtil.clearTable("user_history_info", new DBCallback<String>() {
                                        @Override
                                        public void onResult(int code, Object object) {
                                            Log.e("dev", "dev:tableNameHistory:clearTableAll:code:" + code);

                                        }
                                    });
                                }
                            });
                        }

                    }
                });

                // Collect chain, with the same steps as history. The first argument "0" is handed
                // to the manager unchanged.
                manager.queryDataBase("user_collect_info", new DBCallback<String>() {
                    @Override
                    public final void onResult(int code, Object object) {
                        String content = (String) object;
                        if (code == 0) {
                            Gson gson = new Gson();
                            List<UserCenterPageBean.Bean> list = gson.fromJson(content, new TypeToken<List<UserCenterPageBean.Bean>>() {
                            }.getType());
                            //收藏干加到远程
                            manager.addRemoteCollectList("0", context, token, userId, list, new CollectRemoteSync.SyncCompleteListener() {
                                @Override
                                public void onComplete(int size) {
                                    Log.e("UserCenterRecordManager", "dev:onAddRemoteCollectListComplete:size:" + size);
                                    // Only this chain sets the collection flag, so a failed
                                    // collect query leaves it false for the completion check.
                                    manager.AddCollectionRecordComplete = true;
                                    manager.AddUserBehaviorListComplete(context);
                                    UserRecordDbUtil.clearTable("user_collect_info", new DBCallback<String>() {
                                        @Override
                                        public void onResult(int code, Object object) {
                                            Log.e("dev", "dev:tableNameCollect:clearTableAll:code:" + code);
                                        }
                                    });
                                }
                            });
                        }

                    }
                });

                // Subscribe chain, with the same query, parse, upload, flag and clear steps, using
                // its own flag and table.
                manager.queryDataBase("user_subscribe_info", new DBCallback<String>() {
                    @Override
                    public final void onResult(int code, Object object) {
                        String content = (String) object;
                        if (code == 0) {
                            Gson gson = new Gson();
                            List<UserCenterPageBean.Bean> list = gson.fromJson(content, new TypeToken<List<UserCenterPageBean.Bean>>() {
                            }.getType());
                            //预约干加到远程
                            manager.addRemoteSubscribeList(context, token, userId, list, new SubscribeRemoteSync.SyncCompleteListener() {
                                @Override
                                public void onComplete(int size) {
                                    Log.e("UserCenterRecordManager", "dev:onAddRemoteSubscribeListComplete:size:" + size);
                                    manager.AddSubscribeRecordComplete = true;
                                    manager.AddUserBehaviorListComplete(context);
                                    UserRecordDbUtil.clearTable("user_subscribe_info", new DBCallback<String>() {
                                        @Override
                                        public void onResult(int code, Object object) {
                                            Log.e("dev", "dev:tableNameSubscribe:clearTableAll:code:" + code);
                                        }
                                    });
                                }
                            });
                        }

                    }
                });

                // Follow chain. The same table name string is used for the query and for the clear
                // below, so both must change together.
                manager.queryDataBase("user_attention_info", new DBCallback<String>() {
                    @Override
                    public final void onResult(int code, Object object) {
                        String content = (String) object;
                        if (code == 0) {
                            Gson gson = new Gson();
                            List<UserCenterPageBean.Bean> list = gson.fromJson(content, new TypeToken<List<UserCenterPageBean.Bean>>() {
                            }.getType());
                            //关注干加到远程
                            manager.addRemoteFollowList(context, token, userId, list, new FollowRemoteSync.SyncCompleteListener() {
                                @Override
                                public void onComplete(int size) {
                                    Log.e("UserCenterRecordManager", "dev:onAddRemoteFollowListComplete:size:" + size);
                                    // The follow flag is set here and nowhere else in this class.
                                    manager.AddFollowRecordComplete = true;
                                    manager.AddUserBehaviorListComplete(context);
                                    UserRecordDbUtil.clearTable("user_attention_info", new DBCallback<String>() {
                                        @Override
                                        public void onResult(int code, Object object) {
                                            Log.e("dev", "dev:tableNameAttention:clearTableAll:code:" + code);
                                        }
                                    });
                                }
                            });
                        }

                    }
                });

                // Lb collect chain. Its table name string is repeated exactly in the clear below,
                // and a mismatch would upload one table but clear another.
                manager.queryDataBase("lb_user_colllect_info", new DBCallback<String>() {
                    @Override
                    public final void onResult(int code, Object object) {
                        String content = (String) object;
                        if (code == 0) {
                            Gson gson = new Gson();
                            List<UserCenterPageBean.Bean> list = gson.fromJson(content, new TypeToken<List<UserCenterPageBean.Bean>>() {
                            }.getType());

                            //lb收藏干加到远程
                            manager.addRemoteLbCollectList(context, token, userId, list, new LbCollectRemoteSync.SyncCompleteListener() {
                                @Override
                                public void onComplete(int size) {
                                    Log.e("UserCenterRecordManager", "dev:onAddLbRemoteCollectListComplete:size:" + size);
                                    // Setting this flag completes the fifth kind the check can
                                    // see. Which completion arrives last depends on when each
                                    // remote call reports back, not on the order the queries were
                                    // started.
                                    manager.AddLbCollectionRecordComplete = true;
                                    manager.AddUserBehaviorListComplete(context);
                                    UserRecordDbUtil.clearTable("lb_user_colllect_info", new DBCallback<String>() {
                                        @Override
                                        public void onResult(int code, Object object) {
                                            Log.e("dev", "dev:tableNameLbCollect:clearTableAll:code:" + code);
                                        }
                                    });
                                }
                            });
                        }

                    }
                });

            }

        }
    }
}
