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

  LandingMessageHandler(LandingPageWrapper paramAdLandingPageWrapper)
  {
    this.wrapper = paramAdLandingPageWrapper;
  }

  @Override
  public void handleMessage(Message paramMessage)
  {
    Uri localUri;
    switch (paramMessage.what)
    {
    default:
      return;
    case 1:
      this.wrapper.dismissProgressDialog();
      // One dismissal is enough, so any other queued dismiss messages are dropped.
      removeMessages(1);
      return;
    case 2:
    }

    Object localObject1 = paramMessage.obj;
    if ((localObject1 instanceof ArrayList))
    {
      ArrayList localArrayList1 = (ArrayList)paramMessage.obj;
      // An empty list returns without answering or resetting either callback.
      if (localArrayList1.isEmpty())
        return;
      if (this.wrapper.adView == null)
        return;
      // The single-URI callback wins when both are set. It gets the first path only if that file
      // exists, and the callbacks are reset either way.
      if (this.wrapper.adView.getFileCallback() != null)
      {
        if (localArrayList1.size() > 0)
        {
          String str3 = (String)localArrayList1.get(0);
          if (!TextUtils.isEmpty(str3))
          {
            File localFile = new File(str3);
            if (localFile.exists())
            {
              Logger.debug("AdLandingPageWrapper", "new File:" + localFile.length());
              localUri = Uri.fromFile(localFile);
              this.wrapper.adView.getFileCallback().onReceiveValue(localUri);
            }
          }
        }
        this.wrapper.adView.resetFileCallbacks();
        return;
      }
      if (this.wrapper.adView.getFileCallbackAboveL() != null)
      {
        ArrayList<Uri> localArrayList2 = new ArrayList<>();
        Object localObject2 = localArrayList1.iterator();
        while (((Iterator)localObject2).hasNext())
        {
          String str1 = (String)((Iterator)localObject2).next();
          File localFile = new File(str1);
          if (localFile.exists())
          {
            Logger.debug("AdLandingPageWrapper", "new File:" + localFile.length());
            localArrayList2.add(Uri.fromFile(localFile));
          }
        }
        // Paths whose files no longer exist are dropped, so the page may receive an empty array.
        Uri[] arrayOfUri = new Uri[localArrayList2.size()];
        localArrayList2.toArray(arrayOfUri);
        this.wrapper.adView.getFileCallbackAboveL().onReceiveValue(arrayOfUri);
        this.wrapper.adView.resetFileCallbacks();
      }
    }
  }
}
