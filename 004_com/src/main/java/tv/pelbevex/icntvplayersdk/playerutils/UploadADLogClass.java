/*
 * Formats ad playback events as comma-separated records and hands each to the LogPlugin singleton
 * with log type 6, also echoing it to the debug log. Each record starts with an event code (0 for
 * ad start, 1 for real start with the played time, 2 for stop). The series, program, mid, aid and
 * mtid fields follow in that order, then the values specific to the event.
 */
package tv.pelbevex.icntvplayersdk.playerutils;

import com.google.android.exoplayer2ext.util.Log;

import tv.pelbevex.icntvplayersdk.plugin.LogPlugin;

public class UploadADLogClass {

    private static UploadADLogClass mUploadLogClass;

    /**
     * Log type passed to every logUpload call.
     */
    private final int AD_LOG_TYPE = 6;
    private String TAG = "UploadLogClass";
    private LogPlugin mLogSdk;

    private UploadADLogClass() {

        // If getInstance returns null here, uploads are skipped but debug logging still happens.
        mLogSdk = LogPlugin.getInstance();
    }

    public static UploadADLogClass getInstance() {
        if (mUploadLogClass == null) {
            synchronized (UploadADLogClass.class) {
                if (mUploadLogClass == null) {
                    mUploadLogClass = new UploadADLogClass();
                }
            }
        }
        return mUploadLogClass;
    }


    /**
     * Example: seriesID "s1", programID "p1", nextLocation 5, mid "m", aid "a", mtid "t", isCached
     * 1 gives "0,s1,p1,m,a,t,5,1"; with nextLocation -1 the record is "0,s1,p1,m,a,t,1", one field
     * shorter. Null strings are written as "null".
     */
    public void adUploadLog_N0(String seriesID, String programID, int nextLocation, String mid,String aid,String mtid, int isCached) {

        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(0);
        stringBuffer.append(",");
        stringBuffer.append(seriesID);
        stringBuffer.append(",");
        stringBuffer.append(programID);
        stringBuffer.append(",");
        stringBuffer.append(mid);
        stringBuffer.append(",");
        stringBuffer.append(aid);
        stringBuffer.append(",");
        stringBuffer.append(mtid);
        //位置为-1时不上报位置
        if (nextLocation != -1) {
            stringBuffer.append(",");
            stringBuffer.append(nextLocation);
        }
        stringBuffer.append(",");
        stringBuffer.append(isCached);
        if (mLogSdk != null) {
            mLogSdk.logUpload(AD_LOG_TYPE, stringBuffer.toString());
        }
        Log.d(TAG, "adUploadLog_0-------------->play ad start log report!" + stringBuffer.toString());
    }

    /**
     * Boxing to Long makes overload resolution pick the Long version, so this delegates rather
     * than calling itself.
     */
    public void adUploadLog_N1(String seriesID, String programID, long realPlayTime, String mid, String aid, String mtid) {
        adUploadLog_N1(seriesID, programID, Long.valueOf(realPlayTime), mid, aid, mtid);
    }

    /**
     * The record layout is "1,series,program,mid,aid,mtid,realPlayTime" with no isCached field; a
     * null realPlayTime is written as "null".
     */
    public void adUploadLog_N1(String seriesID, String programID, Long realPlayTime,String mid,String aid,String mtid) {

        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(1);
        stringBuffer.append(",");
        stringBuffer.append(seriesID);
        stringBuffer.append(",");
        stringBuffer.append(programID);
        stringBuffer.append(",");
        stringBuffer.append(mid);
        stringBuffer.append(",");
        stringBuffer.append(aid);
        stringBuffer.append(",");
        stringBuffer.append(mtid);
        stringBuffer.append(",");
        stringBuffer.append(realPlayTime);
        if (mLogSdk != null) {
            mLogSdk.logUpload(AD_LOG_TYPE, stringBuffer.toString());
        }
        Log.d(TAG, "adUploadLog_1-------------->play ad real start log report!" + stringBuffer.toString());
    }

    /**
     * Unlike code 0, the location is always written, even when it is -1, so stop records always
     * have eight fields.
     */
    public void adUploadLog_N2(String seriesID, String programID, long nextLocation, String mid,String aid,String mtid, int isCached) {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(2);
        stringBuffer.append(",");
        stringBuffer.append(seriesID);
        stringBuffer.append(",");
        stringBuffer.append(programID);
        stringBuffer.append(",");
        stringBuffer.append(mid);
        stringBuffer.append(",");
        stringBuffer.append(aid);
        stringBuffer.append(",");
        stringBuffer.append(mtid);
        stringBuffer.append(",");
        stringBuffer.append(nextLocation);
        stringBuffer.append(",");
        stringBuffer.append(isCached);
        if (mLogSdk != null) {
            mLogSdk.logUpload(AD_LOG_TYPE, stringBuffer.toString());
        }
        Log.d(TAG, "adUploadLog_2-------------->play ad stop log report!" + stringBuffer.toString());
    }

}
