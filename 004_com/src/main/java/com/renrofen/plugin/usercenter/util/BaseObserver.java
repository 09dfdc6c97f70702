package com.renrofen.plugin.usercenter.util;

/**
 * The request observer of the user-centre screens: a UserOfflineObserver (an offline token ends
 * the session; other errors go to onRequestError).
 */
public abstract class BaseObserver<R> extends UserOfflineObserver<R> {
}
