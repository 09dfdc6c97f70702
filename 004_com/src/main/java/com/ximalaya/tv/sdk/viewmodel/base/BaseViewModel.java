/*
 * Base for the SDK's view models: it collects RxJava disposables and rxcore subscriptions created
 * by subclasses and releases both when the framework clears the model. Subclasses register their
 * work through addDisposable or addSubscription and need no teardown of their own.
 */
package com.ximalaya.tv.sdk.viewmodel.base;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;

import com.jaltalor.rxcore.Subscription;
import com.jaltalor.rxcore.common.SubscriptionEnable;
import com.jaltalor.rxcore.subscriptions.CompositeSubscription;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public class BaseViewModel extends AndroidViewModel implements SubscriptionEnable {
    protected final String tag = getClass().getSimpleName();
    /**
     * Not final because the clear methods set it to null; the add methods recreate it when needed.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();
    private CompositeDisposable disposables = new CompositeDisposable();

    public BaseViewModel(@NonNull Application application) {
        super(application);
    }

    public void addDisposable(Disposable disposable) {
        if (disposables == null) {
            disposables = new CompositeDisposable();
        }
        disposables.add(disposable);
    }

    @Override
    public void addSubscription(Subscription subscription) {
        if(subscriptions == null) {
            subscriptions = new CompositeSubscription();
        }
        subscriptions.add(subscription);
    }

    protected void clearDisposables() {
        if (disposables != null) {
            // clear disposes every held disposable, and the container is then dropped.
            disposables.clear();
            disposables = null;
        }
    }

    protected void clearSubscriptions() {
        if (subscriptions != null) {
            subscriptions.clear();
            subscriptions = null;
        }
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Runs when the owning lifecycle ends for good; subscriptions are cleared before
        // disposables.
        clearSubscriptions();
        clearDisposables();
    }
}
