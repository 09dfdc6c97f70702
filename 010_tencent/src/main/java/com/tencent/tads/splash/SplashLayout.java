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

/**
 * Holds the splash views and builds the skip button in one of two styles.
 */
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
      this.imageView.setVisibility(8);
  }

  /**
   * A skip view built earlier is only detached and re-added with its old params; a new margin or
   * label is ignored.
   */
  public void layoutSkipButton(int paramInt, String paramString)
  {
    if ((this.skipView != null) && (this.skipLayoutParams != null))
    {
      TadUtil.removeFromParent(this.skipView);
    }
    else if ((paramInt > 0) && (AppTadConfig.getInstance().isUseOrderSkip()))
    {
      // The text-style button needs a positive bottom offset and the config flag; otherwise the
      // image-style one is built.
      Logger.debug("SplashLayout", "layoutSkip isUseOrderSkip = true, bottomMargin: " + paramInt);
      this.skipLayoutParams = new FrameLayout.LayoutParams(TadUtil.dip2px(60), TadUtil.dip2px(36));
      int i = TadUtil.dip2px(10);
      // Raises the bottom margin by paramInt pixels, e.g. 50 gives 10 dp + 50 px. Gravity 85 is
      // bottom-right.
      this.skipLayoutParams.setMargins(i, i, i, i + paramInt);
      this.skipLayoutParams.gravity = 85;
      // Overrides the 10 dp right margin just set.
      this.skipLayoutParams.rightMargin = TadUtil.dip2px(13);
      TextView localTextView = new TextView(this.context);
      String str = "跳过";
      // A null or blank label keeps the default text.
      if ((paramString != null) && (paramString.trim().length() > 0))
        str = paramString;
      localTextView.setText(str);
      localTextView.setTextSize(14.0F);
      localTextView.setTextColor(-1);
      localTextView.setGravity(17);
      GradientDrawable localGradientDrawable = new GradientDrawable();
      localGradientDrawable.setColor(Color.parseColor("#72000000"));
      localGradientDrawable.setCornerRadius(TadUtil.dip2px(4));
      // The stroke width is 3 pixels, not dp.
      localGradientDrawable.setStroke(3, Color.parseColor("#99ffffff"));
      localTextView.setBackgroundDrawable(localGradientDrawable);
      this.skipView = localTextView;
    }
    else
    {
      LinearLayout localLinearLayout = new LinearLayout(this.context);
      localLinearLayout.setBackgroundColor(0);
      this.skipLayoutParams = new FrameLayout.LayoutParams(-2, -2);
      // 53 is top-right.
      this.skipLayoutParams.gravity = 53;
      this.skipLayoutParams.topMargin = TadUtil.dip2px(3);
      this.skipLayoutParams.rightMargin = TadUtil.dip2px(3);
      int j = TadUtil.dip2px(10);
      localLinearLayout.setPadding(j, j, j, j);
      LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(TadUtil.dip2px(71), TadUtil.dip2px(21));
      ImageView localImageView = new ImageView(this.context);
      Drawable localDrawable = TadUtil.drawableFromAssets("splash/images/ad_skip.png", 1.0F);
      Logger.debug("SplashLayout", "layoutSkip isUseOrderSkip = false, skipDrawable: " + localDrawable);
      localImageView.setBackgroundDrawable(localDrawable);
      localLinearLayout.addView(localImageView, localLayoutParams);
      // Created GONE; the caller must make it visible.
      localLinearLayout.setVisibility(8);
      this.skipView = localLinearLayout;
    }
    this.container.addView(this.skipView, this.skipLayoutParams);
  }

  public void showOverlay()
  {
    if (this.overlayLayout != null)
      this.overlayLayout.setVisibility(0);
  }
}
