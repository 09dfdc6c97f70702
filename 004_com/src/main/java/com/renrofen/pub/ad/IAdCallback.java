package com.renrofen.pub.ad;

/**
 * Result of an ad request (AdContract.Presenter): the raw ad text, or an error code and message.
 */
public interface IAdCallback {

    void onAdResult(String result);

    void onAdError(String code, String desc);
}
