/* Stand-in for the RxJava-1-like core renamed com.jaltalor.rxcore (not served): a cancellable subscription. */
package com.jaltalor.rxcore;

public interface Subscription {
    void unsubscribe();

    boolean isUnsubscribed();
}
