/*
 * Static helpers that show a corner badge drawable on an ImageView for an integer content-type
 * code, or hide the view. Each method without "WithHide" in its name calls its WithHide twin with
 * the hide flag set to false. The int variant chooses between a highlighted and a normal drawable.
 * The two String variants parse the code first and pick dark-background or light-background
 * drawables. For code 8, the String variants call clearBadge instead, which resets the view's
 * Glide load tag and hands the view to DetailCornerLoader.
 */
package com.renrofen.plugin.special.tencentcommon;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.renrofen.plugin.details.util.DetailCornerLoader;

import tv.newtv.plugin.mainpage.R;

/**
 * 腾讯 角标(VIP、NEW、会员免费)
 */
public class BadgeImageUtils {

  /**
   * 根据不同的contentType 设置不同的角标样式
   *
   * @param img 需要设置的ImageView
   * @param contentType 不同的角标样式
   * @param isHight 高亮，true 高亮颜色
   */
  public static void setBadgeByType(@Nullable ImageView img, int contentType, boolean isHight) {
    setBadgeByTypeWithHide(img, contentType, isHight, false);
  }

  /**
   * 根据不同的contentType 设置不同的角标样式
   *
   * @param img 需要设置的ImageView
   * @param contentType 不同的角标样式
   * @param isHight 高亮，true 高亮颜色
   */
  public static void setBadgeByTypeWithHide(
      @Nullable ImageView img, int contentType, boolean isHight, boolean hideVipA) {
    if (img == null) {
      return;
    }
    // Any code not listed falls into default and hides the view, so an unknown code leaves no
    // badge visible.
    switch (contentType) {
      case -1:
      case 0:
      case 2:
      case 8:
      default:
        img.setVisibility(View.GONE);
        return;
      case 4:
        img.setVisibility(View.VISIBLE);
        // isHight only matters for code 4. For example, code 4 with isHight true shows ff_x, the
        // same drawable that code 7 always uses.
        if (isHight) {
          img.setImageResource(R.drawable.ff_x);
        } else {
          img.setImageResource(R.drawable.yq_x);
        }
        return;
      case 12:
      case 1:
      case 5:
      case 6:
      case 3:
        img.setVisibility(View.VISIBLE);
        img.setImageResource(R.drawable.vip_x);
        // The drawable is set before the view is hidden, so hideVipA changes only visibility. For
        // example, code 5 with hideVipA true leaves vip_x loaded but GONE.
        if (hideVipA) {
          img.setVisibility(View.GONE);
        }
        return;
      case 7:
        img.setVisibility(View.VISIBLE);
        img.setImageResource(R.drawable.ff_x);
    }
  }

  /**
   * 根据不同的contentType 设置不同的角标样式 深色背景
   *
   * @param img 需要设置的ImageView
   * @param contentType 不同的角标样式
   */
  public static void setDarkBadge(ImageView img, String contentType) {
    setDarkBadgeWithHide(img, contentType, false);
  }

  /**
   * Dark-background counterpart of setBadgeWithHide with the same branches, except that codes 4,
   * 5/6/12 and 7 use the drawables yq, vip_d and ff_d.
   */
  public static void setDarkBadgeWithHide(ImageView img, String contentType, boolean vipA) {
    if (img == null) {
      return;
    }
    // A null or empty code hides the view before parsing. Any other non-numeric text makes
    // Integer.parseInt throw NumberFormatException, and it is not caught here.
    if (TextUtils.isEmpty(contentType)) {
      img.setVisibility(View.GONE);
      return;
    }
    switch (Integer.parseInt(contentType)) {
      case -1:
      case 0:
      case 1:
      case 2:
      default:
        img.setVisibility(View.GONE);
        return;
      case 4:
        img.setVisibility(View.VISIBLE);
        img.setImageResource(R.drawable.yq);
        return;

      case 8:
        clearBadge(img);
        return;
      case 12:
      case 5:
      case 6:
        img.setVisibility(View.VISIBLE);
        img.setImageResource(R.drawable.vip_d);
        if (vipA) {
          img.setVisibility(View.GONE);
        }
        return;
      case 3:
        img.setVisibility(View.GONE);
        return;
      case 7:
        img.setVisibility(View.VISIBLE);
        img.setImageResource(R.drawable.ff_d);
    }
  }

  /**
   * 清除图片加载标记并重新加载角标
   *
   * @param img
   */
  public static void clearBadge(ImageView img) {
    // The glide_load_id tag is reset to null before DetailCornerLoader is asked to load the
    // corner, so no earlier load marker is stored on the view when loading starts.
    img.setTag(R.id.glide_load_id, null);
    DetailCornerLoader.INSTANCE.loadCorner(img);
  }

  /**
   * 根据不同的contentType 设置不同的角标样式(浅色背景)
   *
   * @param img 需要设置的ImageView
   * @param contentType 不同的角标样式
   */
  public static void setBadge(ImageView img, String contentType) {
    setBadgeWithHide(img, contentType, false);
  }

  /**
   * Unlike setBadgeByTypeWithHide, codes 1 and 3 hide the badge here instead of showing vip_x, and
   * code 8 reloads the corner through clearBadge.
   */
  public static void setBadgeWithHide(ImageView img, String contentType, boolean vipA) {
    if (img == null) {
      return;
    }
    if (TextUtils.isEmpty(contentType)) {
      img.setVisibility(View.GONE);
      return;
    }
    switch (Integer.parseInt(contentType)) {
      case -1:
      case 0:
      case 1:
      case 2:
      default:
        img.setVisibility(View.GONE);
        return;
      case 4:
        img.setVisibility(View.VISIBLE);
        img.setImageResource(R.drawable.yq_x);
        return;

      case 8:
        clearBadge(img);
        return;
      case 12:
      case 5:
      case 6:
        img.setVisibility(View.VISIBLE);
        img.setImageResource(R.drawable.vip_x);
        if (vipA) {
          img.setVisibility(View.GONE);
        }
        return;
      case 3:
        img.setVisibility(View.GONE);
        return;
      case 7:
        img.setVisibility(View.VISIBLE);
        img.setImageResource(R.drawable.ff_x);
    }
  }
}
