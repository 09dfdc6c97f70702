package tv.newtv.cboxtv.views;

import com.renrofen.pub.ad.AdResultListener;

/**
 * Answer of an ad request made with AdDispatcher.createRequest()...request(...): onAdResult gets
 * the server's answer text, onAdError an error code and message.
 */
public interface AdRequestCallback extends AdResultListener {
}
