/* Stand-in for the Volley fork relocated to com.lanvenex.tencent.volley (not served; its API differs from
   com.android.volley): a small working request queue over the relocated OkHttp. */
package com.lanvenex.tencent.volley;

import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs each added request on a pool of worker threads through the Network, stores GET answers in the
 * Cache, and delivers results and errors on the main thread. This stand-in does not retry on other IPs:
 * the default-IP listener is only kept.
 */
public class RequestQueue {
    public interface RequestDefaultIPListener {
        void setDefaultIPStatus(String type, boolean isSuccess);

        String getDefaultIP(String type);

        String getUnusedIp(String oldIp, String type);
    }

    private final Cache cache;
    private final Network network;
    private final int threadPoolSize;
    private final Set<Request<?>> current = new HashSet<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ExecutorService executor;
    private volatile CustomResponseHandlerListener customResponseHandlerListener;
    private volatile RequestDefaultIPListener defaultIPListener;

    public RequestQueue(Cache cache, Network network, int threadPoolSize) {
        this.cache = cache;
        this.network = network;
        this.threadPoolSize = Math.max(1, threadPoolSize);
    }

    public synchronized void start() {
        if (executor == null) {
            executor = Executors.newFixedThreadPool(threadPoolSize);
            final ExecutorService e = executor;
            e.execute(new Runnable() {
                @Override
                public void run() {
                    cache.initialize();
                }
            });
        }
    }

    public synchronized void stop() {
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
    }

    public <T> Request<T> add(final Request<T> request) {
        final ExecutorService e;
        synchronized (this) {
            start();
            e = executor;
            current.add(request);
        }
        e.execute(new Runnable() {
            @Override
            public void run() {
                process(request);
            }
        });
        return request;
    }

    private <T> void process(final Request<T> request) {
        try {
            if (request.isCanceled()) {
                return;
            }
            NetworkResponse networkResponse;
            try {
                networkResponse = network.performRequest(request);
                CustomResponseHandlerListener l = customResponseHandlerListener;
                if (l != null) {
                    NetworkResponse replaced = l.onResponse(request, networkResponse);
                    if (replaced != null) {
                        networkResponse = replaced;
                    }
                }
            } catch (final VolleyError error) {
                postError(request, error);
                return;
            }
            final Response<T> response;
            try {
                response = request.parseNetworkResponse(networkResponse);
            } catch (RuntimeException ex) {
                postError(request, new VolleyError(ex));
                return;
            }
            if (response == null || !response.isSuccess()) {
                postError(request, response == null ? new VolleyError("no parse result") : response.error);
                return;
            }
            if (request.shouldCache() && networkResponse.data != null) {
                cache.put(request.getUrl(), networkResponse.data);
            }
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!request.isCanceled()) {
                        request.deliverResponse(response.result);
                    }
                }
            });
        } finally {
            synchronized (this) {
                current.remove(request);
            }
        }
    }

    private void postError(final Request<?> request, final VolleyError error) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!request.isCanceled()) {
                    request.deliverError(error);
                }
            }
        });
    }

    public void cancelAll(Object tag) {
        if (tag == null) {
            throw new IllegalArgumentException("Cannot cancelAll with a null tag");
        }
        synchronized (this) {
            for (Request<?> r : current) {
                if (r.getTag() == tag) {
                    r.cancel();
                }
            }
        }
    }

    public Cache getCache() {
        return cache;
    }

    public void setCustomResponseHandlerListener(CustomResponseHandlerListener listener) {
        this.customResponseHandlerListener = listener;
    }

    public void setDefaultIPListener(RequestDefaultIPListener listener) {
        this.defaultIPListener = listener;
    }
}
