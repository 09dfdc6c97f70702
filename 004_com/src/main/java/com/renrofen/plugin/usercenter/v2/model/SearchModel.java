/*
 * Sends a search query to a remote API and hands the parsed result, or null on any failure, to a
 * view callback. A SearchPresenter is built with a context and an ISearchView; search() issues an
 * RxJava request through NetClient's search API, running the network work on the IO scheduler and
 * delivering callbacks on the Android main thread. The presenter keeps a single Disposable for the
 * current request, shared between the presenter and its observer. destroy() should be called when
 * the view goes away so that an in-flight request is cancelled.
 */
package com.renrofen.plugin.usercenter.v2.model;

import android.content.Context;

import com.renrofen.cms.RetryWithDelay;
import com.renrofen.core.log.Logger;
import com.renrofen.gson.Gson;
import com.renrofen.libs.Libs;
import com.renrofen.plugin.usercenter.bean.SearchResultBean;
import com.renrofen.plugin.usercenter.net.NetClient;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.ResponseBody;

public class SearchModel {

    private static final String TAG = "SearchModel";

    /**
     * Contract the presenter implements: start a search and release it.
     */
    interface Presenter {
        void destroy();

        void search(Map<String, String> mMap);

    }

    /**
     * Receives search outcomes on the main thread; a null bean signals no usable result.
     */
    public interface ISearchView {
        void onSearchResult(SearchResultBean bean);
    }

    public static class SearchPresenter implements Presenter {

        private Context mContext;

        /**
         * Holds at most one live request; replaced in onSubscribe and disposed when a request ends
         * or destroy() runs.
         */
        private Disposable mDisposable;

        private ISearchView mSearchView;

        public SearchPresenter(Context context, ISearchView view) {
            mContext = context;
            mSearchView = view;
        }

        @Override
        public void destroy() {
            // Cancels the current request, so no further callbacks reach the view.
            unSubscribe(mDisposable);
        }

        @Override
        public void search(Map<String, String> queryMap) {
            try {
                // With no view there is nowhere to report, so nothing is sent and no request is
                // made.
                if (null == mSearchView) {
                    return;
                }

                if (queryMap == null) {
                    // 通过View返回给上一层
                    mSearchView.onSearchResult(null);
                    return;
                }

                // App key and channel id come from Libs and are sent with every query.
                Observable<ResponseBody> observable = NetClient.INSTANCE.getSearchApi().
                        search(Libs.get().getAppKey(), Libs.get().getChannelId(), queryMap);

                // Failed attempts are resubscribed through RetryWithDelay, built with 5, 5 and
                // seconds; onError is reached only once it gives up.
                observable.retryWhen(new RetryWithDelay(5, 5, TimeUnit.SECONDS))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<ResponseBody>() {
                            @Override
                            public void onComplete() {
                                unSubscribe(mDisposable);
                            }

                            @Override
                            public void onError(Throwable e) {
                                Logger.e("CBoxTV", "wqs:onError:" + e.toString());
                                mSearchView.onSearchResult(null);
                                unSubscribe(mDisposable);
                            }

                            @Override
                            public void onSubscribe(Disposable d) {
                                // Starting a new search disposes the previous request first, so
                                // only the latest search can report to the view.
                                unSubscribe(mDisposable);
                                mDisposable = d;
                            }

                            @Override
                            public void onNext(ResponseBody value) {
                                try {
                                    Gson gson = new Gson();
                                    // Reading the body as a string consumes it; an IO error here
                                    // lands in the catch below.
                                    String body = value.string();
                                    SearchResultBean bean = gson.fromJson(body, SearchResultBean.class);
                                    if (bean != null) {
                                        mSearchView.onSearchResult(bean);
                                    } else {
                                        mSearchView.onSearchResult(null);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Logger.e(TAG, "wqs:onNext:Exception:" + e.toString());
                                    mSearchView.onSearchResult(null);
                                }
                                // Frees the request after a single result, since one response is
                                // expected per search.
                                unSubscribe(mDisposable);
                            }
                        });

            } catch (Exception e) {
                e.printStackTrace();
                Logger.e(TAG, "wqs:requestPage:Exception:" + e.toString());
                mSearchView.onSearchResult(null);
            }
        }

        /**
         * Safe to call with null or an already disposed handle; it then does nothing.
         */
        public void unSubscribe(Disposable rx) {
            if (rx != null && !rx.isDisposed()) {
                rx.dispose();
            }
        }
    }
}
