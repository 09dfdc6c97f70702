/* Stand-in for the RxJava-1-like core renamed com.jaltalor.rxcore (not served): an observer whose subclasses
   get the values and, on failure, the error's message; completion needs no handling. */
package com.jaltalor.rxcore.common;

import com.jaltalor.rxcore.Observer;

public abstract class CommonObserver<T> implements Observer<T> {

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        String message = e == null ? null : e.getMessage();
        onError(message != null ? message : String.valueOf(e));
    }

    public abstract void onError(String message);
}
