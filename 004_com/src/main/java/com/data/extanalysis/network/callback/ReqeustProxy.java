/*
 * Forwards each request call unchanged to a wrapped IRequestManager, which setManager can replace
 * at runtime. Callers holding the proxy keep working when the sending implementation changes.
 */
package com.data.extanalysis.network.callback;

import androidx.annotation.Keep;

@Keep
public class ReqeustProxy implements IRequestManager {
    private IRequestManager mManager;
    public  ReqeustProxy(IRequestManager manager){
        mManager = manager;
    }

    private IRequestManager getManager(){
        return mManager;
    }
    @Override
    public void request(String reportPram, String dataCollectUrl, RequestCallBack requestCallBack) {
        // The manager is read at call time, so a swap through setManager affects the next request.
        getManager().request(reportPram,dataCollectUrl,requestCallBack);
    }

    public void setManager(IRequestManager manager) {
        mManager = manager;
    }
}
