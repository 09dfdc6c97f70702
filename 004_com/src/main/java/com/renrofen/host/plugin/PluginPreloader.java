/*
 * Warms up installed RePlugin plugins by calling RePlugin.preload for each one on worker threads.
 * preloadCheck does this only on the first run, tracked by a flag in the FIRST_RUN preferences,
 * and returns without waiting. preloadAllPlugins picks plugins whose dex is not extracted and that
 * have not been used, runs one task per plugin on its own fixed pool, then blocks the caller until
 * the shared counter mRunningTaskNum reaches zero or about 120 seconds pass. PreloadTask
 * decrements that counter when it finishes. preloadPlugin runs one SinglePreloadTask on
 * AsyncTask's default serial executor, and that task never touches the counter.
 */
package com.renrofen.host.plugin;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.qihoo360.replugin.RePlugin;
import com.qihoo360.replugin.model.PluginInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PluginPreloader {

    private static final String TAG = "cboxtv_host."+PluginPreloader.class.getSimpleName();

    /**
     * 120,000 ms; the wait loop reaches it after 12,000 sleeps of 10 ms.
     */
    private static final int TIME_OUT_120_S = 120*1000;
    private static final int WAIT_PRELOAD_TASK_INTERVAL = 10;
    /**
     * Number of PreloadTask runs not yet finished, shared by both batch methods; volatile so the
     * waiting loop sees decrements made on worker threads.
     */
    private static volatile int mRunningTaskNum = 0;
    /**
     * Sleep time in ms summed during the current wait; set to zero before the wait and again on
     * timeout.
     */
    private static int mWaitPreloadTaskTimeOut = 0;

    public static void preloadCheck(Context context){
        SharedPreferences settings = context.getSharedPreferences("FIRST_RUN",
                Context.MODE_PRIVATE);
        // True on the very first call because the key is absent; it is written false before
        // preloading starts, so a run that dies mid-preload still counts as the first run.
        boolean userFirst = settings.getBoolean("FIRST",true);
        if(userFirst){
            settings.edit().putBoolean("FIRST", false).apply();
            Log.i(TAG,"first run, preload all plugins");
            //第一次启动preload一遍所有插件
            List<PluginInfo> pluginInfoList = RePlugin.getPluginInfoList();
            // Sets the counter that each PreloadTask decrements, though this method does not wait
            // for it to reach zero.
            mRunningTaskNum = pluginInfoList.size();
            // One thread per plugin, with a floor of one because an empty list would give an
            // invalid pool size of zero.
            ExecutorService executor = Executors.newFixedThreadPool(Math.max(1, pluginInfoList.size()));
            for (final PluginInfo pluginInfo : pluginInfoList) {
                final PreloadTask pt = new PreloadTask();
                // executeOnExecutor runs the task on this pool instead of AsyncTask's default
                // serial executor, so the plugins preload in parallel.
                pt.executeOnExecutor(executor, pluginInfo.getName());
            }
            // shutdown lets the queued tasks finish but accepts no new ones, so the pool's threads
            // end after the last preload.
            executor.shutdown();
        }else{
            Log.i(TAG,"not first run,jump");
        }

    }

    public static void preloadAllPlugins(){
        List<PluginInfo> pluginInfoList = RePlugin.getPluginInfoList();
        if (null != pluginInfoList && !pluginInfoList.isEmpty()) {
            List<PluginInfo> preloadInfoList = new ArrayList<>();
            for (final PluginInfo pluginInfo : pluginInfoList) {
                // Only plugins with neither flag set are queued, so a list where all have been
                // used or extracted does nothing.
                if(!pluginInfo.isDexExtracted() && !pluginInfo.isUsed()){
                    preloadInfoList.add(pluginInfo);
                }
            }
            if(preloadInfoList.size()>0){
                mRunningTaskNum = preloadInfoList.size();
                // The list is known to be non-empty here, so the pool size is at least one.
                ExecutorService executor = Executors.newFixedThreadPool(mRunningTaskNum);
                for (final PluginInfo pluginInfo : preloadInfoList) {
                    final PreloadTask pt = new PreloadTask();
                    pt.executeOnExecutor(executor, pluginInfo.getName());
                }
                executor.shutdown();
                mWaitPreloadTaskTimeOut = 0;
                /**
                 * NOTE: Block here until preload thread return.
                 * 插件预加载占用较长的时间，需等待所有插件预加载完成才返回，
                 * mWaitPreloadTaskTimeOut最长等待120s
                 */
                while (mRunningTaskNum>0){
                    try {
                        // Polls every 10 ms; for example, three queued plugins keep the caller
                        // here until all three tasks have decremented the counter or 12,000 polls
                        // have passed.
                        Thread.sleep(WAIT_PRELOAD_TASK_INTERVAL);
                        mWaitPreloadTaskTimeOut+=WAIT_PRELOAD_TASK_INTERVAL;
                        if(mWaitPreloadTaskTimeOut>= TIME_OUT_120_S){
                            Log.e(TAG,"wait preload time out "+ TIME_OUT_120_S +"s");
                            // Reset on timeout so the next call starts counting from zero; tasks
                            // still running keep going and decrement the counter later.
                            mWaitPreloadTaskTimeOut = 0;
                            break;
                        }
                    } catch (InterruptedException e) {
                        // An interrupt is only logged and polling goes on; the interrupted sleep
                        // adds nothing to the timeout count.
                        e.printStackTrace();
                    }
                }
                Log.i(TAG,"preload complete");
            }
        }else{
            Log.i(TAG,"get pluginInfo list is null");
        }
    }
    /**
     * Runs on AsyncTask's default serial executor and leaves mRunningTaskNum alone, so no batch
     * wait counts this preload.
     */
    public static void preloadPlugin(PluginInfo pi){
        SinglePreloadTask pt = new SinglePreloadTask();
        pt.execute(pi);
    }

    private static class SinglePreloadTask extends AsyncTask<PluginInfo, Object, Long> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected Long doInBackground(PluginInfo... params) {
            // The formatted times appear only in the log line built below.
            SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
            long startTime = System.currentTimeMillis();
            StringBuilder preloadInfo = new StringBuilder();
            Date date = new Date(System.currentTimeMillis());
            // params[0] appears in the log as the PluginInfo's toString text.
            preloadInfo.append(params[0])
                    .append(" preload")
                    .append("---startTime:")
                    .append(format.format(date));
            // The preload result is not checked; the returned 0 carries no meaning.
            RePlugin.preload(params[0]);
            date = new Date(System.currentTimeMillis());
            preloadInfo.append("---EndTime:")
                    .append(format.format(date))
                    .append("---TimeUsed:")
                    .append(System.currentTimeMillis()-startTime)
                    .append("ms");

            Log.i(TAG, preloadInfo.toString());
            return 0L;
        }
    }

    private static class PreloadTask extends AsyncTask<String, Object, Long> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected Long doInBackground(String... params) {
            // Names the pool thread after the plugin it loads, so logs and thread dumps show which
            // plugin each thread is working on.
            Thread.currentThread().setName(params[0] + "-PreloadTask");
            SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
            long startTime = System.currentTimeMillis();
            StringBuilder preloadInfo = new StringBuilder();
            Date date = new Date(System.currentTimeMillis());
            preloadInfo.append(params[0])
                    .append(" preload")
                    .append("---startTime:")
                    .append(format.format(date));
            Log.i(TAG, params[0] + " is preload");
            RePlugin.preload(params[0]);
            date = new Date(System.currentTimeMillis());
            preloadInfo.append("---EndTime:")
                    .append(format.format(date))
                    .append("---TimeUsed:")
                    .append(System.currentTimeMillis()-startTime)
                    .append("ms");
            Log.i(TAG, preloadInfo.toString());
            // The decrement is guarded by the class lock because several pool threads can finish
            // at once, and -- on a volatile int is not atomic; the check keeps the count from
            // going below zero.
            synchronized (PluginPreloader.class) {
                if(mRunningTaskNum>0){
                    mRunningTaskNum--;
                }
            }
            // Read outside the lock, so the logged value may already be lower by the time it
            // prints.
            Log.i(TAG, "Task Num : "+ mRunningTaskNum );
            return 0L;
        }
    }
}
