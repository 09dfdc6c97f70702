package com.renrofen;

/**
 * What a CountDownView does when its count reaches zero.
 */
public interface n {
    void onAction();
}
