/*
 * Switches the proportion row of a TencentLeftMenuPopupWin2 between its focused and unfocused
 * look, changing the row background, label colour, icon and arrow together whenever the row gains
 * or loses focus.
 */
package com.renrofen.plugin.player.player.tencent;

import android.view.View;

import com.renrofen.plugin.player.R;

final class ProportionFocusListener implements View.OnFocusChangeListener {
    final TencentLeftMenuPopupWin2 popup;

    ProportionFocusListener(TencentLeftMenuPopupWin2 popup) {
        this.popup = popup;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Unlike the definition row, the icon here is changed through its image source rather than
        // its background, so the two listeners are not interchangeable for their icon views.
        if (hasFocus) {
            this.popup.proportionRow.setBackgroundResource(R.drawable.tencent_right_bg_hasfocus);
            this.popup.lblProportion.setTextColor(v.getResources().getColor(R.color.color_ff_e5e5e5));
            this.popup.imgProportion.setImageResource(R.drawable.aspect_ratio_focus);
            this.popup.proportionArrow.setImageResource(R.drawable.arrow_right_hasfocus);
        } else {
            this.popup.proportionRow.setBackgroundResource(R.drawable.tencent_right_bg_nofocus);
            this.popup.lblProportion.setTextColor(v.getResources().getColor(R.color.color_99_e5e5e5));
            this.popup.imgProportion.setImageResource(R.drawable.aspect_ratio_nofocus);
            this.popup.proportionArrow.setImageResource(R.drawable.arrow_right_nofocus);
        }
    }
}
