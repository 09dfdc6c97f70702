/*
 * Holds one polled authorization: its request, the listener to notify, and whether it has
 * finished.
 */
package com.smart.sdk.api.auth;

import com.sdk.core.api.listener.ResultListener;
import com.smart.sdk.api.model.AuthResultSend;

public final class PendingAuth {
    boolean done;
    public ResultListener listener;
    public AuthResultSend request;
}
