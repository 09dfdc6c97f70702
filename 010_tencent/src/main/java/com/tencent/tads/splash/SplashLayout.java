/*
 * Holds the splash screen's container, layers, logo, overlay and skip button, and builds the skip
 * button on demand. layoutSkipButton has three cases. An existing button is detached and re-added
 * with its saved layout params. Otherwise, with a positive bottom margin and order-skip enabled in
 * config, it builds a text button at the bottom right. In every other case it builds an image
 * button at the top right. hideLogo and showOverlay change visibility only when their views exist.
 */
package com.tencent.tads.splash;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.adcore.utility.Logger;
import com.tencent.tads.service.AppTadConfig;
import com.tencent.tads.util.TadUtil;

public final class SplashLayout
{
  private Context context;
  private FrameLayout container;
  private View contentView;
  private LinearLayout overlayLayout;
  private SplashLayer primaryLayer;
  private SplashLayer secondaryLayer;
  private View skipView;
  private ImageView imageView;
  private FrameLayout.LayoutParams skipLayoutParams;

  public View getContentView()
  {
    return this.contentView;
  }

  public SplashLayer getPrimaryLayer()
  {
    return this.primaryLayer;
  }

  public SplashLayer getSecondaryLayer()
  {
    return this.secondaryLayer;
  }

  public View getSkipView()
  {
    return this.skipView;
  }

  public void hideLogo()
  {
    if (this.imageView != null)
      this.imageView.setVisibility(View.GONE);
  }

  public void layoutSkipButton(int bottomMargin, String skipText)
  {
    // Once built, the button is reused as is: later calls ignore the new bottomMargin and skipText
    // and only move it back into the container.
    if ((this.skipView != null) && (this.skipLayoutParams != null))
    {
      TadUtil.removeFromParent(this.skipView);
    }
    else if ((bottomMargin > 0) && (AppTadConfig.getInstance().isUseOrderSkip()))
    {
      Logger.debug("SplashLayout", "layoutSkip isUseOrderSkip = true, bottomMargin: " + bottomMargin);
      // The text button is a fixed 60x36 dp.
      this.skipLayoutParams = new FrameLayout.LayoutParams(TadUtil.dip2px(60), TadUtil.dip2px(36));
      int margin = TadUtil.dip2px(10);
      // Raises the bottom margin by bottomMargin pixels, e.g. 50 gives 10 dp + 50 px. Gravity 85 is
      // bottom-right.
      this.skipLayoutParams.setMargins(margin, margin, margin, margin + bottomMargin);
      this.skipLayoutParams.gravity = 85;
      // Replaces the 10 dp right margin set above with 13 dp; the top, left and bottom margins
      // stay.
      this.skipLayoutParams.rightMargin = TadUtil.dip2px(13);
      TextView textView = new TextView(this.context);
      String text = "跳过";
      // Blank or whitespace-only text falls back to the default label.
      if ((skipText != null) && (skipText.trim().length() > 0))
        text = skipText;
      textView.setText(text);
      textView.setTextSize(14.0F);
      // -1 is opaque white; text gravity 17 centers the label both ways.
      textView.setTextColor(-1);
      textView.setGravity(17);
      GradientDrawable background = new GradientDrawable();
      background.setColor(Color.parseColor("#72000000"));
      background.setCornerRadius(TadUtil.dip2px(4));
      // The stroke is 3 raw pixels, not dp.
      background.setStroke(3, Color.parseColor("#99ffffff"));
      textView.setBackgroundDrawable(background);
      this.skipView = textView;
    }
    else
    {
      LinearLayout skipLayout = new LinearLayout(this.context);
      skipLayout.setBackgroundColor(0);
      // -2 is WRAP_CONTENT. Gravity 53 is top-right, with 3 dp offsets from that corner.
      this.skipLayoutParams = new FrameLayout.LayoutParams(-2, -2);
      this.skipLayoutParams.gravity = 53;
      this.skipLayoutParams.topMargin = TadUtil.dip2px(3);
      this.skipLayoutParams.rightMargin = TadUtil.dip2px(3);
      int padding = TadUtil.dip2px(10);
      skipLayout.setPadding(padding, padding, padding, padding);
      LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(TadUtil.dip2px(71), TadUtil.dip2px(21));
      ImageView skipImage = new ImageView(this.context);
      Drawable skipDrawable = TadUtil.drawableFromAssets("splash/images/ad_skip.png", 1.0F);
      Logger.debug("SplashLayout", "layoutSkip isUseOrderSkip = false, skipDrawable: " + skipDrawable);
      skipImage.setBackgroundDrawable(skipDrawable);
      skipLayout.addView(skipImage, imageParams);
      // The image button starts hidden, unlike the text button, and must be made visible
      // elsewhere.
      skipLayout.setVisibility(View.GONE);
      this.skipView = skipLayout;
    }
    // The container must already exist; the button goes in with its saved layout params.
    this.container.addView(this.skipView, this.skipLayoutParams);
  }

  public void showOverlay()
  {
    if (this.overlayLayout != null)
      this.overlayLayout.setVisibility(View.VISIBLE);
  }
}
