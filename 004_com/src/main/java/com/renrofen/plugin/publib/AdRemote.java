package com.renrofen.plugin.publib;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * The ad settings the publib plugin shares through its "adRemote" binder: the ids and types of the
 * programme on screen, which ad requests carry. Stub.asInterface gives the binder's in-process
 * implementation (null when none is published).
 */
public interface AdRemote extends IInterface {

    String getCarousel() throws RemoteException;
    void setCarousel(String carousel) throws RemoteException;
    String getCategoryIds() throws RemoteException;
    void setCategoryIds(String categoryIds) throws RemoteException;
    String getColumnId() throws RemoteException;
    void setColumnId(String columnId) throws RemoteException;
    String getDuration() throws RemoteException;
    void setDuration(String duration) throws RemoteException;
    String getProgramId() throws RemoteException;
    void setProgramId(String programId) throws RemoteException;
    String getSecondColumnId() throws RemoteException;
    void setSecondColumnId(String secondColumnId) throws RemoteException;
    String getSeriesID() throws RemoteException;
    void setSeriesID(String seriesID, boolean load) throws RemoteException;
    String getSeriesUUID() throws RemoteException;
    void setSeriesUUID(String seriesUUID) throws RemoteException;
    String getSource() throws RemoteException;
    void setSource(String source) throws RemoteException;
    String getVideoClass() throws RemoteException;
    void setVideoClass(String videoClass) throws RemoteException;
    String getVideoType() throws RemoteException;
    void setVideoType(String videoType) throws RemoteException;
    String getVipFlag() throws RemoteException;
    void setVipFlag(String vipFlag) throws RemoteException;
    /** The playing content's tags, sent with the ad requests. */
    void setTag(String tag) throws RemoteException;

    abstract class Stub extends Binder implements AdRemote {
        private static final String DESCRIPTOR = "com.renrofen.plugin.publib.AdRemote";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static AdRemote asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            return local instanceof AdRemote ? (AdRemote) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
