package com.ximalaya.tv.sdk.helper.bus;

import com.jaltalor.rxcore.Observable;
import com.jaltalor.rxcore.RxMessage;
import com.jaltalor.wrapper.rx2.ObservableImpl;

import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * The SDK's message bus: messages posted with a code reach the observers of that code.
 */
public class RxMessageBus {

    private static final RxMessageBus INSTANCE = new RxMessageBus();

    private final Subject<RxMessage> subject = PublishSubject.<RxMessage>create().toSerialized();

    public static RxMessageBus getInstance() {
        return INSTANCE;
    }

    public void post(RxMessage message) {
        subject.onNext(message);
    }

    public <T> Observable<T> toObservable(int code, Class<T> type) {
        return new ObservableImpl<T>(subject.filter(m -> m.getCode() == code).ofType(type));
    }
}
