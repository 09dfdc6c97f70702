/*
 * Contract for results that can report success, with 10000 as the shared success code.
 */
package com.ximalaya.tv.sdk.http.bean.user;

public interface ResultState {

    int COMMON_CODE_SUCCESS = 10000;

    boolean hasSuccess();
}
