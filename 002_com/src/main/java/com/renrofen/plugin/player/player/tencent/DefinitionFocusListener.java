/*
 * Switches the definition row of a TencentLeftMenuPopupWin2 between its focused and unfocused
 * look, changing the row background, label colour, icon and arrow together whenever the row gains
 * or loses focus.
 */
package com.renrofen.plugin.player.player.tencent;

import android.view.View;

import com.renrofen.plugin.player.R;

final class DefinitionFocusListener implements View.OnFocusChangeListener {
    final TencentLeftMenuPopupWin2 popup;

    DefinitionFocusListener(TencentLeftMenuPopupWin2 popup) {
        this.popup = popup;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // The popup's views are read each time the listener fires, so it should be attached only
        // after those fields are set, since a null view here throws.
        if (hasFocus) {
            this.popup.definitionRow.setBackgroundResource(R.drawable.tencent_right_bg_hasfocus);
            this.popup.lblDefinition.setTextColor(v.getResources().getColor(R.color.color_ff_e5e5e5));
            this.popup.imgDefinition.setBackgroundResource(R.drawable.definition_focus);
            this.popup.definitionArrow.setImageResource(R.drawable.arrow_right_hasfocus);
        } else {
            this.popup.definitionRow.setBackgroundResource(R.drawable.tencent_right_bg_nofocus);
            this.popup.lblDefinition.setTextColor(v.getResources().getColor(R.color.color_99_e5e5e5));
            this.popup.imgDefinition.setBackgroundResource(R.drawable.definition_nofocus);
            this.popup.definitionArrow.setImageResource(R.drawable.arrow_right_nofocus);
        }
    }
}
