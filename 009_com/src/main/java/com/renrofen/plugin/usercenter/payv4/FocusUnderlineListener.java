/*
 * Restyles the agreement text as focus moves on or off the view it is attached to: color_e6d38e
 * with an underline when focused, color_e5e5e5_60 without one when not.
 */
package com.renrofen.plugin.usercenter.payv4;

import android.graphics.Paint;
import android.view.View;

import com.renrofen.plugin.usercenter.R;

final class FocusUnderlineListener implements View.OnFocusChangeListener {
    private final PayChannelActivity activity;


    @Override
    public final void onFocusChange(View view, boolean isFocused) {

           if(isFocused)
           {
               activity.agreementView.setTextColor(activity.getResources().getColor(R.color.color_e6d38e));
               // setFlags replaces every paint flag and so clears anti-aliasing, which is why the
               // next line sets it again.
               activity.agreementView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
               activity.agreementView.getPaint().setAntiAlias(true);
           }
            else
               {
                   activity.agreementView.setTextColor(activity.getResources().getColor(R.color.color_e5e5e5_60));
                   activity.agreementView.getPaint().setFlags(0);
                   activity.agreementView.getPaint().setAntiAlias(true);
           }
    }

    FocusUnderlineListener(PayChannelActivity activity) {
        this.activity = activity;
    }
}
