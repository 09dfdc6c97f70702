/*
 * Receives messages on the thread that built the wrapper and ends file-chooser flows started by
 * the wrapper. Message 1 dismisses the progress dialog. It comes from the compression task, the
 * delivery paths and a 3-second fallback. Message 2 carries the compressed paths from the
 * compression task. The handler turns them into file URIs for whichever file callback the landing
 * view holds, checking the single-file callback first, then resets the callbacks. Empty lists and
 * a missing view are ignored, and in those cases the callbacks are left as they are.
 */
package com.tencent.tads.splash;

import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.tencent.adcore.utility.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

// what 1 dismisses the progress dialog, what 2 delivers the compressed image paths
class LandingMessageHandler extends Handler
{
  final LandingPageWrapper wrapper;

  LandingMessageHandler(LandingPageWrapper wrapper)
  {
    this.wrapper = wrapper;
  }

  @Override
  public void handleMessage(Message msg)
  {
    Uri uri;
    switch (msg.what)
    {
    default:
      return;
    case 1:
      this.wrapper.dismissProgressDialog();
      // Drops any other queued dismiss, such as the 3-second fallback, once the dialog is already
      // gone.
      removeMessages(1);
      return;
    // Case 2 breaks out of the switch and falls through to the delivery code below.
    case 2:
    }

    Object obj = msg.obj;
    if ((obj instanceof ArrayList))
    {
      ArrayList paths = (ArrayList)msg.obj;
      if (paths.isEmpty())
        return;
      if (this.wrapper.adView == null)
        return;
      if (this.wrapper.adView.getFileCallback() != null)
      {
        // The single-file callback gets only the first path. If that file does not exist, no value
        // is delivered, but the callbacks are still reset.
        if (paths.size() > 0)
        {
          String firstPath = (String)paths.get(0);
          if (!TextUtils.isEmpty(firstPath))
          {
            File file = new File(firstPath);
            if (file.exists())
            {
              Logger.debug("AdLandingPageWrapper", "new File:" + file.length());
              uri = Uri.fromFile(file);
              this.wrapper.adView.getFileCallback().onReceiveValue(uri);
            }
          }
        }
        this.wrapper.adView.resetFileCallbacks();
        return;
      }
      if (this.wrapper.adView.getFileCallbackAboveL() != null)
      {
        // Only files that exist are included, so the array handed over may be shorter than the
        // path list, or empty.
        ArrayList<Uri> uris = new ArrayList<>();
        Object iterator = paths.iterator();
        while (((Iterator)iterator).hasNext())
        {
          String path = (String)((Iterator)iterator).next();
          File file = new File(path);
          if (file.exists())
          {
            Logger.debug("AdLandingPageWrapper", "new File:" + file.length());
            uris.add(Uri.fromFile(file));
          }
        }
        Uri[] uriArray = new Uri[uris.size()];
        uris.toArray(uriArray);
        this.wrapper.adView.getFileCallbackAboveL().onReceiveValue(uriArray);
        this.wrapper.adView.resetFileCallbacks();
      }
    }
  }
}
