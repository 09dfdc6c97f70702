/* Stand-in for the Tencent ads SDK (not served by any registry): a plain stand-in that never has an ad. */
package com.tencent.ads.common.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

/** A small background task: onPreExecute and onPostExecute/onCancelled run on the main thread. */
public abstract class AdTask<Params, Progress, Result> {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final AtomicBoolean cancelled = new AtomicBoolean();
    private volatile Thread worker;

    protected void onPreExecute() {
    }

    protected abstract Result doInBackground(Params... params);

    protected void onPostExecute(Result result) {
    }

    protected void onCancelled() {
    }

    protected void publishProgress(Progress... values) {
    }

    public final boolean isCancelled() {
        return cancelled.get();
    }

    public final boolean cancel(boolean mayInterrupt) {
        boolean first = cancelled.compareAndSet(false, true);
        Thread t = worker;
        if (first && mayInterrupt && t != null) {
            t.interrupt();
        }
        return first;
    }

    @SafeVarargs
    public final AdTask<Params, Progress, Result> executeOnExecutor(Executor executor, final Params... params) {
        onPreExecute();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                worker = Thread.currentThread();
                final Result result = doInBackground(params);
                worker = null;
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isCancelled()) {
                            onCancelled();
                        } else {
                            onPostExecute(result);
                        }
                    }
                });
            }
        });
        return this;
    }
}
