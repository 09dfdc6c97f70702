/*
 * Holds the process-wide Application in a static field and derives the app's data directories from
 * it. setApplication must run before get or either directory method, because those dereference the
 * stored Application. In developer mode it also starts leak detection through LeakCanaryWrapper.
 * Both directory methods return an xm_tv_sdk folder, creating it if it is absent.
 */
package com.jaltalor.platform.utils;

import android.app.Application;
import android.os.Environment;

import java.io.File;

/**
 * app模块下常用实例
 * 通过此类Application才可被获取到
 */
public class AppInstance {

    private static Application sApplication;

    /**
     * Returns null until setApplication has been called.
     */
    public static Application get(){
        return sApplication;
    }

    /**
     * 设置Application
     * @param application get获取
     */
    public static boolean setApplication(Application application){
        // The Application is stored before the developer check, so get works even when the
        // wrapper's onCreate returns false.
        sApplication = application;
        if(Logger.MODE_DEVELOPER){
            //添加内存检测
            leakCanaryWrapper = new LeakCanaryWrapper();
            return leakCanaryWrapper.onCreate(application);
        }else {
            return true;
        }
    }

    /**
     * Assigned only in developer mode and left null otherwise.
     */
    private static LeakCanaryWrapper leakCanaryWrapper;

    public static void watch(Object object){
    }


    /**
     * 指定app数据存放目录
     * 内部存储/xm_tv_sdk
     * 与Application强关联,清除内部存储后会被删除
     */
    public static File getBaseAppDir() {
        File internalAppDir = get().getFilesDir();
        File filesDir = new File(internalAppDir, "xm_tv_sdk");
        // mkdirs also creates missing parents. Its result is not checked, so the path is returned
        // even if creation failed.
        if (!filesDir.exists()) {
            filesDir.mkdirs();
        }
        return filesDir;
    }

    /**
     * 指定app数据存放目录
     * /sdcard/Android/data/[package]/xm_tv_sdk
     * 外部存储不可用时将使用getBaseAppDir(); 即与Application强关联,清除内部存储后会被删除
     */
    public static File getBaseSDCardDir() {
        final File filesDir;
        // Only MEDIA_MOUNTED selects external storage. Any other state, such as read-only, falls
        // back to internal storage.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File externalStorageDirectory = Environment.getExternalStorageDirectory();
            filesDir = new File(externalStorageDirectory, "Android/data/" + get().getPackageName() + "/xm_tv_sdk");
            if (!filesDir.exists()) {
                filesDir.mkdirs();
            }
        } else {
            // 外部存储文件夹可能不存在，在某些平板有这种情况
            Logger.w("App", "getBaseSDCardDir() ExternalStorage is Empty!");
            filesDir = getBaseAppDir();
        }
        return filesDir;
    }
}
