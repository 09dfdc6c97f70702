/*
 * Shows the user's collected items on each resume. A background IO task picks the user id (the
 * stored id when a token exists, otherwise the device MAC address) and stores the token. On the
 * main thread it then queries a local table for that user's items, newest first. A non-empty
 * result fills or refreshes a 6-column grid. An empty or failed result calls showEmptyView, which
 * hides the grid, shows an empty-state message and loads a hot-recommend list over the network.
 * The consumer reads the token and userId fields, not the emitted value, so they must be set
 * before onNext.
 */
package com.renrofen.plugin.usercenter.v2.sub;

import android.annotation.SuppressLint;
import android.graphics.Rect;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.renrofen.cms.bean.Program;
import com.renrofen.libs.Libs;
import com.renrofen.libs.db.DBCallback;
import com.renrofen.libs.db.DbManager;
import com.renrofen.libs.db.DbOperation;
import com.renrofen.libs.db.SelectionBuilder;
import com.renrofen.libs.util.GsonUtil;
import com.renrofen.libs.util.SharePreferenceUtils;
import com.renrofen.libs.util.SystemUtils;
import com.renrofen.libs.uc.UserCenterPageBean;
import com.renrofen.plugin.usercenter.R;
import com.renrofen.plugin.usercenter.bean.ModuleInfoResult;
import com.renrofen.plugin.usercenter.net.CmsHotSubscribeApi;
import com.renrofen.plugin.usercenter.net.UserCenterNetManager;
import com.renrofen.plugin.usercenter.util.ModuleInfoParser;
import com.renrofen.plugin.usercenter.v2.TokenRefreshUtil;
import com.renrofen.user.v2.BaseDetailSubFragment;
import com.renrofen.user.v2.sub.UserCenterUniversalAdapter;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import okhttp3.ResponseBody;

/**
 * 收藏主题
 */
public class CollectionTopicFragment extends BaseDetailSubFragment {

    /**
     * Written on the IO thread in onResume; an empty value means no login token is stored, which
     * selects the local-only table in the query.
     */
    String token;
    /**
     * Holds either the stored user id or the device MAC address, depending on whether a token was
     * found; the query filters rows by this value.
     */
    String userId;
    /**
     * The list shared with the adapter; after the first load it is refreshed in place rather than
     * replaced.
     */
    List<UserCenterPageBean.Bean> beans;
    RecyclerView historyRecordView;
    RecyclerView hotRecommendView;
    UserCenterUniversalAdapter adapter;
    private TextView emptyTextView;

    @Override
    protected final int getLayoutId() {
        return R.layout.fragment_history_record;
    }

    @Override
    protected final void initView(View view) {
    }

    @Override
    public void onResume() {
        super.onResume();

        // The application context is taken here, on the main thread, so the IO task never touches
        // the Activity.
        final android.content.Context appContext = getActivity().getApplicationContext();
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            @SuppressLint("LongLogTag")
            public void subscribe(ObservableEmitter<String> e) {
                Log.d("CollectionTopicFragment", "---isTokenRefresh:status:" + TokenRefreshUtil.getInstance().isTokenRefresh(appContext));

                // The token is read and the user id chosen off the main thread because both come
                // from stored preferences and device info.
                token = SharePreferenceUtils.getToken(appContext);
                if (!TextUtils.isEmpty(token)) {
                    userId = SharePreferenceUtils.getUserId(appContext);
                    e.onNext(token);
                } else {
                    userId = SystemUtils.getDeviceMac(appContext);
                    e.onNext("");
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
            @Override
            public void accept(String value) {
                // With no token the query reads the local collection table; with a token it reads
                // the remote-synced table.
                String tableName = TextUtils.isEmpty(token) ? "user_collect_info" : "remote_user_collect_info";
                // Only rows with content type "SA" belong to this screen; rows are also filtered
                // to the current user and sorted by update time, newest first.
                SelectionBuilder builder = DbManager.forUpdate(tableName).getSelectionBuilder()
                        .whereEquals("_contenttype", "SA")
                        .whereEquals("_user_id", userId);
                builder.sortOrder = "_update_time desc";

                DbOperation operation = builder.getOwner();
                operation.callback = new DBCallback<String>() {
                    @Override
                    public void onResult(final int code, final String resp) {
                        // Any code other than 0 is treated as a failure and goes straight to the
                        // empty state.
                        if (code == 0) {
                            // The page bean serves only as a holder for the parsed list.
                            UserCenterPageBean bean = new UserCenterPageBean("");
                            bean.data = NBSGsonInstrumentation.fromJson(new Gson(), resp, new TypeToken<List<UserCenterPageBean.Bean>>() {
                            }.getType());

                            if (bean.data == null || bean.data.size() <= 0) {
                                showEmptyView();
                            } else {
                                // If the fragment's view is gone, the result is dropped so no
                                // views are touched.
                                if (rootView == null) {
                                    return;
                                }

                                if (bean.data == null || bean.data.size() == 0) {
                                    showEmptyView();
                                    return;
                                }

                                // On the first load the grid, adapter and spacing are built once.
                                // On later resumes the same list is cleared and refilled so the
                                // adapter keeps its reference; adding the decoration again would
                                // stack the spacing.
                                if (beans == null) {
                                    beans = bean.data;
                                    historyRecordView = (RecyclerView) rootView.findViewById(R.id.id_history_record_rv);
                                    historyRecordView.setLayoutManager(new GridLayoutManager(getActivity(), spanCount));
                                    adapter = new UserCenterUniversalAdapter(getActivity(), beans, "收藏", UserCenterUniversalAdapter.STYLE_LAND);
                                    historyRecordView.setAdapter(adapter);
                                    historyRecordView.addItemDecoration(new RecyclerView.ItemDecoration() {
                                        @Override
                                        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                                            // Every cell gets 72 px below it. Only the first row
                                            // (positions 0 to 5 with 6 columns) also gets 23 px on
                                            // top, so position 3 is padded above and position 7 is
                                            // not.
                                            outRect.bottom = 72;
                                            if (parent.getChildLayoutPosition(view) < spanCount) {
                                                outRect.top = 23;
                                            }
                                        }
                                    });
                                } else if (beans != null && adapter != null) {
                                    beans.clear();
                                    beans.addAll(bean.data);
                                    adapter.setData(beans);
                                }
                                // Makes the grid visible and hides any empty message left by an
                                // earlier empty result.
                                historyRecordView.setVisibility(View.VISIBLE);
                                if (emptyTextView != null) {
                                    emptyTextView.setVisibility(View.GONE);
                                }
                            }
                        } else {
                            showEmptyView();
                        }
                    }
                };
                operation.execute();
            }
        });
    }

    private final String logTag = "CollectionTopicFragment";
    private final int spanCount = 6;

    /**
     * Hides the grid and shows the empty message. On the first call it inflates the ViewStub. Once
     * inflated, the stub leaves the hierarchy and findViewById returns null, so later calls only
     * make the saved text view visible again. It then requests the hot-recommend page.
     */
    public final void showEmptyView() {
        historyRecordView = (RecyclerView) rootView.findViewById(R.id.id_history_record_rv);
        historyRecordView.setVisibility(View.INVISIBLE);
        ViewStub emptyViewStub = (ViewStub) rootView.findViewById(R.id.id_empty_view_vs);
        if (emptyViewStub != null) {
            View emptyView = emptyViewStub.inflate();
            if (emptyView != null && emptyTextView == null) {
                emptyTextView = (TextView) emptyView.findViewById(R.id.empty_textview);
                emptyTextView.setText("您还没有收藏任何内容哦～");
                emptyTextView.setVisibility(View.VISIBLE);
            }
        } else if (emptyTextView != null) {
            emptyTextView.setVisibility(View.VISIBLE);
        }

        UserCenterNetManager netManager = UserCenterNetManager.INSTANCE;
        // The hot-subscribe page is requested with the app key, the channel id and a fixed page
        // id. The request runs on IO and its response is delivered on the main thread.
        CmsHotSubscribeApi cmsHotSubscribeApi = netManager.getClockSyncApi();
        cmsHotSubscribeApi
                .getHotSubscribePage(Libs.get().getAppKey(),
                        Libs.get().getChannelId(),
                        "489")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {
                        try {
                            ModuleInfoParser parser = ModuleInfoParser.getInstance();
                            // The body is read as a string, logged, then parsed into a module
                            // result.
                            String json = responseBody.string();
                            Log.i(parser.tag, "parseJsonForModuleInfo: " + json);
                            ModuleInfoResult result = GsonUtil.fromjson(json, ModuleInfoResult.class);
                            if (result != null) {
                                // Only the first module's program list is used. Any exception from
                                // reading or parsing, such as a missing first module, reaches the
                                // catch below and leaves the area empty.
                                List<Program> programs = result.getDatas().get(0).getDatas();
                                ViewStub hotRecommendViewStub = (ViewStub) rootView.findViewById(R.id.id_hot_recommend_area_vs);
                                // The hot-recommend stub inflates only once; after that it is gone
                                // from the hierarchy, so later responses skip building the list.
                                if (hotRecommendViewStub != null) {
                                    View inflate = hotRecommendViewStub.inflate();
                                    if (inflate != null) {
                                        hotRecommendView = (RecyclerView) inflate.findViewById(R.id.id_hot_recommend_area_rv);
                                        hotRecommendView.setHasFixedSize(true);
                                        hotRecommendView.setItemAnimator(null);
                                        // Horizontal scrolling is disabled, so the list stays
                                        // fixed and items past the visible width cannot be reached
                                        // by swiping.
                                        hotRecommendView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false) {
                                            @Override
                                            public boolean canScrollHorizontally() {
                                                return false;
                                            }
                                        });
                                        hotRecommendView.setAdapter(new ProgramAdapter(getActivity(), programs));
                                        hotRecommendView.addItemDecoration(new RecyclerView.ItemDecoration() {
                                            @Override
                                            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                                                // The first six items, which is every item in a
                                                // single horizontal row of six, get 23 px of top
                                                // spacing.
                                                if (parent.getChildLayoutPosition(view) < 6) {
                                                    outRect.top = 23;
                                                }
                                            }
                                        });
                                    }
                                }
                            }
                        } catch (Exception e) {
                            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
                        }
                    }

                    // Network errors are ignored, so the recommend area simply stays uninflated.
                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
