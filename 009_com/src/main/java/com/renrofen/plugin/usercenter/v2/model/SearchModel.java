/*
 * Runs a content search through SearchApi and hands the parsed result to an ISearchView.
 * SearchPresenter.search sends the request map together with the app key and channel id from Libs,
 * retries through RetryWithDelay, does the network work on an io thread and delivers its callbacks
 * on the Android main thread. The response body is parsed as JSON into a SearchResultBean, and
 * every failure path calls onSearchResult with null instead. The presenter keeps one Disposable
 * for the latest request, which a new search replaces and destroy disposes.
 */
package com.renrofen.plugin.usercenter.v2.model;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.renrofen.cms.RetryWithDelay;
import com.renrofen.libs.Libs;
import com.renrofen.plugin.usercenter.bean.SearchResultBean;
import com.renrofen.plugin.usercenter.net.SearchApi;
import com.renrofen.plugin.usercenter.net.UserCenterNetManager;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.ResponseBody;

public class SearchModel {

    public static class SearchPresenter implements Presenter {
        private Context mContext;
        private ISearchView mSearchView;

        public SearchPresenter(Context context, ISearchView searchView) {
            mContext = context;
            mSearchView = searchView;
        }

        /**
         * Only the latest request's subscription is kept here; each new subscription overwrites it
         * after disposing the old one.
         */
        private Disposable mDisposable;
        private final static String TAG = "SearchModel";

        @Override
        public void destroy() {
            // Once disposed, the pending request sends no further callbacks, so the view is not
            // called after destroy.
            unSubscribe(mDisposable);
        }

        @Override
        public void search(Map<String, String> request) {
            try {
                // Without a view, no request is sent at all.
                if (mSearchView == null) {
                    return;
                }
                // A null request is answered at once with a null result and never reaches the
                // network.
                if (request == null) {
                    mSearchView.onSearchResult(null);
                    return;
                }
                ((SearchApi) UserCenterNetManager.searchApi.getValue()).searchContent(Libs.get().getAppKey(), Libs.get().getChannelId(), request)
                        .retryWhen(new RetryWithDelay(5, 5, TimeUnit.SECONDS))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<ResponseBody>() {

                            // Disposing the earlier subscription first cancels a search that is
                            // still running, so only the newest search can report a result.
                            @Override
                            public void onSubscribe(Disposable disposable) {
                                unSubscribe(mDisposable);
                                mDisposable = disposable;
                            }

                            @Override
                            public void onNext(ResponseBody value) {
                                // The whole body is read into a string and parsed. A null parse
                                // result and any read or parse exception are both reported as a
                                // null result.
                                try {
                                    Gson gson = new Gson();
                                    String binaryData = value.string();
                                    SearchResultBean resultBean = NBSGsonInstrumentation.fromJson(gson, binaryData, SearchResultBean.class);
                                    if (resultBean != null) {
                                        mSearchView.onSearchResult(resultBean);
                                    } else {
                                        mSearchView.onSearchResult(null);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Log.e(TAG, "wqs:onNext:Exception:" + e.toString());
                                    mSearchView.onSearchResult(null);
                                }
                                // Disposing after the single response ends the subscription, so a
                                // later unSubscribe call in onComplete finds it already disposed
                                // and skips it.
                                unSubscribe(mDisposable);
                            }

                            @Override
                            public void onError(Throwable e) {
                                Log.e("CBoxTV", "wqs:onError:" + e.toString());
                                mSearchView.onSearchResult(null);
                                unSubscribe(mDisposable);
                            }

                            @Override
                            public void onComplete() {
                                unSubscribe(mDisposable);
                            }
                        });

            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, "wqs:requestPage:Exception:" + e.toString());
                mSearchView.onSearchResult(null);
            }
        }

        /**
         * Ignores a null or already-disposed disposable, so it can be called repeatedly or before
         * any search without effect.
         */
        public void unSubscribe(Disposable disposable) {
            if (disposable != null && !disposable.isDisposed()) {
                disposable.dispose();
            }
        }
    }

    interface Presenter {
        void search(Map<String, String> request);

        void destroy();
    }

    /**
     * Receives either a parsed result or null, and null stands for every failure case as well as a
     * null request.
     */
    public interface ISearchView {
        void onSearchResult(SearchResultBean resultBean);
    }
}
