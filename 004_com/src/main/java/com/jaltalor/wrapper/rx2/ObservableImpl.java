/*
 * Adapts an RxJava 2 observable to the project's rxcore Observable API by wrapping it and
 * delegating. delay and flatMap each build a new RxJava chain and wrap it again. The subscribe
 * variants wrap the caller's Observer in SubscriberWrapper, which is both the RxJava observer and
 * the returned Subscription used to cancel.
 */
package com.jaltalor.wrapper.rx2;

import com.jaltalor.rxcore.Observable;
import com.jaltalor.rxcore.Observer;
import com.jaltalor.rxcore.Subscription;
import com.jaltalor.rxcore.functions.Action1;
import com.jaltalor.rxcore.functions.Func1;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class ObservableImpl<T> extends com.jaltalor.rxcore.Observable<T> {
    private final io.reactivex.Observable observable;

    public ObservableImpl(io.reactivex.Observable observable) {
        this.observable = observable;
    }

    @Override
    public Observable delay(long delayMillis) {
        final io.reactivex.Observable observable = this.observable.delay(delayMillis, TimeUnit.MILLISECONDS);
        return new ObservableImpl(observable);
    }

    @Override
    public <R> Observable<R> flatMap(final Func1<? super T, ? extends Observable<? extends R>> func) {
        final io.reactivex.Observable observable = this.observable.flatMap(new Function<T, io.reactivex.Observable<R>>() {
            @Override
            public io.reactivex.Observable<R> apply(T t) throws Exception {
                // The function must return an ObservableImpl. Any other Observable subclass throws
                // ClassCastException inside apply, and RxJava delivers that as onError.
                return ((ObservableImpl) func.call(t)).observable;
            }
        });
        return new ObservableImpl(observable);
    }

    @Override
    public Subscription subscribe(Observer<? super T> observer) {
        final SubscriberWrapper subscriber = new SubscriberWrapper(observer);
        observable.subscribe(subscriber);
        return subscriber;
    }

    @Override
    public Subscription subscribeOnMainUI(Observer<? super T> observer) {
        final SubscriberWrapper subscriber = new SubscriberWrapper(observer);
        // Upstream work runs on the IO scheduler, and every event is delivered on the Android main
        // thread.
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
        return subscriber;
    }

    @Override
    public Subscription subscribe(final Action1<? super T> onNext) {
        // Completion and errors are dropped here; only values reach the action. No subscribeOn is
        // applied, so upstream runs on the subscribing thread.
        final SubscriberWrapper subscriber = new SubscriberWrapper(new Observer<T>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(T t) {
                onNext.call(t);
            }
        });
        observable.observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
        return subscriber;
    }

    private static class SubscriberWrapper<T> implements io.reactivex.Observer<T>, Subscription {
        private final Observer<T> observer;
        private Disposable disposable;

        public SubscriberWrapper(Observer<T> observer) {
            this.observer = observer;
        }

        @Override
        public boolean isUnsubscribed() {
            // Before onSubscribe has stored a Disposable, this reports not unsubscribed.
            return null != disposable ? disposable.isDisposed() : false;
        }

        @Override
        public void onComplete() {
            observer.onCompleted();
        }

        @Override
        public void onError(Throwable e) {
            observer.onError(e);
        }

        @Override
        public void onNext(T t) {
            // An exception thrown by the observer's onNext is passed to its onError. The upstream
            // is not disposed, so later events can still arrive.
            try {
                observer.onNext(t);
            } catch (Exception e) {
                onError(e);
            }
        }

        @Override
        public void onSubscribe(Disposable d) {
            this.disposable = d;
        }

        @Override
        public void unsubscribe() {
            // Calling this before onSubscribe has run does nothing.
            if (null != disposable) {
                disposable.dispose();
            }
        }
    }
}
