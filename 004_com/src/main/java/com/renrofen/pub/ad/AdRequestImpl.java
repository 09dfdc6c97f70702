/*
 * Fetches ad responses through AdLibrary on an IO thread and hands the text back to the requester
 * on the Android main thread. Each request's pending subscription is kept in a map keyed by the
 * request. onStart cancels a pending fetch for that request, and onFinish starts a new fetch. The
 * map entry is removed when a result or an error arrives.
 */
package com.renrofen.pub.ad;

import com.renrofen.ad.AdLibrary;
import com.renrofen.log.TvLogHelper;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class AdRequestImpl implements AdDispatcher.AdRequestObserver {
    private static final String TAG = "AdHttpRequestImpl";
    private final Map<AdRequestCreator, Disposable> disposables = new HashMap<>();

    // Uses the newer ad API when an "apiversion" parameter is present, the 2-to-1 API otherwise.
    private StringBuffer requestAd(Map<String, String> actualParams) {
        // Returns an empty buffer instead of null, so with no library instance the requester gets
        // "" through notifyResult.
        if (AdLibrary.INSTANCE == null) {
            return new StringBuffer();
        }
        StringBuffer sb;
        if (actualParams.containsKey("apiversion")) {
            // The raw cast requires the map to be a HashMap at runtime; otherwise the
            // ClassCastException is raised inside subscribe and reaches onError.
            sb = AdLibrary.getAd((HashMap) actualParams);
            if (sb == null) {
                sb = new StringBuffer();
            }
        } else {
            sb = AdLibrary.getAd2to1((HashMap) actualParams);
            if (sb == null) {
                sb = new StringBuffer();
            }
        }
        return sb;
    }

    // Cancels a pending request for the given ad request, if any.
    @Override
    public void onStart(AdRequestCreator request) {
        Disposable disposable = disposables.get(request);
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
            // An entry whose disposable is already disposed is not removed here.
            disposables.remove(request);
        }
    }

    @Override
    public void onFinish(final AdRequestCreator request) {
        // The subscribe body runs on Schedulers.io() and every observer callback except
        // onSubscribe runs on the main thread.
        Observable.create(new ObservableOnSubscribe<StringBuffer>() {
            @Override
            public void subscribe(@io.reactivex.annotations.NonNull ObservableEmitter<StringBuffer> e) throws Exception {
                TvLogHelper.error(TAG, "subscribe: " + request.params);
                // Emits a single value and never signals completion, so entries are cleared in
                // onNext or onError; exceptions thrown here are delivered to onError.
                e.onNext(requestAd(request.params));
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<StringBuffer>() {
            @Override
            public void onNext(@io.reactivex.annotations.NonNull StringBuffer sb) {
                TvLogHelper.error(TAG, sb.toString());
                // The entry is dropped before notifying, so a callback that restarts the same
                // request does not find a stale disposable.
                disposables.remove(request);
                request.notifyResult(sb.toString());
            }

            @Override
            public void onComplete() {
                disposables.remove(request);
            }

            @Override
            public void onError(@io.reactivex.annotations.NonNull Throwable e) {
                disposables.remove(request);
                // The first argument is always empty, and getMessage() may be null.
                request.notifyError("", e.getMessage());
            }

            @Override
            public void onSubscribe(@io.reactivex.annotations.NonNull Disposable d) {
                // Called on the thread that calls onFinish, before the IO work begins, so onStart
                // can find and cancel the fetch right away.
                disposables.put(request, d);
            }
        });
    }
}
