/*
 * Runs on a worker looper and re-encodes picked images into smaller JPEG copies beside the
 * originals. For each path it first reads only the image bounds. It then decodes with a sample
 * size taken from the larger of the caller's scale factor and the 640 px cap. The result goes to
 * the wrapper's saveBitmap. Each output path is the new file, or the original path when bounds or
 * decoding fail. The list goes back to the wrapper's handler as message 2, followed by a delayed
 * message 1 that dismisses the progress dialog.
 */
package com.tencent.tads.splash;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tencent.adcore.utility.Logger;

import java.util.ArrayList;

class ImageCompressTask
  implements Runnable
{
  final LandingPageWrapper wrapper;
  private final String[] imagePaths;
  private final double[] scaleFactors;

  ImageCompressTask(LandingPageWrapper wrapper, String[] imagePaths, double[] scaleFactors)
  {
    this.wrapper = wrapper;
    this.imagePaths = imagePaths;
    this.scaleFactors = scaleFactors;
  }

  @Override
  public void run()
  {
    // Holds one entry per input path, in input order.
    ArrayList<String> resultPaths = new ArrayList<>();
    for (int i = 0; i < this.imagePaths.length; i++)
    {
      String path = this.imagePaths[i];
      // The factors array must be at least as long as the paths array; a factor of 0 marks a file
      // that was missing when the factor was computed.
      double scaleFactor = this.scaleFactors[i];
      BitmapFactory.Options options = new BitmapFactory.Options();
      options.inJustDecodeBounds = true;
      BitmapFactory.decodeFile(path, options);
      Logger.debug("result:" + options.outHeight + "-" + options.outWidth);
      if ((options.outHeight > 0) && (options.outWidth > 0))
      {
        options.inJustDecodeBounds = false;
        // Rounds the factor to the nearest integer; for example, 2.0 gives 2 and 0 gives 0.
        options.inSampleSize = ((int)(scaleFactor + 0.5D));
        // never keep more than 640 px on the longer side
        options.inSampleSize = Math.max((Math.max(options.outHeight, options.outWidth) + 639) / 640, options.inSampleSize);
        try
        {
          Bitmap bitmap = BitmapFactory.decodeFile(path, options);
          if (bitmap != null)
          {
            String newPath;
            int dotIndex = path.lastIndexOf(".");
            // The copy sits in the same directory, e.g. "a.jpg" becomes "a" + a random number +
            // ".jpg".
            if (dotIndex == -1)
              newPath = path + Math.random() + ".jpg";
            else
              newPath = path.substring(0, dotIndex) + Math.random() + path.substring(dotIndex);
            path = newPath;
            this.wrapper.saveBitmap(bitmap, newPath);
            bitmap.recycle();
          }
        }
        catch (Throwable ignored)
        {
        }
      }
      // When bounds or decoding fail, the original path is kept.
      resultPaths.add(path);
      Logger.debug("result:" + options.outHeight + "-" + options.outWidth);
    }
    // Result delivery is queued before the dismiss, so the dialog stays up until after the
    // callback has run.
    this.wrapper.handler.obtainMessage(2, resultPaths).sendToTarget();
    this.wrapper.handler.sendEmptyMessageDelayed(1, 500L);
  }
}
