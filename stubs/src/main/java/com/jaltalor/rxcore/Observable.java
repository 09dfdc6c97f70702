/* Stand-in for the RxJava-1-like core renamed com.jaltalor.rxcore (not served): the Observable API its
   callers use; create() builds the project's RxJava 2 backed com.jaltalor.wrapper.rx2.ObservableImpl, whose
   value is computed by the function when it is subscribed (RxJava 2 carries no null: a null value ends the
   stream with an error). */
package com.jaltalor.rxcore;

import com.jaltalor.rxcore.functions.Action1;
import com.jaltalor.rxcore.functions.Func1;
import com.jaltalor.wrapper.rx2.ObservableImpl;

import java.util.concurrent.Callable;

public abstract class Observable<T> {

    public static <T> Observable<T> create(final Func1<Void, T> func) {
        return new ObservableImpl<T>(io.reactivex.Observable.fromCallable(new Callable<T>() {
            @Override
            public T call() {
                return func.call(null);
            }
        }));
    }

    public abstract Observable delay(long delayMillis);

    public abstract <R> Observable<R> flatMap(Func1<? super T, ? extends Observable<? extends R>> func);

    public abstract Subscription subscribe(Observer<? super T> observer);

    public abstract Subscription subscribeOnMainUI(Observer<? super T> observer);

    public abstract Subscription subscribe(Action1<? super T> onNext);
}
