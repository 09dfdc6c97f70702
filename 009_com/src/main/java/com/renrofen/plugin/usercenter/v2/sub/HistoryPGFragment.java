/*
 * Shows the signed-in user's or the device's viewing history as a 4-column grid and lets the user
 * delete one entry or all of them from a menu overlay. loadData reads the stored token and user id
 * on an io thread, then queryHistory runs a database query whose callback keeps only "TX-PG" rows
 * and sends message 1001 to handler, which refills the adapter, shows an empty view when there are
 * none, and restores item focus. The MENU key in handleKeyEvent draws the focused card into a
 * BackgroundTipView overlay, and onKey handles its two buttons. An RxBus "update_uc_data"
 * subscription reloads the list when true is posted. selectPosition and adapter.focusPosition
 * carry the focused index between focus, menu and deletion.
 */
package com.renrofen.plugin.usercenter.v2.sub;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.renrofen.IRecordManager;
import com.renrofen.TencentLog;
import com.renrofen.invoker.YswUmLog;
import com.renrofen.libs.MainLooper;
import com.renrofen.libs.db.DBCallback;
import com.renrofen.libs.db.DbManager;
import com.renrofen.libs.db.DbOperation;
import com.renrofen.libs.db.SelectionBuilder;
import com.renrofen.libs.router.ActionLauncher;
import com.renrofen.libs.util.BitmapUtil;
import com.renrofen.libs.util.FocusScaleAnimator;
import com.renrofen.libs.util.RxBus;
import com.renrofen.libs.util.SharePreferenceUtils;
import com.renrofen.libs.util.SystemUtils;
import com.renrofen.libs.util.XunMaKeyUtils;
import com.renrofen.logger.LoggerManager;
import com.renrofen.plugin.usercenter.BackgroundTipView;
import com.renrofen.plugin.usercenter.R;
import com.renrofen.plugin.usercenter.UserCenterAdapter;
import com.renrofen.plugin.usercenter.bean.UserCenterPageBean;
import com.renrofen.plugin.usercenter.listener.ItemClickListener;
import com.renrofen.plugin.usercenter.util.RemoteLogUtils;
import com.renrofen.plugin.usercenter.v2.BaseDetailSubFragment;
import com.renrofen.plugin.usercenter.v2.TokenRefreshManager;
import com.renrofen.plugin.usercenter.v2.manager.UserCenterRecordManager;
import com.renrofen.plugin.usercenter.v2.sub.view.CollectRecycleView;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HistoryPGFragment extends BaseDetailSubFragment implements View.OnFocusChangeListener, View.OnKeyListener, ItemClickListener {

    CollectRecycleView recyclerView;
    ImageView operationIcon;
    TextView operationTip;
    /**
     * Its focusPosition field is read as the index of the focused card, both to pick the record to
     * delete and to seed selectPosition.
     */
    UserCenterAdapter adapter;

    public String title;
    /**
     * Read from the host activity's intent; it decides listKey and whether the operation icon and
     * tip stay visible.
     */
    public int actionType;
    private TextView emptyTextView;

    /**
     * Set when the delete overlay is shown and reset when BACK closes it.
     */
    public boolean deleteTipShowing;
    /**
     * Non-null exactly while the overlay is attached to the window's content root; handleKeyEvent
     * uses this as the "overlay open" test.
     */
    BackgroundTipView deleteTipView;
    /**
     * 注册的 RxBus 对象
     */
    private Observable<Boolean> updateObservable;
    /**
     * Written by loadData on an io thread and read afterwards on the main thread, where it selects
     * the table and the user filter for queryHistory.
     */
    private String token;
    private String userId;

    private final int pageSize = 6;
    private final String logTag = "HistoryPGFragment";
    /**
     * The remote and local lists and their loaded flags are read only by the 1002 merge branch of
     * handler.
     */
    private List<UserCenterPageBean.Bean> remoteList;
    private List<UserCenterPageBean.Bean> localList;
    private List<UserCenterPageBean.Bean> historyList;
    private List<UserCenterPageBean.Bean> mergedList;
    private boolean remoteLoaded;
    private boolean localLoaded;
    private String listKey;
    /**
     * Focus inside the grid when the overlay opened, restored when BACK closes it.
     */
    private View savedFocusView;
    private String navId;

    /**
     * Opens the clicked history item through ActionLauncher, preferring getContentId() over
     * get_contentuuid() when it is non-empty; the same id is sent as both content and page uuid,
     * and from_history marks the launch as coming from this list.
     */
    @Override
    public void onItemClick(View view, int position, Object data, String playStatus) {
        UserCenterPageBean.Bean bean = (UserCenterPageBean.Bean) data;
        String uuid = bean.get_contentuuid();
        if (!TextUtils.isEmpty(bean.getContentId())) {
            uuid = bean.getContentId();
        }

        Bundle action = new Bundle();
        action.putString("content_type", bean.get_contenttype());
        action.putString("content_uuid", uuid);
        action.putString("page_uuid", uuid);
        action.putString("action_type", bean.get_actiontype());
        action.putString("action_uri", "");
        action.putBoolean("from_history", true);
        action.putBoolean("action_from", false);
        action.putBoolean("action_ad_entry", false);

        ActionLauncher.dispatch(action);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_history;
    }

    @Override
    protected void initView(View view) {

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // All parameters come from the host activity's intent, so each fragment in the same
        // activity sees the same values.
        Intent   intent   = getActivity().getIntent();
        String   title    = intent.getStringExtra("title");//获取上一个活动传入的数据
        this.title = title;
        int      action   = intent.getIntExtra("action_type", 0);
        actionType = action;
        navId = intent.getStringExtra("navId");
        updateObservable = RxBus.get().register("update_uc_data");
        // A true value reloads the list and resets the adapter's focused index to 0; false is
        // ignored, and errors go to an empty consumer so they are dropped instead of reaching
        // RxJava's default error handler.
        updateObservable.observeOn(AndroidSchedulers.mainThread()).subscribe(new
                                                                             Consumer<Boolean>() {
                                                                                 @Override
                                                                                 public void accept(Boolean token) throws Exception {
                                                                                     if (token) {
                                                                                         loadData();
                                                                                         adapter.focusPosition = 0;
                                                                                     }
                                                                                 }
                                                                             }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
        // contentView is the root view held by the base class; the grid, icon and tip are all
        // looked up inside it.
        recyclerView = (CollectRecycleView) contentView.findViewById(R.id.id_usercenter_fragment_root);
        // No item animator, so clearing and re-adding all items or removing one card happens
        // without change animations.
        recyclerView.setItemAnimator(null);

        operationIcon = (ImageView) contentView.findViewById(R.id.id_operation_icon);
        operationTip = (TextView) contentView.findViewById(R.id.id_operation_tip);

        // The grid itself never takes focus, so D-pad focus lands on the card views.
        recyclerView.setFocusable(false);
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 4);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int position = parent.getChildLayoutPosition(view);
            }
        });
        // The operation icon and tip are hidden for every actionType except 1.
        if (actionType != 1) {
            if (operationTip != null) {
                operationTip.setVisibility(View.INVISIBLE);
            }
            if (operationIcon != null) {
                operationIcon.setVisibility(View.INVISIBLE);
            }
        }

        // Types 5, 3 and 4 map to a list key; any other type leaves listKey null. Type 4 also
        // uploads a log entry.
        switch (actionType) {
            case 5:
                listKey = "user_attention_info";
                break;
            case 3:
                listKey = "user_subscribe_info";
                break;
            case 4:
                RemoteLogUtils.uploadLog(8, "3,0");
                listKey = "user_collect_info";
                break;
        }
        adapter = new UserCenterAdapter(getActivity(), this, recyclerView, "1");
        recyclerView.setAdapter(adapter);

        TencentLog.get().historyLoadFinished();
    }

    /**
     * Sends the page-begin log with navId, or "0" when none was passed, and reloads the data on
     * every resume, so the list is fresh when the user returns from playback.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!TextUtils.isEmpty(navId)) {
            YswUmLog.getInstance().beginMineCommonPage(getActivity(), navId, "3", null);
        } else {
            YswUmLog.getInstance().beginMineCommonPage(getActivity(), "0", "3", null);
        }
        YswUmLog.getInstance().onResume(getActivity(), null);
        RemoteLogUtils.uploadLog(8, "3,1");
        loadData();
    }

    /**
     * Reads up to 100 rows of the given table for the current userId, skipping the listed content
     * types and rows whose type is the text "null", newest update first.
     */
    private void queryHistory(String tableName) {
        SelectionBuilder selectionBuilder = DbManager.forUpdate(tableName).getSelectionBuilder();
        selectionBuilder.limit = "100";
        SelectionBuilder query = selectionBuilder
                .whereNotEquals("_contenttype", "LB")
                .whereNotEquals("_contenttype", "TX-LB")
                .whereNotEquals("_contenttype", "LV")
                .whereNotEquals("_contenttype", "null")
                .whereEquals("_user_id", userId);
        query.sortOrder = "_update_time desc";
        DbOperation dbOperation = query.getOwner();
        dbOperation.callback = new DBCallback<String>() {
            @Override
            public void onResult(int status, String result) {
                Log.e(logTag, "---result pg= " + result);
                // Only status 0 is handled; any other status sends nothing, so the grid keeps
                // whatever it showed before.
                if (status == 0) {
                    Gson gson = new Gson();
                    Type type = new TypeToken<List<UserCenterPageBean.Bean>>() {
                    }.getType();

                    List<UserCenterPageBean.Bean> recordList = (List<UserCenterPageBean.Bean>) NBSGsonInstrumentation.fromJson(gson, result, type);
                    List<UserCenterPageBean.Bean> list = new ArrayList<>();
                    if (recordList != null && recordList.size() > 0) {
                        // Only "TX-PG" rows survive; for rows typed TX-PG, PG, TX-PG the list gets
                        // the two TX-PG beans. An empty or unparsable result gives an empty list,
                        // which handler shows as the empty view.
                        for (UserCenterPageBean.Bean bean : recordList) {
                            if (TextUtils.equals(bean.get_contenttype(), "TX-PG")) {
                                list.add(bean);
                            }
                        }
                    }
                    // UI work is handed to handler, which runs on the looper of the thread that
                    // created the fragment, instead of inside the database callback.
                    Message message = Message.obtain();
                    message.what = 1001;
                    message.obj = list;
                    handler.sendMessage(message);
                }
            }
        };
        dbOperation.execute();
    }

    /**
     * Each call builds a new Observable that emits once. The lookup runs on an io thread and the
     * table choice on the main thread, so queryHistory starts only after token and userId are set.
     */
    void loadData() {
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) {
                Log.d(logTag, "---isTokenRefresh:status:" + TokenRefreshManager.getInstance().isTokenRefresh(getActivity()));
                token = SharePreferenceUtils.getToken(getActivity());
                // With a stored token the stored user id is the filter and the remote table is
                // read; without one the device MAC stands in as user id and the local table is
                // read.
                if (!TextUtils.isEmpty(token)) {
                    userId = SharePreferenceUtils.getUserId(getActivity());
                    emitter.onNext(token);
                } else {
                    userId = SystemUtils.getDeviceMac(getActivity());
                    emitter.onNext("");
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) {
                // Tests the token field set in subscribe, not the emitted value; both come from
                // the same check.
                if (!TextUtils.isEmpty(token)) {
                    queryHistory("remote_user_history_info");
                } else {
                    queryHistory("user_history_info");
                }
            }
        });
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            FocusScaleAnimator.getInstance().focusIn(v);
        } else {
            FocusScaleAnimator.getInstance().focusOut(v);
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Acts only on the key release of ENTER or DPAD_CENTER. The press is left unconsumed by
        // handleKeyEvent, so the release reaches the button's key listener.
        if (event.getAction() == KeyEvent.ACTION_UP) {
            if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
                switch (v.getId()) {
                    case R.id.delete_single_btn:
                        try {
                            JSONObject object = new JSONObject();
                            object.put("number", 1);
                            LoggerManager.get().deleteRecord(object);
                        } catch (JSONException e) {
                            ThrowableExtension.printStackTrace(e);
                        }

                        if (historyList == null || historyList.size() == 0) return false;

                        // Focus moves to the root view before the card disappears, so it is not
                        // lost when the card's view is removed.
                        contentView.setFocusable(true);
                        contentView.requestFocus();
                        Log.d(logTag, "单点删除 selection : " + selectPosition + " dataUserId : " + historyList.get(selectPosition).getUser_id());
                        // Deletes the record at adapter.focusPosition, identified by its
                        // contentId, content type and user id; the callback then edits the list at
                        // selectPosition, which handleKeyEvent set from the same focus index when
                        // the menu opened.
                        UserCenterRecordManager.getInstance().deleteRecord(IRecordManager.USER_CENTER_RECORD_TYPE.TYPE_HISTORY, getActivity(), historyList.get(adapter.focusPosition).contentId, historyList.get(adapter.focusPosition)._contenttype, historyList.get(adapter.focusPosition).getUser_id(), new DBCallback<String>() {
                            @Override
                            public void onResult(int status, String result) {
                                Log.d(logTag, "onResult remove");
                                RemoteLogUtils.uploadLog(15, "1," + historyList.get(adapter.focusPosition).contentId);

                                Log.d(logTag, "onResult remove");
                                Toast.makeText(getActivity(), "删除成功", Toast.LENGTH_SHORT).show();
                                if (deleteTipView != null) {
                                    ViewGroup rootView = (ViewGroup) getActivity().getWindow().getDecorView().findViewById(android.R.id.content);
                                    rootView.removeView(deleteTipView);
                                    deleteTipView = null;
                                }
                                // Bounds check keeps remove() from throwing if the list shrank in
                                // the meantime.
                                if (selectPosition < historyList.size()) {
                                    historyList.remove(selectPosition);
                                }

                                adapter.removeItem(selectPosition);

                                // Waits 300 ms so the grid can lay out after the removal before
                                // focus goes back to a card.
                                MainLooper.get().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        requestItemFocus();
                                    }
                                }, 300);
                            }
                        });
                        break;
                    case R.id.delete_all_btn:
                        try {
                            JSONObject object = new JSONObject();
                            object.put("number", historyList.size());
                            LoggerManager.get().deleteRecord(object);
                        } catch (JSONException e) {
                            ThrowableExtension.printStackTrace(e);
                        }

                        if (historyList == null || historyList.size() == 0) return false;

                        // "clean" with null type and user asks the record manager to clear the
                        // whole history.
                        UserCenterRecordManager.getInstance().deleteRecord(IRecordManager.USER_CENTER_RECORD_TYPE.TYPE_HISTORY, getActivity(), "clean", null, null, new DBCallback<String>() {
                            @Override
                            public void onResult(int status, String result) {
                                StringBuilder stringBuffer = new StringBuilder(32);

                                if (historyList != null) {
                                    // Joins every contentId with commas; ids a, b and c give
                                    // "a,b,c", and an empty list gives "".
                                    for (int i = 0; i < historyList.size(); i++) {
                                        if (i < historyList.size() - 1) {
                                            stringBuffer.append(historyList.get(i).contentId).append(",");
                                        }
                                        if (i == historyList.size() - 1) {
                                            stringBuffer.append(historyList.get(i).contentId).trimToSize();
                                        }
                                    }
                                }

                                RemoteLogUtils.uploadLog(15, "2," + stringBuffer.toString());
                                // UI work is posted to the grid's message queue, so it runs on the
                                // main thread whatever thread called back.
                                recyclerView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(getActivity(), "删除成功", Toast.LENGTH_SHORT).show();
                                        if (deleteTipView != null) {
                                            ViewGroup rootView = (ViewGroup) getActivity().getWindow().getDecorView().findViewById(android.R.id.content);
                                            rootView.removeView(deleteTipView);
                                            deleteTipView = null;
                                        }
                                        // Posting true makes the RxBus subscription reload the
                                        // list and reset the focused index to 0.
                                        RxBus.get().post("update_uc_data", true);
                                    }
                                });

                            }
                        });
                        // Starts a reload right away, in addition to the one the callback triggers
                        // through RxBus.
                        loadData();
                        break;
                }
            }
        }

        // Never consumes the key.
        return false;
    }

    /**
     * Message 1001 replaces the grid's data with msg.obj; message 1002 merges local and remote
     * lists and then sends 1001.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1001) {
                // Keeps the focused index so requestItemFocus can put focus back on the same slot
                // after the refill.
                selectPosition = adapter.focusPosition;
                if (recyclerView.hasFocus()) {
                    // While the cards are replaced, focus parks on the root view; the listener
                    // makes the root unfocusable again as soon as it loses focus.
                    contentView.setFocusable(true);
                    contentView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View v, boolean hasFocus) {
                            if (!hasFocus) {
                                v.setFocusable(false);
                            }
                        }
                    });
                    contentView.requestFocus();
                }
                adapter.clearItems();
                historyList = (List<UserCenterPageBean.Bean>) msg.obj;
                if (historyList != null && historyList.size() != 0) {
                    adapter.addAllItems(historyList);
                    adapter.notifyDataSetChanged();
                    recyclerView.setAnimation(null);
                    if (emptyTextView != null) {
                        emptyTextView.setVisibility(View.GONE);
                    }

                    // After 100 ms, and only if focus is still parked on the root, it moves back
                    // to a card; if the user moved focus elsewhere meanwhile, it is left there.
                    MainLooper.get().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (contentView != null && contentView.hasFocus()) {
                                requestItemFocus();
                            }
                        }
                    }, 100);
                } else {
                    // The ViewStub is found only before its first inflate, since inflating
                    // replaces it in the hierarchy; later empty results show the text view kept
                    // from that inflate.
                    ViewStub viewStub = contentView.findViewById(R.id.id_empty_view_vs);
                    if (viewStub != null) {
                        View page = viewStub.inflate();
                        if (page != null) {
                            emptyTextView = page.findViewById(R.id.empty_textview);
                            if (emptyTextView != null) {
                                initView(emptyTextView);
                                emptyTextView.setVisibility(View.VISIBLE);

                                emptyTextView.setText("您还没有观看任何内容哦~");
                            }
                        }
                    } else if (emptyTextView != null) {
                        emptyTextView.setVisibility(View.VISIBLE);
                    }
                }
            } else if (msg.what == 1002) {
                // Polls every 100 ms until both the remote and local loads are flagged done.
                if (!remoteLoaded || !localLoaded) {
                    handler.sendEmptyMessageDelayed(1002, 100);
                    return false;
                }

                handler.removeMessages(1002);
                mergedList = new ArrayList<>();
                List<UserCenterPageBean.Bean> list = new ArrayList<>(16);
                list.addAll(localList);
                list.addAll(remoteList);

                // Local entries go first, and a later entry is dropped when one with the same
                // _contentuuid is already merged; local [A, B] and remote [B, C] give [A, B, C]
                // with the local B kept.
                for (UserCenterPageBean.Bean bean : list) {
                    boolean has = false;
                    for (UserCenterPageBean.Bean tem : mergedList) {
                        if (TextUtils.equals(tem.get_contentuuid(), bean.get_contentuuid())) {
                            has = true;
                            break;
                        }
                    }

                    if (!has) {
                        mergedList.add(bean);
                    }
                }

                Message message = Message.obtain();
                message.what = 1001;
                message.obj = mergedList;
                handler.sendMessage(message);
            }
            return false;
        }
    });

    /**
     * Index of the card to refocus and of the entry a single delete removes; set from
     * adapter.focusPosition on menu open and on each refill.
     */
    int selectPosition = 0;

    /**
     * Clamps the saved index to the last card, so with 4 cards and selectPosition 6 focus goes to
     * position 3. If that card has no laid-out view holder, the first child view is focused
     * instead. With no cards, or a negative index, it reloads and falls back to the base class's
     * default focus.
     */
    void requestItemFocus() {
        int count = adapter.getItemCount();
        Log.d(logTag, "requestItemFocus: count = " + count + " ,selectPosition = " + selectPosition);
        if (count > 0 && selectPosition >= 0) {
            int position = selectPosition;
            if (count <= selectPosition) {
                position = count - 1;
            }

            RecyclerView.ViewHolder vh = recyclerView.findViewHolderForAdapterPosition(position);
            if (vh != null) {
                vh.itemView.requestFocus();
            } else {
                recyclerView.getChildAt(0).requestFocus();
            }
            // The root view gives up focusability once a card holds focus again.
            contentView.setFocusable(false);
        } else {
            loadData();
            requestDefaultFocus();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        YswUmLog.getInstance().pausePageEnd(getContext(), null);
        YswUmLog.getInstance().onPause(getActivity(), null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Wrapped so a failing unregister does not break the rest of onDestroy.
            RxBus.get().unregister("update_uc_data", updateObservable);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    private boolean firstLoad = true;

    @Override
    protected CollectRecycleView getRecyclerView() {
        return recyclerView;
    }

    /**
     * Handles key presses on the press, not the release. MENU opens the delete overlay, BACK
     * closes it, and while it is open left and right move between its buttons.
     */
    public boolean handleKeyEvent(KeyEvent event) {
        XunMaKeyUtils.key(event);
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
                // MENU with the overlay already open is consumed and does nothing.
                if (deleteTipView != null) {
                    return true;
                }
                savedFocusView = recyclerView.findFocus();

                if (adapter != null) {
                    selectPosition = adapter.focusPosition;
                }
                // MENU is consumed even when there is nothing to delete, no focused index or no
                // focused card, so it never reaches other handlers here.
                if (historyList != null && historyList.size() > 0) {
                    if (adapter.focusPosition < 0) {
                        return true;
                    }
                    View targetChild = recyclerView.getFocusedChild();
                    if (targetChild != null) {
                        TextView targetCardTextView = targetChild.findViewById(R.id.id_title);
                        if (targetCardTextView != null) {
                            // Clears the title's selected state before the card is drawn into the
                            // snapshot.
                            targetCardTextView.setSelected(false);
                        }
                    } else {
                        return true;
                    }

                    deleteTipShowing = true;

                    // Rebuilds the drawing cache to take a fresh bitmap of the focused card; the
                    // copy enlarged 1.1 times is kept and the cached original is recycled.
                    targetChild.destroyDrawingCache();
                    targetChild.setDrawingCacheEnabled(true);
                    targetChild.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                    targetChild.buildDrawingCache(true);
                    Bitmap bitmap = targetChild.getDrawingCache(true);

                    Bitmap finalBitmap = BitmapUtil.zoomImg(bitmap, 1.1f, 1.1f);
                    bitmap.recycle();

                    int[] location = new int[2];
                    // The card's on-screen position is passed to the overlay together with the
                    // enlarged bitmap.
                    targetChild.getLocationOnScreen(location);
                    Log.d("BackgroundTipView", "location onScreen=" + Arrays.toString(location));

                    targetChild.destroyDrawingCache();
                    targetChild.setDrawingCacheEnabled(false);

                    // 初始化 deleteTip View
                    if (deleteTipView == null) {
                        deleteTipView = (BackgroundTipView) getLayoutInflater().inflate(R.layout.history_deletetip_layout, null, false);
                    }

                    if (deleteTipView != null) {
                        // An overlay still attached to a parent is detached and released before it
                        // is shown again, since a view can have only one parent.
                        if (deleteTipView.getParent() != null) {
                            ((ViewGroup) deleteTipView.getParent()).removeView(deleteTipView);
                            deleteTipView.release();
                        }

                        deleteTipView.setFocusable(true);

                        deleteTipView.show(finalBitmap, location);

                        ViewGroup rootView = (ViewGroup) getActivity().getWindow().getDecorView().findViewById(android.R.id.content);
                        // Attached to the activity's content root so it covers the whole window,
                        // not just this fragment's view.
                        rootView.addView(deleteTipView);

                        ImageButton singleDelBtn = deleteTipView.findViewById(R.id.delete_single_btn);
                        // The single-delete button takes focus first; both buttons send their
                        // focus and key events to this fragment's listeners.
                        singleDelBtn.requestFocus();
                        singleDelBtn.setOnFocusChangeListener(this);
                        singleDelBtn.setOnKeyListener(this);

                        ImageButton allDelBtn = deleteTipView.findViewById(R.id.delete_all_btn);
                        allDelBtn.setOnKeyListener(this);
                        allDelBtn.setOnFocusChangeListener(this);
                    }
                    deleteTipShowing = true;
                }
                return true;
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                // BACK with the overlay open restores the saved focus, detaches and releases the
                // overlay, refocuses the saved slot and clears the overlay state; without the
                // overlay BACK is not consumed.
                if (deleteTipView != null) {
                    deleteTipView.setFocusable(false);
                    if (savedFocusView != null) {
                        savedFocusView.requestFocus();
                    }
                    ViewGroup rootView = (ViewGroup) getActivity().getWindow().getDecorView().findViewById(android.R.id.content);
                    deleteTipView.release();
                    rootView.removeView(deleteTipView);
                    requestItemFocus();
                    deleteTipView = null;
                    savedFocusView = null;
                    deleteTipShowing = false;
                    return true;
                }
            } else if (event.getKeyCode() != KeyEvent.KEYCODE_DPAD_CENTER && deleteTipView != null) {
                // 按键交给 按钮处理
                int direction = 0;
                if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
                    direction = View.FOCUS_LEFT;
                } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    direction = View.FOCUS_RIGHT;
                } else {
                    return true;
                }
                View focus = FocusFinder.getInstance().findNextFocus(deleteTipView, deleteTipView.findFocus(), direction);
                if (focus != null) {
                    focus.requestFocus();
                }
                return true;
            }
        }
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER) {
            return false;
        }
        return false;
    }
}
