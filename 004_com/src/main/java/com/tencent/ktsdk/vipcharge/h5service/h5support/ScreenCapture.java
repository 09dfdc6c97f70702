/*
 * Saves a PNG screenshot of an activity's window to the screen capture folder. captureScreen moves
 * itself onto the UI thread, reads the decor view's drawing cache and the status bar height there,
 * and hands both to a background executor. saveScreenshot crops off the status bar and writes the
 * file, after prepareDir has created the folder or trimmed it. Each failure along the way is
 * logged and ends the capture without a file.
 */
package com.tencent.ktsdk.vipcharge.h5service.h5support;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;

import com.tencent.ktsdk.common.log.CommonLog;
import com.tencent.ktsdk.common.log.DailyLogUtil;
import com.tencent.ktsdk.main.shellmodule.ThreadPoolMng;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ScreenCapture {

    // 获取指定Activity的截屏，保存到png文件
    public static void captureScreen(final Activity activity) {
        // The JS bridge calls in on its own thread; the drawing cache is built and copied on the UI thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            activity.runOnUiThread(() -> captureScreen(activity));
            return;
        }
        View view = activity.getWindow().getDecorView();

        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        final Bitmap cache = view.getDrawingCache();
        // The copy gives the background task its own immutable bitmap, so a later rebuild of the
        // view's cache does not alter what gets saved.
        final Bitmap drawingCache = null == cache ? null : cache.copy(Bitmap.Config.ARGB_8888, false);
        Rect frame = new Rect();
        view.getWindowVisibleDisplayFrame(frame);
        // The top of the visible frame is taken as the status bar height to crop.
        final int statusBarHeight = frame.top;

        if (null == drawingCache) {
            CommonLog.error("ScreenCapUtils", "view.getDrawingCache()'s bitmap is null");
            return;
        }

        // Cropping, compression and file writing run off the UI thread.
        ThreadPoolMng.getInstance().getCommonBgExecutorService().execute(new Runnable() {
            @Override
            public void run() {
                saveScreenshot(activity, drawingCache, statusBarHeight);
            }
        });
    }

    // 获取指定Activity的截屏，保存到png文件
    private static void saveScreenshot(Activity activity, Bitmap drawingCache, int statusBarHeight) {
        // The crop uses the display size, not the bitmap size. If a crop of height screenHeight -
        // statusBarHeight starting at row statusBarHeight runs past the cached bitmap,
        // createBitmap throws and the capture ends below. Example: a 1920x1080 display with a top
        // of 60 gives a 1920x1020 image taken from row 60.
        int screenWidth = activity.getWindowManager().getDefaultDisplay().getWidth();
        int screenHeight = activity.getWindowManager().getDefaultDisplay().getHeight();

        Bitmap bitmap = null;
        try {
            // 去掉标题栏的高度statusBarHeight
            bitmap = Bitmap.createBitmap(drawingCache, 0, statusBarHeight, screenWidth, screenHeight - statusBarHeight);
        } catch (Throwable t) {
            bitmap = null;
        }

        if (bitmap == null) {
            CommonLog.error("ScreenCapUtils", "bitmap is null.");
            return;
        }

        String fileDir = DailyLogUtil.getScreenCapPath(activity);
        prepareDir(fileDir);
        // Names carry the current millis, so when the digit count is the same, name order is
        // capture order.
        String fileName = fileDir + "/unisdk_" + System.currentTimeMillis() + ".png";

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(fileName);
            // PNG is lossless, so the quality argument does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
            fos.flush();
            // The finally block closes the stream again, and a second close on an already closed
            // stream has no effect.
            fos.close();
        } catch (Exception e) {
            CommonLog.error("ScreenCapUtils",
                    "fileName: " + fileName + ", exception: " + e.toString());
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    // Creates the folder, or deletes its first entry once it holds five or more
    private static void prepareDir(String fileDir) {
        try {
            File file = new File(fileDir);
            // mkdir creates only the last folder level; if it fails, opening the file later throws
            // and is logged.
            if (!file.exists()) {
                file.mkdir();
            } else {
                File[] files = file.listFiles();
                if (null == files || files.length < 5) {
                    return;
                }

                List<File> fileList = Arrays.asList(files);
                // Directories sort before files, then entries sort by name, so with
                // unisdk_<millis> names the first file is the oldest capture.
                Collections.sort(fileList, new Comparator<Object>() {
                    @Override
                    public int compare(Object o1, Object o2) {
                        return compareFiles((File) o1, (File) o2);
                    }

                    private int compareFiles(File f1, File f2) {
                        if (f1.isDirectory() && f2.isFile()) {
                            return -1;
                        } else if (f1.isFile() && f2.isDirectory()) {
                            return 1;
                        } else {
                            return f1.getName().compareTo(f2.getName());
                        }
                    }
                });
                // Trimming runs before the new file is written, so a folder holding five captures
                // drops one and is back at five afterwards.
                if (fileList.get(0).exists()) {
                    fileList.get(0).delete();
                }
            }
        } catch (Exception e) {
            CommonLog.error("ScreenCapUtils",
                    "fileDir: " + fileDir + ", exception: " + e.toString());
        }
    }
}
