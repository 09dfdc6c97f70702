/*
 * A presenter contract made up only of the no-argument start method.
 */
package com.renrofen.plugin.special.base;

public interface BasePresenter {
    void start();
}
