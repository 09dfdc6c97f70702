/*
 * Shows the signed-in user's or this device's watch history as a five-column grid driven by
 * remote-control keys, and lets the user delete one record or all of them from an overlay opened
 * with the menu key. onResume and a true value on the "update_uc_data" bus channel both call
 * resolveUserAndLoad, which picks the user id and table off the main thread and then runs
 * loadRecords. loadRecords posts the filtered rows as message 1001 to messageHandler, which
 * rebuilds the adapter and restores item focus. handleRemoteKey opens and closes the overlay, and
 * onKey runs deletes from its two buttons. These paths share historyList, selectedPosition,
 * adapter.focusPosition and tipView.
 */
package com.renrofen.plugin.usercenter.v2.sub;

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

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renrofen.IRecordManager;
import com.renrofen.TencentLog;
import com.renrofen.host.utils.BroadcastSender;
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
import com.renrofen.logger.LoggerMap;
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @describe 历史记录
 */
public class HistoryFragment extends BaseDetailSubFragment implements View.OnFocusChangeListener, View.OnKeyListener, ItemClickListener {
    /**
     * Grid of history cards, bound in onViewCreated and handed to the base class through
     * getRecycleView.
     */
    CollectRecycleView recycleView;
    TextView operationTip;
    ImageView operationIcon;

    /**
     * The grid actually uses columnCount - 1, which is 5 columns, and the item decoration uses the
     * same value to find the first row.
     */
    private final int columnCount = 6;
    private final String TAG = "HistoryFragment";

    UserCenterAdapter adapter;
    /**
     * Null whenever the overlay is not on screen; handleRemoteKey tests this to decide whether the
     * menu, back and direction keys act on the overlay.
     */
    BackgroundTipView tipView; // 长按后显示的view

    public boolean tipShowing;        // tip显示状态
    public String title;
    public int actionType;
    private String token;
    private String navId;

    /**
     * Set only for actionType 3, 4 or 5; any other action type leaves it null.
     */
    private String infoKey;

    /**
     * Focus saved when the menu key opens the overlay and restored when back closes it.
     */
    private View lastFocusedView;

    /**
     * The list last delivered through message 1001; the delete buttons index into it with the
     * adapter's positions.
     */
    List<UserCenterPageBean.Bean> historyList;
    /**
     * Copied from adapter.focusPosition on each reload and each menu press; the single delete and
     * requestItemFocus both rely on this copy.
     */
    int selectedPosition=0;
    private boolean firstLoad=true;

    private Observable<Boolean> updateSubscription;
    private TextView emptyTextView;

    /**
     * Filter value for the _user_id column: the device MAC when no token is stored, otherwise the
     * stored user id.
     */
    private String userId;
    /**
     * Inputs for the merge in message 1002, which waits until localLoaded and remoteLoaded are
     * both true.
     */
    private List<UserCenterPageBean.Bean> localRecords;
    private List<UserCenterPageBean.Bean> remoteRecords;
    private boolean localLoaded;
    private boolean remoteLoaded;
    private List<UserCenterPageBean.Bean> mergedList;

    @Override
    protected final int getLayoutId() {
        return R.layout.activity_history;
    }

    @Override
    protected final void display(View view) {
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Title, action type and navigation id come from the hosting activity's intent, so the
        // fragment must be attached when this runs.
        title = getActivity().getIntent().getStringExtra("title");
        actionType = getActivity().getIntent().getIntExtra("action_type", 0);
        navId = getActivity().getIntent().getStringExtra("navId");

        // A true value on this channel reloads the list and resets the adapter's focus to the
        // first item; false values are ignored.
        updateSubscription = RxBus.get().register("update_uc_data");
        updateSubscription.observeOn(AndroidSchedulers.mainThread())
                .subscribe( new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        if (aBoolean){
                            resolveUserAndLoad();
                            // The reset happens right after the reload is only scheduled, so the
                            // 1001 handler that follows copies 0 into selectedPosition.
                            adapter.focusPosition = 0;
                        }
                    }
                }, new Consumer<Throwable>() {
                    // Errors on the bus stream are swallowed, so nothing here reacts to them.
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
        recycleView = (CollectRecycleView) rootView.findViewById(R.id.id_usercenter_fragment_root);
        recycleView.setItemAnimator(null);
        operationIcon = (ImageView)rootView.findViewById(R.id.id_operation_icon);
        operationTip = (TextView)rootView.findViewById(R.id.id_operation_tip);
        GridLayoutManager grid = new GridLayoutManager(getActivity(), columnCount-1);
        recycleView.setLayoutManager(grid);
        recycleView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // For example, positions 0 to 4 (the first row) get 10px above and below, while
                // position 7 gets only the 10px below, which keeps rows 10px apart.
                int pos = parent.getChildLayoutPosition(view);
                // Only positions below columnCount - 1 (the first row) get the 10px top gap;
                // every item gets 10px below.
                if (pos < columnCount - 1) {
                    outRect.top = 10;
                }
                outRect.bottom = 10;
            }
        });

        // The operation tip and icon are shown only for action type 1; INVISIBLE keeps their
        // layout space.
        if (actionType != 1){
            if (operationTip != null) {
                operationTip.setVisibility(View.INVISIBLE);
            }
            if (operationIcon != null) {
                operationIcon.setVisibility(View.INVISIBLE);
            }
        }

        switch (actionType){
            case 3:
                infoKey = "user_subscribe_info";
                break;
            case 4:
                RemoteLogUtils.uploadLog(8,"3,0");
                infoKey = "user_collect_info";
                break;
            case 5:
                infoKey = "user_attention_info";
                break;
        }

        // This fragment is passed in as the item click listener, so onItemClick receives grid
        // clicks.
        adapter = new UserCenterAdapter(getActivity(), this, recycleView,"0");
        recycleView.setAdapter(adapter);
        // The grid itself does not take focus, so focus lands on its child cards.
        recycleView.setFocusable(false);

        TencentLog.get().historyLoadFinished();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page-begin log falls back to "0" when no navigation id was passed.
        if (!TextUtils.isEmpty(navId)) {
            YswUmLog.getInstance().beginMineCommonPage(getActivity(),navId,"3",null);
        } else {
            YswUmLog.getInstance().beginMineCommonPage(getActivity(),"0","3",null);
        }
        YswUmLog.getInstance().onResume(getActivity(),null);
        RemoteLogUtils.uploadLog(8,"3,1");

        // Reloading on every resume picks up records that changed while the page was hidden.
        resolveUserAndLoad();
    }

    /**
     * Builds one query on tableName: at most 100 rows, excluding content types LB, TX-LB, LV and
     * the literal text "null", only rows for userId, newest _update_time first. The JSON result is
     * parsed with Gson, TX-PG rows are dropped, and the list goes to messageHandler as message
     * 1001. Because TX-PG is filtered after the limit, fewer than 100 cards can appear even when
     * more rows exist.
     */
    private void loadRecords(String tableName) {
        SelectionBuilder builder = DbManager.forUpdate(tableName)
                .getSelectionBuilder();
        builder.limit = "100";
        SelectionBuilder selection = builder
                .whereNotEquals("_contenttype", "LB")
                .whereNotEquals("_contenttype", "TX-LB")
                .whereNotEquals("_contenttype", "LV")
                .whereNotEquals("_contenttype", "null")
                .whereEquals("_user_id", userId);
        selection.orderBy = "_update_time desc";
        // The callback must be attached to the owning operation before execute runs the query.
        DbOperation execute = selection.getOwner();
        execute.callback = new DBCallback<String>() {
            @Override
            public void onResult(int result, String info) {
                Log.e(TAG,"---result = "+info);
                // Only result code 0 updates the screen; any other code leaves the current list in
                // place.
                if (result == 0) {
                    Gson gson = new Gson();
                    java.lang.reflect.Type type = new TypeToken<List<UserCenterPageBean.Bean>>() {
                    }.getType();
                    // A null parse result is treated like an empty list, which leads to the
                    // empty-state view.
                    List<UserCenterPageBean.Bean> historyListTemp = gson.fromJson(info, type);
                    List<UserCenterPageBean.Bean> list = new ArrayList<>();
                    if (historyListTemp != null && historyListTemp.size() > 0) {
                        for (UserCenterPageBean.Bean bean : historyListTemp) {
                            if (!TextUtils.equals(bean.get_contenttype(), "TX-PG")) {
                                list.add(bean);
                            }
                        }
                    }
                    // Routing through messageHandler moves the adapter update onto the handler's
                    // own thread, whatever thread runs this callback.
                    Message message = Message.obtain();
                    message.what = 1001;
                    message.obj = list;
                    messageHandler.sendMessage(message);
                }
            }
        };
        execute.execute();
    }

    /**
     * On an IO thread, reads the token and sets userId and token. On the main thread, it then
     * queries remote_user_history_info when a token exists and user_history_info otherwise. The
     * table choice reads the token field, which holds the same value as the emitted string. Each
     * call starts its own query, so overlapping calls each post their own 1001 message.
     */
    final void resolveUserAndLoad() {
        io.reactivex.Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> e) {
                // The refresh status is only logged and does not change which table is chosen.
                Log.d(TAG, "---isTokenRefresh:status:"+TokenRefreshManager.getInstance().isTokenRefresh(getActivity()));
                token = SharePreferenceUtils.getToken(getActivity());
                if (TextUtils.isEmpty(token)){
                    userId = SystemUtils.getDeviceMac(getActivity());
                    e.onNext("");
                }else{
                    userId = SharePreferenceUtils.getUserId(getActivity());
                    e.onNext(token);
                }
            }
        }).subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) {
                if (!TextUtils.isEmpty(token)){
                    loadRecords("remote_user_history_info");
                } else {
                    loadRecords("user_history_info");
                }
            }
        });
    }

    @Override
    public void onItemClick(View view, int position, Object object, String gridType) {
        UserCenterPageBean.Bean bean = (UserCenterPageBean.Bean) object;
        String id = bean.get_contentuuid();
        if (!TextUtils.isEmpty(bean.getContentId())){
            id = bean.getContentId();
        }
        LoggerMap.get().put("playSource", "观看记录");
        try {
            JSONObject jsonObject = new JSONObject();
            String contentType = bean.get_contenttype();
            jsonObject.put("substanceid", TextUtils.isEmpty(bean.getContentId()) ? "" : bean.getContentId());
            jsonObject.put("substancename", TextUtils.isEmpty(bean.get_title_name()) ? "" : bean.get_title_name());
            jsonObject.put("firstLevelProgramType", TextUtils.isEmpty(bean.getVideoType()) ? "" : bean.getVideoType());
            jsonObject.put("secondLevelProgramType", "");
            jsonObject.put("contentType", TextUtils.isEmpty(contentType) ? "" : contentType);
            LoggerManager.get().myHistoryClick(jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Bundle bundle = new Bundle();
        bundle.putString("content_type", bean.get_contenttype());
        // The same id is sent as both the content uuid and the page uuid, and from_history marks
        // the launch source.
        bundle.putString("content_uuid", id);
        bundle.putString("page_uuid", id);
        bundle.putString("action_type", bean.get_actiontype());
        bundle.putString("action_uri", "");
        bundle.putBoolean("from_history", true);
        bundle.putBoolean("action_from", false);
        bundle.putBoolean("action_ad_entry", false);
        ActionLauncher.dispatch(bundle);
    }


    @Override
    public void onFocusChange(View v, boolean hasFocus) {
             if (hasFocus){
                FocusScaleAnimator.getInstance().focusIn(v);
            }else
                FocusScaleAnimator.getInstance().focusOut(v);
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_UP || event.getAction() == KeyEvent.ACTION_DOWN) {
            if ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER)) {
                switch (view.getId()) {
                    // Delete all: logs the count, does nothing for an empty list, then deletes
                    // with the "clean" marker. The callback logs the joined ids, broadcasts the
                    // change, and on the UI thread closes the overlay and posts true to
                    // "update_uc_data" to reload.
                    case R.id.delete_all_btn:
                        try {
                            JSONObject eventKeyMap = new JSONObject();
                            eventKeyMap.put("number", historyList.size());
                            LoggerManager.get().deleteRecord(eventKeyMap);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (historyList == null || historyList.size() == 0) {
                            return false;
                        }
                        UserCenterRecordManager.getInstance().deleteRecord(IRecordManager.USER_CENTER_RECORD_TYPE.TYPE_HISTORY, getActivity(), "clean", null, null, new DBCallback<String>() {
                            @Override
                            public void onResult(int i, String s) {

                                // Joins the ids with commas after every id but the last; for ids
                                // a, b, c this yields "a,b,c" and the log text "2,a,b,c".
                                StringBuilder builder = new StringBuilder(32);
                                if (historyList != null) {
                                    for (int k = 0; k < historyList.size(); k++) {
                                        if (k < historyList.size() - 1) {
                                            builder.append(historyList.get(k).contentId).append(",");
                                        }
                                        if (k == historyList.size() - 1) {
                                            builder.append(historyList.get(k).contentId).trimToSize();
                                        }
                                    }
                                }
                                RemoteLogUtils.uploadLog(15, "2," + builder.toString());
                                BroadcastSender.deleteHistoryBroadcastAll();

                                // View.post runs the toast and overlay removal on the main thread.
                                recycleView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(getActivity(), "删除成功",  Toast.LENGTH_SHORT).show();
                                        if (tipView != null) {
                                            ((ViewGroup)getActivity().getWindow().getDecorView().findViewById(android.R.id.content)).removeView(tipView);
                                            tipView = null;
                                        }
                                        RxBus.get().post("update_uc_data",true);
                                    }
                                });
                            }
                        });

                        // The reload is requested right after the delete is issued, without
                        // waiting for its callback; the bus post from the callback reloads once
                        // more.
                        resolveUserAndLoad();
                        break;
                    // Delete one: the record to delete is chosen by adapter.focusPosition, while
                    // the list and adapter removal use selectedPosition. The two match when the
                    // overlay was opened, because handleRemoteKey copies one into the other.
                    case R.id.delete_single_btn:
                        try {
                            JSONObject eventKeyMap = new JSONObject();
                            eventKeyMap.put("number", 1);
                            LoggerManager.get().deleteRecord(eventKeyMap);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (historyList == null || historyList.size() == 0) {
                            return false;
                        }
                        Log.d(TAG, "单点删除 selection : " + selectedPosition + " dataUserId : " + historyList.get(selectedPosition).getUser_id());
                        // Focus is parked on the root view so it has somewhere to stay while the
                        // card is removed; requestItemFocus later makes the root unfocusable
                        // again.
                        rootView.setFocusable(true);
                        rootView.requestFocus();
                        UserCenterRecordManager.getInstance().deleteRecord(IRecordManager.USER_CENTER_RECORD_TYPE.TYPE_HISTORY, getActivity(), historyList.get(adapter.focusPosition).contentId, historyList.get(adapter.focusPosition)._contenttype, historyList.get(adapter.focusPosition).getUser_id(), new DBCallback<String>() {
                            @Override
                            public void onResult(int i, String s) {
                                RemoteLogUtils.uploadLog(15, "1," + historyList.get(adapter.focusPosition).contentId.toString());
                                Log.d(TAG, "onResult remove");
                                Toast.makeText(getActivity(), "删除成功",  Toast.LENGTH_SHORT).show();
                                if (tipView != null) {
                                    ((ViewGroup) getActivity().getWindow().getDecorView().findViewById(android.R.id.content)).removeView(tipView);
                                    tipView = null;
                                }
                                BroadcastSender.deleteHistoryBroadcastSingle(historyList.get(adapter.focusPosition).contentId);
                                try {
                                    // The guard covers a list already shortened by a reload;
                                    // adapter errors are only printed.
                                    if (selectedPosition < historyList.size()) {
                                        historyList.remove(selectedPosition);
                                    }
                                    adapter.removeItem(selectedPosition);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                //删除完后传焦点
                                MainLooper.get().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        requestItemFocus();
                                    }
                                }, 300);
                            }
                        });
                        break;
                }
            }
        }
        return false;
    }

    /**
     * 设置焦点问题
     */
    final void requestItemFocus() {
        int count = adapter.getItemCount();
        Log.d(TAG, "requestItemFocus: count = "+ count + " ,selectPosition = " + selectedPosition);
        if (count > 0 && selectedPosition >= 0) {
            int position = selectedPosition;
            if (count <= selectedPosition) {
                position = count - 1;
            }
            RecyclerView.ViewHolder holder = recycleView.findViewHolderForAdapterPosition(position);
            if (holder != null) {
                holder.itemView.requestFocus();
            } else {
                recycleView.getChildAt(0).requestFocus();
            }
        } else {
            resolveUserAndLoad();
            requestDefaultFocus();
        }
        rootView.setFocusable(false);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes the page logging that onResume started.
        YswUmLog.getInstance().pausePageEnd(getContext(),null);
        YswUmLog.getInstance().onPause(getActivity(),null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Drops the bus subscription so no reload runs after destruction; any failure is only
            // printed.
            RxBus.get().unregister("update_uc_data",updateSubscription);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected final CollectRecycleView getRecycleView() {
        return recycleView;
    }

    //加载记录的handler
    Handler messageHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1001) {
                // The focus index is captured before clearItems so the same card can be refocused
                // after the rebuild.
                selectedPosition = adapter.focusPosition;
                // If a card held focus, focus is parked on the root view because clearing the
                // adapter would otherwise leave it nowhere.
                if (recycleView.hasFocus()) {
                    rootView.setFocusable(true);
                    rootView.requestFocus();
                }
                adapter.clearItems();
                historyList = (List<UserCenterPageBean.Bean>) msg.obj;
                if (historyList == null || historyList.size() == 0) {
                    // A ViewStub inflates only once and is replaced by its layout, so after the
                    // first empty load this lookup returns null.
                    ViewStub viewStub = rootView.findViewById(R.id.id_empty_view_vs);
                    if (viewStub != null) {
                        View view = viewStub.inflate();
                        if (view != null) {
                            emptyTextView = view.findViewById(R.id.empty_textview);
                            if (emptyTextView != null) {
                                display(emptyTextView);
                                emptyTextView.setVisibility(View.VISIBLE);
                                emptyTextView.setText("您还没有观看任何内容哦~");
                            }
                        }
                    }
                } else {
                    adapter.addAllItems(historyList);
                    adapter.notifyDataSetChanged();
                    recycleView.setAnimation(null);
                    if (emptyTextView != null) {
                        emptyTextView.setVisibility(View.GONE);
                    }

                    //展示之后延时请求焦点
                    MainLooper.get().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (rootView != null && rootView.hasFocus()) {
                                requestItemFocus();
                            }
                        }
                    },100);
                }
            } else if (msg.what == 1002) {
                // Polls every 100ms until both sources report loaded.
                if (!remoteLoaded || !localLoaded) {
                    messageHandler.sendEmptyMessageDelayed(1002, 100);
                } else {
                    // Clears any other queued 1002 messages so the polling stops after this merge.
                    messageHandler.removeMessages(1002);
                    mergedList = new ArrayList<>();
                    ArrayList<UserCenterPageBean.Bean> allList = new ArrayList<>(16);
                    // Remote records come first, so on duplicates the remote copy wins. For
                    // example, remote [A, B] and local [B, C] give [A, B(remote), C].
                    allList.addAll(remoteRecords);
                    allList.addAll(localRecords);
                    for (UserCenterPageBean.Bean bean: allList) {
                        if (!containsSameContent(bean, mergedList)) {
                            mergedList.add(bean);
                        }
                    }
                    Message message = Message.obtain();
                    message.what = 1001;
                    message.obj = mergedList;
                    messageHandler.sendMessage(message);
                }
            }

            return false;
        }
    });

    /**
     * Linear scan by content uuid, which makes the merge quadratic in list size. TextUtils.equals
     * treats two null uuids as equal, so only the first record with a null uuid is kept.
     */
    private static boolean containsSameContent(UserCenterPageBean.Bean bean, List<UserCenterPageBean.Bean> mergedList) {
        for (UserCenterPageBean.Bean temp: mergedList) {
            if (TextUtils.equals(temp.get_contentuuid(),bean.get_contentuuid())) {
                return true;
            }
        }
        return false;
    }


    /**
     * Returns true when the key is consumed. Every event first goes to XunMaKeyUtils.key, and then
     * only ACTION_DOWN is handled. Menu opens the overlay for the focused card; back closes it.
     * While the overlay is open, left and right move between its buttons and other keys are
     * swallowed, except center, which returns false so the focused button's onKey runs.
     */
    final public boolean handleRemoteKey(KeyEvent event) {
        XunMaKeyUtils.key(event);

        if (event.getAction() != KeyEvent.ACTION_DOWN) {
            return false;
        }

        if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
            // A second menu press while the overlay is open is consumed without rebuilding it.
            if (tipView != null) {
                return true;
            }
            lastFocusedView = recycleView.findFocus();

            if (adapter != null) {
                selectedPosition = adapter.focusPosition;
            }

            // Without records or a valid focus position no overlay opens, but the menu key is
            // still consumed.
            if (historyList != null && historyList.size() > 0 && adapter.focusPosition >= 0) {
                View childAt = recycleView.getFocusedChild();
                if (childAt == null) {
                    return true;
                }
                TextView view = (TextView)childAt.findViewById(R.id.id_title);
                if (view != null) {
                    view.setSelected(false);
                }

                tipShowing = true;

                // The old cache is cleared and a high-quality one built so the snapshot shows the
                // card's current state.
                childAt.destroyDrawingCache();
                childAt.setDrawingCacheEnabled(true);
                childAt.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                childAt.buildDrawingCache(true);
                Bitmap drawingCache = childAt.getDrawingCache(true);

                float ratio = 1.1f;
                // The snapshot is passed to zoomImg with a ratio of 1.1 on both axes, and the
                // cache bitmap is recycled once that call returns.
                Bitmap bitmap = BitmapUtil.zoomImg(drawingCache, ratio, ratio);
                drawingCache.recycle();

                /*获取当前view在屏幕上的位置*/
                int[] location = new int[2];
                childAt.getLocationOnScreen(location);
                Log.d("BackgroundTipView", "location onScreen=" + Arrays.toString(location));

                childAt.destroyDrawingCache();
                childAt.setDrawingCacheEnabled(false);

                // The overlay is inflated once and reused; if it is still attached it is detached
                // and released before being shown again.
                if (tipView == null) {
                    tipView = (BackgroundTipView)getLayoutInflater().inflate(R.layout.history_deletetip_layout, null, false);
                }
                if (tipView != null) {
                    if (tipView.getParent() != null) {
                        ((ViewGroup)tipView.getParent()).removeView(tipView);
                        tipView.release();
                    }
                    tipView.setFocusable(true);
                    tipView.showTip(bitmap, location);
                    // Added to the activity's content view so the overlay covers the whole screen
                    // above the grid.
                    ViewGroup decorView = (ViewGroup)getActivity().getWindow().getDecorView().findViewById(android.R.id.content);
                    decorView.addView(tipView);

                    ImageButton deleteItemBtn = (ImageButton)tipView.findViewById(R.id.delete_single_btn);
                    // Delete-one gets focus first, and both buttons route their focus and key
                    // events back to this fragment.
                    deleteItemBtn.requestFocus();
                    deleteItemBtn.setOnFocusChangeListener(this);
                    deleteItemBtn.setOnKeyListener(this);
                    ImageButton deleteAllBtn = (ImageButton)tipView.findViewById(R.id.delete_all_btn);
                    deleteAllBtn.setOnKeyListener(this);
                    deleteAllBtn.setOnFocusChangeListener(this);
                }

                tipShowing = true;
            }
            return true;
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // Back closes the overlay. requestItemFocus runs first, then lastFocusedView, when
            // present, takes focus last and so wins. Without an overlay the method returns false
            // and back goes on to the default handling.
            if (tipView != null) {
                tipView.setFocusable(false);

                requestItemFocus();

                if (lastFocusedView != null) {
                    lastFocusedView.requestFocus();
                }

                ViewGroup decorView = (ViewGroup)getActivity().getWindow().getDecorView().findViewById(android.R.id.content);
                tipView.release();
                decorView.removeView(tipView);
                tipView = null;
                lastFocusedView = null;
                tipShowing = false;
                return true;
            }
        } else if (event.getKeyCode() != KeyEvent.KEYCODE_DPAD_CENTER && tipView != null) {
            int direction = 0;
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
                direction = View.FOCUS_LEFT;
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
                direction = View.FOCUS_RIGHT;
            } else {
                // Up, down and any other keys are swallowed so focus cannot leave the overlay.
                return true;
            }

            FocusFinder focusFinder = FocusFinder.getInstance();
            // The search is limited to the overlay, so left and right only switch between its
            // buttons.
            View nextFocus = focusFinder.findNextFocus(tipView, tipView.findFocus(), direction);
            if (nextFocus != null) {
                nextFocus.requestFocus();
            }
            return true;
        }
        return false;
    }
}
