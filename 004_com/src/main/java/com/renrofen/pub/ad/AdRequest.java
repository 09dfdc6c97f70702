package com.renrofen.pub.ad;

/**
 * An ad request being built and sent (AdDispatcher.createRequest() gives an AdRequestCreator);
 * holders keep it to send it and to release it when they go away.
 */
public interface AdRequest {

    AdRequestCreator putPanel(String panel);

    AdRequestCreator request(AdResultListener callback);

    /**
     * Sends the request's start to the dispatcher (its observers), as a holder does before it
     * drops the request.
     */
    void send();

    /**
     * Cancels the pending call of this request and drops its listener.
     */
    void release();
}
