package com.renrofen.pub.uplog;

import com.renrofen.libs.PluginLib;
import com.renrofen.libs.invoker.LogUpLoadInvoker;

/**
 * The numbered log lines of the pub library (type, comma-separated fields), handed to the log
 * service the plugins register as "logRemote" (see LogUpLoadInvoker). A failing upload is dropped.
 */
public final class UpLogProxy implements IUpLog {

    private static volatile UpLogProxy instance;

    private UpLogProxy() {
    }

    public static UpLogProxy getInstance() {
        if (instance == null) {
            synchronized (UpLogProxy.class) {
                if (instance == null) {
                    instance = new UpLogProxy();
                }
            }
        }
        return instance;
    }

    /** Ready once a plugin is set up and its log service ("logRemote") can be reached. */
    @Override
    public boolean isInit() {
        try {
            return PluginLib.get().getPlugin() != null
                    && PluginLib.get().getPlugin().getRemote("logRemote") != null;
        } catch (Exception e) {
            return false;
        }
    }

    /** e.g. uploadLog(10, "0,SOFT,1.2.0") for a successful device authentication. */
    public void uploadLog(int type, String data) {
        LogUpLoadInvoker.uploadLog(type, data);
    }
}
