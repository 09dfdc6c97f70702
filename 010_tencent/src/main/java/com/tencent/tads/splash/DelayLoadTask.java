/*
 * Posted from onCreate, so the wrapper builds and loads its landing view in a later main-thread
 * message, after onCreate has returned.
 */
package com.tencent.tads.splash;

import com.tencent.adcore.utility.Logger;

class DelayLoadTask
  implements Runnable
{
  final LandingPageWrapper wrapper;

  DelayLoadTask(LandingPageWrapper wrapper)
  {
    this.wrapper = wrapper;
  }

  @Override
  public void run()
  {
    Logger.debug("AdLandingPageWrapper", "delayLoad");
    this.wrapper.initWebView();
  }
}
