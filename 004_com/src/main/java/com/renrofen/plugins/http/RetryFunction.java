/*
 * Rx error handler that turns each error from the given observable into either a delayed signal,
 * letting the source be retried, or the same error, ending it. Only IOException and
 * TimeoutException are retried, and only up to a fixed count.
 */
package com.renrofen.plugins.http;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.io.IOException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class RetryFunction implements Function<Observable<? extends Throwable>, Observable<?>> {

    // 重试次数
    private final int maxRetries;
    // 重试间隔时间
    private final int retryDelay;
    // 当前重试次数
    private int retryCount;
    // 重试时间单位
    private TimeUnit timeUnit;

    public RetryFunction(int maxRetries, int retryDelay, TimeUnit timeUnit) {
        this.maxRetries = maxRetries;
        this.retryDelay = retryDelay;
        this.timeUnit = timeUnit;
        this.retryCount = 0;
    }

    private boolean isRetryable(Throwable throwable) {
        return throwable instanceof TimeoutException || throwable instanceof IOException;
    }

    private ObservableSource retryOrError(Throwable throwable) throws Exception {
        // The count lives in the instance, is never reset and grows for every error, retryable or
        // not; with maxRetries 3, errors one and two are retried and the third is passed on
        // because 3 < 3 is false.
        retryCount++;
        if (retryCount < maxRetries && isRetryable(throwable)) {
            return Observable.timer(retryDelay, timeUnit);
        }
        return Observable.error(throwable);
    }

    @Override
    public Observable<?> apply(Observable<? extends Throwable> observable) {
        return observable.flatMap(throwable -> {
            return retryOrError(throwable);
        });
    }
}
