/* Stand-in for the RxJava-1-like core renamed com.jaltalor.rxcore (not served): a one-argument action. */
package com.jaltalor.rxcore.functions;

public interface Action1<T> {
    void call(T t);
}
