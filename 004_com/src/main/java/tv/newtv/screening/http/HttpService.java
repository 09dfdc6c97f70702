/*
 * Ties the shared ScreenHttpServer to this Android service's lifecycle: each start request calls
 * startServer and destruction calls stopServer.
 */
package tv.newtv.screening.http;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class HttpService extends Service {

    private static final String TAG = "http_udpComDemo";

    /**
     * Returning null means clients cannot bind; the service is only started.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        ScreenHttpServer.getInstance().stopServer();
    }

    /**
     * Runs on every start request. getInstance must already hold a built server, since only the
     * Builder constructor sets it.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        ScreenHttpServer.getInstance().startServer();
        return super.onStartCommand(intent, flags, startId);
    }
}
