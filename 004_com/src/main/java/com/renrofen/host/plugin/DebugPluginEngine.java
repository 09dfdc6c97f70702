/*
 * Installs plugin APKs dropped into a fixed folder on external storage, for testing in debug
 * builds. A lazily created singleton holds the folder path. start scans that folder once and hands
 * each file to RePlugin.install. On success it fetches the plugin's context and deletes the source
 * file, so the next start does not install it again.
 */
package com.renrofen.host.plugin;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.qihoo360.replugin.RePlugin;
import com.qihoo360.replugin.model.PluginInfo;

import java.io.File;

/**
 * 用于debug 模式下插件的测试
 */
public class DebugPluginEngine {
    private static final String TAG = "DebugPluginEngine";

    private String mPluginFolder ;
    private static DebugPluginEngine debugPluginEngine ;

    /**
     * Returns the shared instance, creating it on the first call under a lock on the class so that
     * concurrent first callers get one object.
     */
    public static DebugPluginEngine getInstance() {
        if(debugPluginEngine == null ){
            synchronized (DebugPluginEngine.class){
                if(debugPluginEngine == null ){
                    debugPluginEngine = new DebugPluginEngine();
                }
            }
        }
        return debugPluginEngine;
    }

    public void start(Context context){
        Log.e(TAG,"DebugPluginEngine start");
        // The path comes out as "/storage/emulated/0/plugins" and does not depend on the context
        // passed in.
        mPluginFolder = File.separator
                + "storage/emulated/0"
                + File.separator
                + "plugins";
        if(TextUtils.isEmpty(mPluginFolder)){
            Log.e(TAG,"plugin folder is Empty");
            return;
        }
        Log.e(TAG,"plugin folder path=" + mPluginFolder);
        File file = new File(mPluginFolder);
        if(!file.exists()){
            Log.e(TAG,"plugin folder is not exits");
            return;
        }
        if(file.isDirectory()){
            // 检测一下插件目录，如果有新的插件，则安装
            File[] files = file.listFiles();
            if(files != null && files.length>0){

                // Every entry in the folder is tried, whatever its type; a failed install leaves
                // the file in place and the loop moves to the next one.
                for(File tmpFile:files){
                    PluginInfo pluginInfo = RePlugin.install(tmpFile.getAbsolutePath());
                    if(pluginInfo != null){
                        // Asks RePlugin for the new plugin's context, which loads it; the returned
                        // context is not kept.
                        RePlugin.fetchContext(pluginInfo.getName());
                        Log.d(TAG,"install pluginInfo= " + pluginInfo.toString());
                        // The source file is removed only after a successful install; the delete
                        // result is logged, not acted on.
                        boolean delete = tmpFile.delete();
                        Log.d(TAG,"delete " + tmpFile.getPath() + " = " +   delete );
                    }else{
                        Log.e(TAG,"install failed");
                        continue;
                    }
                }

            }else{
                Log.e(TAG,"plugin list is null");
            }


        }

    }
}
