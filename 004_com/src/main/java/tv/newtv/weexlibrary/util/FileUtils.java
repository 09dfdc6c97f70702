/*
 * Downloads a URL into the app's internal files directory under a caller-given file name, running
 * the transfer on a background AsyncTask. A context must be stored first, through the constructor
 * or setContext, because saveFile resolves the directory from that static field. Before writing,
 * the target file's canonical path must lie inside the directory, or the download is refused.
 * Results are only logged and never reach the caller.
 */
package tv.newtv.weexlibrary.util;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class FileUtils {
    private static final String TAG = "FileUtils";

    private static String urlTest = "http://203.0.113.10:8081/test/webview/mytest/lieduren.txt";

    public FileUtils(Context context) {
        mContext = context;
    }

    /**
     * Stores the context in a static field shared by all callers and returns the same context.
     */
    public static Context setContext(Context context) {
        mContext = context;
        return context;
    }

    public static Context getContext() {
        return mContext;
    }

    private static Context mContext = null;

    /**
     * Requires mContext to be set, or getFilesDir throws NullPointerException. A null URL returns
     * quietly, and the download finishes after this method has already returned.
     */
    public static void saveFile(String mUrl, String mFileName) {
        if (mUrl == null) return;
        String imageLocalPath = mContext.getFilesDir().getAbsolutePath()
                + File.separator + File.separator;

        File file = new File(imageLocalPath);
        if (!file.exists()) {
            file.mkdir();
            Log.d(TAG, "getLocalPath: file exit ? " + file.exists());
        }

        if (!file.exists()) {
            Log.e(TAG, "getLocalPath: Error !");
        } else {
            Log.d(TAG, "getLocalPath: file exit ? " + file.exists());
            // Arguments are ordered directory, URL, file name, matching how doInBackground reads
            // params.
            new FileLoader().execute(imageLocalPath, mUrl, mFileName);
        }
    }

    /**
     * Compares canonical paths, so ".." and symbolic links are resolved first. Appending a
     * separator stops a sibling such as "/data/files2/x" from matching base "/data/files". For
     * example, the name "../x" under "/data/files" becomes "/data/x", which fails the prefix test.
     */
    private static boolean isInsideDirectory(File base, File file) throws IOException {
        String basePath = base.getCanonicalPath();
        if (!basePath.endsWith(File.separator)) {
            basePath = basePath + File.separator;
        }
        return file.getCanonicalPath().startsWith(basePath);
    }

    static class FileLoader extends AsyncTask<String, Integer, Boolean> {
            @Override
            protected Boolean doInBackground(String... params) {
                String imageLocalPath = params[0];
                String mUrl = params[1];
                String mFileName = params[2];
                InputStream inputStream = null;
                FileOutputStream fo = null;

                try {
                    File file = new File(imageLocalPath, mFileName);
                    if (!isInsideDirectory(new File(imageLocalPath), file)) {
                        Log.e(TAG, "doInBackground: file name outside local path: " + mFileName);
                        return false;
                    }
                    // A malformed URL throws here and falls through to the catch block, which
                    // returns false.
                    URL pictureUrl = new URL(mUrl);
                    inputStream = pictureUrl.openStream();
                    Log.d(TAG, "doInBackground: " + file.list());
                    // FileOutputStream truncates any existing file of that name.
                    fo = new FileOutputStream(file);

                    // The buffer is 10 MiB; each read may fill only part of it, so only length
                    // bytes are written.
                    byte[] buffer = new byte[10485760];
                    int length;
                    while ((length = inputStream.read(buffer)) != -1) {
                        fo.write(buffer, 0, length);
                    }

                    Log.i(TAG, "------下载本地成功------- : " + imageLocalPath);
                    return true;
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Log.i(TAG, "------下载本地失败-------");
                    return false;
                } finally {
                    if (null != inputStream) {
                        try {
                            inputStream.close();
                        } catch (IOException ex) {
                            ex.printStackTrace();
                        }
                    }
                    if (null != fo) {
                        try {
                            fo.close();
                        } catch (IOException ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            }

            @Override
            protected void onPostExecute(Boolean success) {
                super.onPostExecute(success);
                Log.d(TAG, "onPostExecute: " + success);
            }
        }
}
