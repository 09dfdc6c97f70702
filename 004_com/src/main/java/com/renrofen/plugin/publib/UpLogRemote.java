package com.renrofen.plugin.publib;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder interface of the log service of the publib plugin ("logRemote").
 */
public interface UpLogRemote extends IInterface {

    void uploadLog(int type, String data) throws RemoteException;

    void uploadEnterAppLog() throws RemoteException;

    void setLogFileds(String key, String value) throws RemoteException;
}
