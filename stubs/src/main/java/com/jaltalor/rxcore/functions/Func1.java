/* Stand-in for the RxJava-1-like core renamed com.jaltalor.rxcore (not served): a one-argument function. */
package com.jaltalor.rxcore.functions;

public interface Func1<T, R> {
    R call(T t);
}
