package com.ximalaya.tv.sdk.viewmodel;

import com.jaltalor.rxcore.functions.Func1;

/** Emits the string it was made with. */
class ConstantStringFunc implements Func1<Void, String> {
    private final String value;

    ConstantStringFunc(String value) {
        this.value = value;
    }

    @Override
    public String call(Void ignore) {
        return value;
    }
}
