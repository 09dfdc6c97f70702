// Stand-in for the MPush client library (com.mpush.api.Client), which no registry serves.
package com.mpush.api;

import com.mpush.api.http.HttpRequest;
import com.mpush.api.http.HttpResponse;

import java.util.concurrent.Future;

public interface Client {

    void start();

    void stop();

    void destroy();

    boolean isRunning();

    void onNetStateChange(boolean isConnected);

    boolean healthCheck();

    Future<HttpResponse> sendHttp(HttpRequest request);
}
