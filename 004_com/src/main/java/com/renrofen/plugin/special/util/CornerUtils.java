/*
 * Chooses the corner badge an ImageView shows from a numeric code, or hides the view when the code
 * maps to no badge. setCorner takes an int code plus a flag that only code 4 reads; setXCorner and
 * setDCorner parse a string code and differ only in their drawables. For code 8 the string methods
 * hand off to setMaiduiduiCorner, while setCorner just hides the view.
 */
package com.renrofen.plugin.special.util;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.renrofen.plugin.details.util.MaiduiduiCornerUtils;

import tv.newtv.plugin.mainpage.R;

public class CornerUtils {
    /**
     * Every branch sets visibility itself, so a view shown or hidden by an earlier call is reset
     * each time; iv is not null-checked here, unlike in the string variants.
     */
    public static void setCorner(ImageView iv, int corder, boolean isCurrentCoder) {
        switch (corder) {
            case 4:
                iv.setVisibility(View.VISIBLE);
                // true gives ff_x, the same drawable code 7 uses; false gives yq_x.
                if(isCurrentCoder) {
                    iv.setImageResource(R.drawable.ff_x);
                } else {
                    iv.setImageResource(R.drawable.yq_x);
                }
                break;
            case 6:
            case 3:
            case 1:
            case 5:
                iv.setVisibility(View.VISIBLE);
                iv.setImageResource(R.drawable.vip_x);
                break;
            case 0:
            case 8:
                iv.setVisibility(View.GONE);
                break;
            case 7:
                iv.setVisibility(View.VISIBLE);
                iv.setImageResource(R.drawable.ff_x);
                break;
            default:
                iv.setVisibility(View.GONE);
        }
    }

    /**
     * 按类型设置x尺寸的角标，类型为空时隐藏
     */
    public static void setXCorner(ImageView iv, String type) {
        if (iv == null) {
            return;
        }

        // Null or empty type hides the view before parsing; any other string must be a decimal
        // integer, or parseInt throws NumberFormatException to the caller. For example "5" shows
        // vip_x and "2" falls to the default and hides the view.
        if (TextUtils.isEmpty(type)) {
            iv.setVisibility(View.GONE);
            return;
        }

        switch (Integer.parseInt(type)) {
            case 4:
                iv.setVisibility(View.VISIBLE);
                iv.setImageResource(R.drawable.yq_x);
                break;
            case 6:
            case 5:
                iv.setVisibility(View.VISIBLE);
                iv.setImageResource(R.drawable.vip_x);
                break;
            case 7:
                iv.setVisibility(View.VISIBLE);
                iv.setImageResource(R.drawable.ff_x);
                break;
            case 8:
                setMaiduiduiCorner(iv);
                break;
            default:
                iv.setVisibility(View.GONE);
                break;
        }
    }


    /**
     * Same null and empty checks and same code table as setXCorner, but with the d drawables; code
     * 8 makes the same setMaiduiduiCorner call in both.
     */
    public static void setDCorner(ImageView iv, String type) {
        if (iv == null) {
            return;
        }

        if (TextUtils.isEmpty(type)) {
            iv.setVisibility(View.GONE);
            return;
        }

        switch (Integer.parseInt(type)) {
            case 4:
                iv.setVisibility(View.VISIBLE);
                iv.setImageResource(R.drawable.yq);
                break;
            case 6:
            case 5:
                iv.setVisibility(View.VISIBLE);
                iv.setImageResource(R.drawable.vip_d);
                break;
            case 7:
                iv.setVisibility(View.VISIBLE);
                iv.setImageResource(R.drawable.ff_d);
                break;
            case 8:
                setMaiduiduiCorner(iv);
                break;
            default:
                iv.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * 清除图片加载标记后设置小的VIP角标
     */
    public static void setMaiduiduiCorner(ImageView iv) {
        // There is no null check here; both callers reach this only after checking iv. The tag
        // under R.id.glide_load_id is cleared before the delegate runs, so the delegate sees no
        // value left there by earlier code.
        iv.setTag(R.id.glide_load_id, null);
        MaiduiduiCornerUtils.INSTANCE.setSmallVipCorner(iv);
    }
}
