/*
 * Runs one shared background timer that ticks about once a second and reports a playback timeout
 * when monitoring stays on too long. Callers get the singleton, set a callback and an optional
 * tick limit, then call startVideoMonitor. The tick task and the start and close methods lock the
 * same instance, so the counter and flag change under one lock.
 */
package tv.pelbevex.icntvplayersdk.mediaplayer;

import com.google.android.exoplayer2ext.util.Log;

import java.util.Timer;
import java.util.TimerTask;

import tv.pelbevex.icntvplayersdk.NewTVPlayerInterface;

public class TimerClass {

    /**
     * Created lazily by getTimerInstance and cleared by cancel.
     */
    public static TimerClass timerClass = null;

    private String TAG = "TimerClass ";

    Timer timer;

    private boolean mVideoMonitor = false;//是否开始监控
    private int mVideoMonitor_Num=0;//计数器
    /**
     * A limit of 10 means ticks 1 to 10 raise the counter to 10, and the 11th tick fires the
     * timeout, about 11 seconds after start.
     */
    private int mVideoMonitor_Count=10;//设置多少秒以后调用超时
    private NewTVPlayerInterface callback;


    TimerTask timerTask = new TimerTask() {
        @Override
        public void run() {
            /**视频控制-Start**/
            synchronized (TimerClass.this) {
            if(mVideoMonitor){
                //超时监听
                if(mVideoMonitor_Num<mVideoMonitor_Count){
                    mVideoMonitor_Num++;
                }else{
                    mVideoMonitor_Num=0;
                    // With no callback, the counter just resets and monitoring stays on, so the
                    // count starts over.
                    if(callback!=null){
                        Log.i(TAG,"runVideoMonitor--------->onTimeout!");
                        // The timeout fires once, and closeAllMonitor then turns monitoring off
                        // until it is started again. Re-entering the synchronized close method is
                        // allowed because Java locks are reentrant.
                        callback.onTimeout(0);
                        closeAllMonitor();
                    }
                }
            }
            }
            /**视频控制-End**/
        }
    };

    private TimerClass() {
        timer =new Timer();
        // The first tick runs after 1 ms and later ticks run every 1000 ms.
        timer.schedule(timerTask,1,1000);
    }

    public static TimerClass getTimerInstance(){
        if (timerClass==null){
            timerClass = new TimerClass();
        }
        return timerClass;
    }

    /**
     * A cancelled Timer cannot be scheduled again, so the static instance is cleared and the next
     * getTimerInstance builds a fresh one.
     */
    public void cancel(){
        if (timerTask!=null){
            timerTask.cancel();
            timerTask = null;
        }
        if (timer!=null){
            timer.cancel();
            timer = null;
        }
        timerClass = null;
    }

    public void closeAllMonitor(){
        closeVideoMonitor();
    }

    /**关闭视频监控**/
    public synchronized void closeVideoMonitor(){
        Log.i(TAG,"closeVideoMonitor--------->start!");
        mVideoMonitor=false;
        mVideoMonitor_Num=0;
    }

    public void setCallback(NewTVPlayerInterface callback) {
        this.callback = callback;
    }

    /**
     * Does not reset the counter, so the new limit applies from the next tick.
     */
    public void setmVideoMonitor_Count(int count) {
        this.mVideoMonitor_Count = count;
    }

    /**开始视频监控**/
    public synchronized void startVideoMonitor(){
        Log.i(TAG,"startVideoMonitor--------->start!");
        mVideoMonitor=true;
        mVideoMonitor_Num=0;
    }

}
