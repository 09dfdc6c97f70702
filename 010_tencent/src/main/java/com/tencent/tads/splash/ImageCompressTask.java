package com.tencent.tads.splash;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tencent.adcore.utility.Logger;

import java.util.ArrayList;

/**
 * Runs on the worker looper. imagePaths and scaleFactors are paired by index and must have equal
 * length.
 */
class ImageCompressTask
  implements Runnable
{
  final LandingPageWrapper wrapper;
  private final String[] imagePaths;
  private final double[] scaleFactors;

  ImageCompressTask(LandingPageWrapper arg1, String[] paramArrayOfString, double[] paramArrayOfDouble)
  {
    this.wrapper = arg1;
    this.imagePaths = paramArrayOfString;
    this.scaleFactors = paramArrayOfDouble;
  }

  @Override
  public void run()
  {
    ArrayList<String> localArrayList = new ArrayList<>();
    for (int i = 0; i < this.imagePaths.length; i++)
    {
      String str1 = this.imagePaths[i];
      double d = this.scaleFactors[i];
      BitmapFactory.Options localOptions = new BitmapFactory.Options();
      localOptions.inJustDecodeBounds = true;
      // A bounds-only decode reads the size without pixels. A non-image leaves both dimensions at
      // 0, and its original path is passed on unchanged.
      BitmapFactory.decodeFile(str1, localOptions);
      Logger.debug("result:" + localOptions.outHeight + "-" + localOptions.outWidth);
      if ((localOptions.outHeight > 0) && (localOptions.outWidth > 0))
      {
        localOptions.inJustDecodeBounds = false;
        // Rounds the factor, e.g. 2.0 becomes 2; the size-based minimum below can raise it.
        localOptions.inSampleSize = ((int)(d + 0.5D));
        // never keep more than 640 px on the longer side
        localOptions.inSampleSize = Math.max((Math.max(localOptions.outHeight, localOptions.outWidth) + 639) / 640, localOptions.inSampleSize);
        try
        {
          Bitmap localBitmap = BitmapFactory.decodeFile(str1, localOptions);
          if (localBitmap != null)
          {
            String str2;
            // A random number goes before the extension so the source file is never overwritten.
            // For example, "a.png" becomes "a0.42….png", still written as JPEG.
            int j = str1.lastIndexOf(".");
            if (j == -1)
              str2 = str1 + Math.random() + ".jpg";
            else
              str2 = str1.substring(0, j) + Math.random() + str1.substring(j);
            str1 = str2;
            this.wrapper.saveBitmap(localBitmap, str2);
            localBitmap.recycle();
          }
        }
        catch (Throwable localThrowable)
        {
        }
      }
      localArrayList.add(str1);
      Logger.debug("result:" + localOptions.outHeight + "-" + localOptions.outWidth);
    }
    this.wrapper.handler.obtainMessage(2, localArrayList).sendToTarget();
    // Sent after message 2 so the dialog closes once the paths are delivered.
    this.wrapper.handler.sendEmptyMessageDelayed(1, 500L);
  }
}
