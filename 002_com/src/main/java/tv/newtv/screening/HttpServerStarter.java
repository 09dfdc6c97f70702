/*
 * Runnable that, when run, logs and starts the httpServer field of the ScreeningService2 passed to
 * it.
 */
package tv.newtv.screening;

import android.util.Log;

public final class HttpServerStarter implements Runnable {

    final ScreeningService2 service;

    public HttpServerStarter(ScreeningService2 service) {
        this.service = service;
    }

    @Override
    public final void run() {
        Log.d("ScreeningTVService", "启动http服务");
        // httpServer must already be assigned when run() executes.
        service.httpServer.start();
    }
}
