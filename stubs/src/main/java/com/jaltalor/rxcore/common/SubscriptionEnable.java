/* Stand-in for the RxJava-1-like core renamed com.jaltalor.rxcore (not served): something that keeps
   subscriptions to release them later. */
package com.jaltalor.rxcore.common;

import com.jaltalor.rxcore.Subscription;

public interface SubscriptionEnable {
    void addSubscription(Subscription subscription);
}
