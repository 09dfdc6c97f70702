/* Stand-in for the RxJava-1-like core renamed com.jaltalor.rxcore (not served): receives a stream's events. */
package com.jaltalor.rxcore;

public interface Observer<T> {
    void onCompleted();

    void onError(Throwable e);

    void onNext(T t);
}
