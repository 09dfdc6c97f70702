/*
 * Dynamic-proxy handler that forwards each call to a target object. If that call throws, it loads
 * the native library named by TAG through ReLinker and retries the call once after a successful
 * load. The calling thread blocks, polling every 100 ms, until a load callback reports completion.
 */
package tv.newtv.ottsdk.common;

import android.content.Context;

import com.getkeepsafe.relinker.ReLinker;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

public class NativeApiRelinkInterceptor implements InvocationHandler {

    private Context mContext;
    private Object mTarget;
    /**
     * Also used as the name of the native library loaded on failure.
     */
    private String TAG = "newtvsdk";
    /**
     * Discards every ReLinker log message.
     */
    private ReLinker.Logger logcatLogger = new ReLinker.Logger() {
        @Override
        public void log(String message) {
        }
    };

    public NativeApiRelinkInterceptor(Object target, Context context) {
        this.mTarget = target;
        this.mContext = context;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {

        // Slot 0 holds the return value and slot 1 a wait flag, so the anonymous listener can
        // write both. If no invocation succeeds, the Integer 1 in slot 0 is returned.
        final Object[] results = new Object[2];

        results[0] = 1;                //result
        results[1] = 1;      //  lock state

        try {
            results[0] = method.invoke(mTarget, args);

        } catch (Exception e) {

            ReLinker.log(logcatLogger).loadLibrary(mContext, TAG,
                    new ReLinker.LoadListener() {
                        @Override
                        public void success() {

                            try {
                                results[0] = method.invoke(mTarget, args);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // Cleared whether or not the retry succeeded, which ends the wait
                            // loop.
                            results[1] = 0;

                        }

                        @Override
                        public void failure(Throwable t) {
                            results[1] = 0;
                        }
                    });
            while(results[1].equals(1)){ //wait for load so
                try {
                    Thread.sleep(100);
                } catch (InterruptedException parameExp) {
                    parameExp.printStackTrace();
                }
            }
        }
        return results[0];
    }
}
