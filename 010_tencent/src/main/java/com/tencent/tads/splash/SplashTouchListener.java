/*
 * Treats the first finger-down on the splash as the ad click. It records the raw touch point on
 * the splash view, reports the click and calls onSplashClick with the time since the splash
 * started. Later touches after a click, or after play end, do nothing more.
 */
package com.tencent.tads.splash;

import android.view.MotionEvent;
import android.view.View;

import com.tencent.adcore.utility.Logger;
import com.tencent.tads.report.ReportManager;

class SplashTouchListener
  implements View.OnTouchListener
{
  final SplashAdView splashAdView;

  SplashTouchListener(SplashAdView splashAdView)
  {
    this.splashAdView = splashAdView;
  }

  @Override
  public boolean onTouch(View view, MotionEvent event)
  {
    if (event == null)
      return false;
    // Only ACTION_DOWN is acted on; moves and ups are consumed without effect.
    switch (event.getAction())
    {
    case MotionEvent.ACTION_DOWN:
      this.splashAdView.downX = event.getRawX();
      this.splashAdView.downY = event.getRawY();
      long clickTimeFromSplashStart = System.currentTimeMillis() - this.splashAdView.splashStartTime;
      Logger.debug("SplashAdView", "onTouch, splash frameLayout click, downX: " + this.splashAdView.downX + ", downY: " + this.splashAdView.downY + ", isAdClicked: " + this.splashAdView.isAdClicked + ", clickTimeFromSplashStart: " + clickTimeFromSplashStart + ", isAdPlayEndCalled: " + this.splashAdView.isAdPlayEndCalled);
      if ((this.splashAdView.isAdClicked) || (this.splashAdView.isAdPlayEndCalled))
        return true;
      // The flag is set before reporting, so a second down cannot report the click again.
      this.splashAdView.isAdClicked = true;
      ReportManager.getInstance().reportClick(this.splashAdView.splashAd.getOrder(), true);
      this.splashAdView.onSplashClick(this.splashAdView.splashAd.getClickInfo(), this.splashAdView.downX, this.splashAdView.downY, clickTimeFromSplashStart);
      break;
    default:
      break;
    }
    // Returning true consumes every non-null event, so the view's own touch handling, including
    // any click listener, does not run.
    return true;
  }
}
