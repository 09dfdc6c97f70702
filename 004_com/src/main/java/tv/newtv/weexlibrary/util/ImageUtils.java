/*
 * Applies a background image through a NatvieCallBack, taken either from a remote URL or from an
 * app asset under "www/". Assets are decoded at once and handed to the given callback. A URL is
 * instead downloaded by ImageLoader into files/image/ under the static imageName. Then getLocalPic
 * decodes the first image file found in that directory, and onPostExecute hands it to the callback
 * that ActStack currently holds, not the one passed in. getLocalPic also rewrites imageName to the
 * file it picked, so later downloads overwrite that file.
 */
package tv.newtv.weexlibrary.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.Log;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import tv.newtv.weexlibrary.ActStack;
import tv.newtv.weexlibrary.base.NatvieCallBack;

// 图片工具模块
@NBSInstrumented
public class ImageUtils {
    private static final String TAG = "ImageUtils";

    private String urlImage = "http://203.0.113.10:8081/test/webview/mytest/timg.jpg";
    private String mLocalPic = "www/img/logo.png";

    public static void setBackGroundDrawable(Context context, String path, NatvieCallBack nativeCallback) {
        Log.d(TAG, "setBackGroundDrawable: url : " + path);
        if (path == null) return;

        // Any path containing "http", including https URLs, counts as remote; other paths resolve
        // under "www/", so "img/logo.png" opens asset "www/img/logo.png".
        if (path.contains("http")) {
            String imageLocalPath = getLocalPath(context);
            // dowanLoadPic returns null, so this callback check does not pass and the passed-in
            // callback is not used for remote images.
            Drawable localPic = dowanLoadPic(imageLocalPath, path);
            if (localPic != null && nativeCallback != null) {
                nativeCallback.setBackground(localPic);
            }
        } else {
            AssetManager asm = context.getAssets();
            InputStream inputStream = null;
            try {
                Log.d(TAG, "setBackGroundDrawable: asm " + asm);
                // A missing asset throws IOException and leaves inputStream null, which the else
                // branch below logs.
                inputStream = asm.open("www/" + path);
            } catch (IOException e) {
                e.printStackTrace();
            }

            if (inputStream != null) {
                // createFromStream returns null when the data cannot be decoded; the stream is
                // closed before the result is checked.
                Drawable back = Drawable.createFromStream(inputStream, null);
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (back != null && nativeCallback != null) {
                    nativeCallback.setBackground(back);
                } else {
                    Log.e(TAG, "setBackGroundDrawable: Drawable is null. image path: " + path);
                }
            } else {
                Log.e(TAG, "setBackGroundDrawable: InputStream is null, imge path: " + path);
            }
        }
    }

    /**
     * Returns the directory path ending in "image/", or null when it cannot be created;
     * dowanLoadPic then logs and starts no download.
     */
    private static String getLocalPath(Context context) {
        String imageLocalPath = context.getFilesDir().getAbsolutePath()
                + File.separator + "image/";
        Log.d(TAG, "getLocalPath: " + imageLocalPath);
        File file = new File(imageLocalPath);
        if (!file.exists()) {
            file.mkdir();
            Log.d(TAG, "getLocalPath: file exit ? " + file.exists());
        }

        if (!file.exists()) {
            Log.e(TAG, "getLocalPath: Error !");
            return null;
        } else
            return imageLocalPath;
    }

    /**
     * Shared by every download and by getLocalPic, which replaces it with the name of the image it
     * last found.
     */
    private static String imageName = "background.jpg";

    /**
     * Deletes the file named by the current imageName in the directory; a null path is ignored and
     * a failed delete is not reported.
     */
    private static void deleteFiles(String path) {
        if (path != null) {
            File file = new File(path, imageName);
            file.delete();
            Log.d(TAG, "deleteFiles: ... ... ...");
        }
    }

    /**
     * Scans the directory in listFiles order and takes the first regular file whose extension,
     * compared in lower case, is jpg, jpeg, bmp, png or gif. For example, ".../image/Back.JPG" has
     * extension ".JPG", which matches and sets imageName to "Back.JPG". Returns null when the path
     * is null, the directory cannot be listed, or nothing matches.
     */
    private static Drawable getLocalPic(String path) {
        Log.d(TAG, "getLocalPic: " + path);
        Bitmap bm = null;
        if (path != null) {
            File fl = new File(path);
            File[] files = fl.listFiles();

            if (files == null) {
                return null;
            }
            for (File file : files) {
                if (file.isFile()) {
                    int filePos = file.getAbsolutePath().lastIndexOf(".");
                    if (filePos > 0) {
                        String ext = file.getAbsolutePath().substring(filePos);
                        if (ext.toLowerCase().equals(".jpg") || ext.toLowerCase().equals(".jpeg")
                                || ext.toLowerCase().equals(".bmp") || ext.toLowerCase().equals(".png")
                                || ext.toLowerCase().equals(".gif")) {
                            int index = file.getAbsolutePath().lastIndexOf(File.separator);
                            imageName = file.getAbsolutePath().substring(index + 1);
                            Log.d(TAG, "dowanLoadPic: pic is: " + file.getAbsolutePath() + ", " + imageName);
                            BitmapFactory.Options opts = new BitmapFactory.Options();
                            // A sample size of 1 decodes the bitmap at full resolution.
                            opts.inSampleSize = 1;
                            opts.inDither = false;
                            opts.inPurgeable = true;
                            opts.inInputShareable = true;
                            bm = NBSBitmapFactoryInstrumentation.decodeFile(file.getAbsolutePath(), opts);
                            return new BitmapDrawable(bm);
                        }
                    }
                }
            }
        } else {
            Log.e(TAG, "getLocalPic error: path is null");
        }
        return null;
    }

    // The download runs asynchronously; the result is delivered in ImageLoader.onPostExecute
    private static Drawable dowanLoadPic(String imageLocalPath, String url) {
        Drawable drawable = null;
        if (imageLocalPath != null) {
            new ImageLoader().execute(imageLocalPath, url);
        } else {
            Log.e(TAG, "dowanLoadPic error: path is null");
        }
        return drawable;
    }

    /**
     * Takes params in the order directory, URL. It downloads into directory/imageName and then
     * rescans the whole directory, so the drawable returned is whichever image file getLocalPic
     * finds first.
     */
    static class ImageLoader extends AsyncTask<String, Integer, Drawable> {
        @Override
        protected Drawable doInBackground(String... params) {
            String imageLocalPath = params[0];
            String url = params[1];
            InputStream inputStream = null;
            FileOutputStream fo = null;

            try {
                URL pictureUrl = new URL(url);
                inputStream = pictureUrl.openStream();
                File file = new File(imageLocalPath, imageName);
                // Truncates and overwrites any earlier file with the same name.
                fo = new FileOutputStream(file);

                byte[] buffer = new byte[2048];
                int length;
                while ((length = inputStream.read(buffer)) != -1) {
                    fo.write(buffer, 0, length);
                }

                Log.i(TAG, "------图片下载本地成功-------");
                // getLocalPic runs before the finally block closes fo; FileOutputStream writes go
                // straight to the file, so the downloaded bytes are already there.
                return getLocalPic(imageLocalPath);
            } catch (Exception ex) {
                ex.printStackTrace();
                Log.i(TAG, "------图片下载本地失败-------");
                return null;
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
        protected void onPostExecute(Drawable drawable) {
            Log.d(TAG, "onPostExecute:  drawable " + drawable);
            NatvieCallBack nativeCallback = ActStack.getInstance().getCurNativeCallback();
            if (nativeCallback != null) {
                nativeCallback.setBackground(drawable);
            }
        }
    }
}
