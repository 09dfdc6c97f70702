/*
 * Receives an ad request's outcome: one result string on success, or two strings describing an
 * error.
 */
package com.renrofen.pub.ad;

public interface AdResultListener {

    void onAdResult(String result);

    void onAdError(String filed, String error);

}
