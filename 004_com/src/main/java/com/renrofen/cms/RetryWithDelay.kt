package com.renrofen.cms

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function
import java.util.concurrent.TimeUnit

/**
 * For retryWhen: resubscribes after each error, waiting delay between tries, at most maxRetries
 * times; the error after the last retry is passed on. One instance counts the retries of one
 * subscription.
 */
class RetryWithDelay(
    private val maxRetries: Int,
    private val delay: Long,
    private val unit: TimeUnit
) : Function<Observable<Throwable>, ObservableSource<*>> {

    private var retryCount = 0

    override fun apply(errors: Observable<Throwable>): ObservableSource<*> {
        return errors.flatMap { error ->
            if (++retryCount <= maxRetries) {
                Observable.timer(delay, unit)
            } else {
                Observable.error<Any>(error)
            }
        }
    }
}
