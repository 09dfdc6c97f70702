/*
 * Caches selected WebView resources as files under a base directory and serves them back on later
 * requests. A URL qualifies when it contains one of the cachePath substrings and ends in a mapped
 * extension. The first request writes the file and returns null, so the WebView loads from the
 * network; later requests return the stored file. The object also registers itself as a broadcast
 * receiver that clears the cache, stops caching or sets new paths, so close must be called to
 * unregister it.
 */
package com.renrofen.base.webview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import androidx.annotation.RequiresApi;

import com.renrofen.base.log.Log;
import com.renrofen.base.utils.MD5Util;
import com.renrofen.base.utils.SaveDataUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class DefaultWebPageCache extends BroadcastReceiver implements WebPageCache {

    private static final String TAG = DefaultWebPageCache.class.getSimpleName();

    private Context context;
    private String basepath;
    private String[] cachePath;
    /**
     * Static and shared by all instances; each constructor puts the same extension-to-MIME pairs
     * again.
     */
    static final Map<String, String> mimeTypeMap = new HashMap<>();
    /**
     * SharedPreferences file that holds the stored cache version.
     */
    String shareName = "NewTVShare";

    public DefaultWebPageCache(Context context) {
        this.context = context;


        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.renrofen.webview.closecache");
        intentFilter.addAction("com.renrofen.webview.clearcache");
        intentFilter.addAction("com.renrofen.webview.setcache");
        // From Android 13 the receiver is registered as not exported; earlier versions instead
        // require senders to hold a permission named after this package.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            this.context.registerReceiver(this,intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            this.context.registerReceiver(this,intentFilter, this.context.getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
        }

        mimeTypeMap.put(".html","text/html");
        mimeTypeMap.put(".htm","text/html");
        mimeTypeMap.put(".css","text/css");
        mimeTypeMap.put(".js","application/javascript");
        mimeTypeMap.put(".png","image/png");
        mimeTypeMap.put(".jpg","image/jpeg");
        mimeTypeMap.put(".jpeg","image/jpeg");
        mimeTypeMap.put(".gif","image/gif");
    }

    public DefaultWebPageCache(Context context,String path,String[] cachePath){
        this(context);
        this.basepath = path;
        this.cachePath = cachePath;
    }

    @Override
    public void setSavePath(String path) {
        this.basepath = path;
    }

    @Override
    public void setCachePath(String[] cachePath) {
        this.cachePath = cachePath;
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public WebResourceResponse cache(WebResourceRequest r) {
        return cache(r.getUrl().toString());
    }

    @Override
    public boolean cacheFilter(String url) {
        String[] list = cachePath;
        if(list == null) return false;
        for (String x:list){
            // Plain substring match, so an entry "img/" matches any URL containing it anywhere.
            if(-1 < url.indexOf(x)){
                return true;
            }
        }
        return false;
    }

    @Override
    public void clear() {
        if(basepath != null){
            File file = new File(basepath);
            if(file.exists()){
                Log.d(TAG,"--clear--"+basepath);
                // Deletes only the direct entries of the base directory, not the directory itself.
                File[] temp = file.listFiles();
                for (File x:temp){
                    x.delete();
                }
            }
        }

    }

    @Override
    public void close() {
        // Null paths make cacheFilter reject every URL; a failure to unregister, such as on a
        // second close, is ignored.
        cachePath = null;
        try {
            context.unregisterReceiver(this);
        }catch (Exception e){

        }

    }

    @Override
    public WebResourceResponse cache(String url) {
        try {
            if(!cacheFilter(url)){
                return null;
            }
            if(basepath == null || basepath.isEmpty()) return null;
            File fd = new File(basepath);
            if(!fd.exists()){
                fd.mkdirs();
            }
            if(-1 < url.indexOf("?")){
               url = url.substring(0,url.indexOf("?"));
            }
            // The extension runs from the last dot, giving ".js" above; a URL with no dot makes
            // substring throw, which the catch turns into null.
            String fileType = url.substring(url.lastIndexOf("."), url.length());
            if(mimeTypeMap.containsKey(fileType)){
                // The file name is the MD5 of the query-free URL.
                File fo = new File(basepath+"/"+MD5Util.MD5Encode(url,null));
                if(fo.exists()){
                    String mime = mimeTypeMap.get(fileType);
                    Log.d(TAG,"cache----"+url);
                    return SaveDataUtils.getWebResource(fo,url,mime);
                }else {
                    Log.d(TAG,"save----"+url);
                    // Writes the file and still returns null, so this first request goes to the
                    // network.
                    SaveDataUtils.writeUrToStrealm(fo, url);
                }
            }else {
                return null;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if("com.renrofen.webview.clearcache".equals(action)){
            clear();
        }else if("com.renrofen.webview.closecache".equals(action)){
            close();
        }else if("com.renrofen.webview.setcache".equals(action)){
            String path = intent.getStringExtra("cachepath");
            String version = intent.getStringExtra("cacheversion");
            // A stored version of "1" is assumed when none was saved; a different incoming version
            // wipes the files and is then saved.
            String currentVersion = getData("cacheversion","1");
            if(version != null && !version.equals(currentVersion)){
                clear();
                saveData("cacheversion",version);
            }
            if(path != null && !path.isEmpty()){
                // Paths are comma-separated, so "static/,img/" becomes two filter entries.
                setCachePath(path.split(","));
            }
        }
    }
    public void saveData(String key, String value){
        SharedPreferences sp = context.getSharedPreferences(shareName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, value); //key，value
        editor.apply();
    }

    public String getData(String key, String defaultValue) {
        SharedPreferences sp = context.getSharedPreferences(shareName, Context.MODE_PRIVATE);
        return sp.getString(key, defaultValue);
    }

    public String getBasepath() {
        return basepath;
    }

    public void setBasepath(String basepath) {
        this.basepath = basepath;
    }

    public String[] getCachePath() {
        return cachePath;
    }
}
