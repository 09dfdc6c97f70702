package com.renrofen.plugin.filter;

import java.util.List;

/**
 * The filter screen's result list: its data and the request conditions it loads with.
 */
public interface IResultView<T> {
    void setData(List<T> contents);

    void setRequestProperty(String key, String value, boolean hasCache);

    void updateCondition(String key, String value);

    void updateCondition(String key, String value, String text);
}
