package com.ximalaya.tv.sdk.converter;

/** Turns one item into another (PlayableConverter.convertAll maps a list with it). */
public interface Converter<F, T> {
    T convert(F from);
}
