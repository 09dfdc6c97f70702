package com.renrofen.base.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;
import com.renrofen.base.handle.HooHandle;
import com.renrofen.base.log.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class LoadJar {
    private static final String TAG = "LoadJar";

    /**
     * Runs on the main looper. Each message carries {remote url, local directory}, and the file is
     * saved under the url's last path segment.
     */
    static Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            try {
                // 下载函数
                String msgs[] = (String[]) msg.obj;
                String url = msgs[0];

                URL myURL = new URL(url);
                URLConnection conn = myURL.openConnection();
                conn = NBSInstrumentation.openConnection(conn);
                InputStream is = conn.getInputStream();
                int fileSize = conn.getContentLength();// 根据响应获取文件大小
                Log.d(TAG, "文件长度 = " + fileSize);
                // 把数据存入路径+文件名
                String lopath = msgs[1];
                // Takes the text after the last '/', so a url ending in "/files/push.apk" saves as
                // "push.apk". A url ending in '/' gives an empty name.
                String fileName = url.substring(url.lastIndexOf("/") + 1,
                        url.length());
                FileOutputStream fos = null;
                // The directory is joined to the name with no separator, so it must already end
                // with one.
                String lopaths = lopath + fileName;
                File f = new File(lopaths);
                // 写入到文件（注意文件保存路径的后面一定要加上文件的名称）
                // 写到本地
                byte[] buff = new byte[1024];
                int hasRead = 0;
                // Creates the file or overwrites it.
                fos = new FileOutputStream(f);
                while ((hasRead = is.read(buff)) != -1) {
                    fos.write(buff, 0, hasRead);
                }
                Log.d(TAG, "下载成功！");
                fos.close();
                is.close();
            } catch (Exception e) {
                Log.d(TAG, e.getLocalizedMessage());
            }
        }
    };

    /**
     * path is the local directory and OutPath is the remote url. The file name is built the same
     * way the handler builds it, so the existence check looks at the file a download would write.
     * Returns false as soon as a download is queued, and true only if the file is already there.
     */
    public static boolean download(String path, String OutPath) {
        Log.d("TAG", "path====" + path);
        String fileName = path
                + OutPath.substring(OutPath.lastIndexOf("/") + 1,
                OutPath.length());
        File f = new File(fileName);
        if (f.exists()) {
            Log.w(TAG, "文件已经存在！");
        } else {
            Message msg = new Message();
            msg.what = 0;
            // The order must match msgs[0] (url) and msgs[1] (directory) in the handler.
            msg.obj = new String[]{OutPath, path};

            mHandler.sendMessage(msg);
            return false;
        }
        return fileIsExists(fileName);
    }

    /**
     * Any exception while checking is reported as false.
     */
    public static boolean fileIsExists(String strFile) {
        try {
            File f = new File(strFile);
            if (!f.exists()) {
                return false;
            }

        } catch (Exception e) {
            return false;
        }

        return true;
    }

    public static HooHandle loadJar(Context context, String classJar) {
        try {
            String jarPath = context.getDir("dex", 0).getAbsolutePath()
                    .toString();
            Log.d(TAG, "jarPath===" + jarPath);
            Log.d(TAG, "jarPath===" + context.getDir("lib", 0));
            File jarFileAccountManager = new File(jarPath + File.separator + classJar);
            Class libProviderClazz = null;
            HooHandle handle = (HooHandle) libProviderClazz.newInstance();
            Log.d(TAG, "handle--");
            return handle;
        } catch (Exception e) {
            Log.e(TAG, e);
        }
        return null;
    }
}
