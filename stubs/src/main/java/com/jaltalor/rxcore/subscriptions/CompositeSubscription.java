/* Stand-in for the RxJava-1-like core renamed com.jaltalor.rxcore (not served): a group of subscriptions
   that clear() unsubscribes together. */
package com.jaltalor.rxcore.subscriptions;

import com.jaltalor.rxcore.Subscription;

import java.util.ArrayList;
import java.util.List;

public class CompositeSubscription {
    private final List<Subscription> subscriptions = new ArrayList<>();

    public synchronized void add(Subscription subscription) {
        if (subscription != null) {
            subscriptions.add(subscription);
        }
    }

    public void clear() {
        List<Subscription> copy;
        synchronized (this) {
            copy = new ArrayList<>(subscriptions);
            subscriptions.clear();
        }
        for (Subscription s : copy) {
            if (!s.isUnsubscribed()) {
                s.unsubscribe();
            }
        }
    }
}
