/*
 * Handles a click on the fill option by asking the popup to apply proportion 1, then marking fill
 * selected and fit unselected. The button states change on every click, even when setProportion
 * skips a value equal to the stored one.
 */
package com.renrofen.plugin.player.player.tencent;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class ProportionFillClickListener implements View.OnClickListener {
    final TencentSettingsPopup popup;

    ProportionFillClickListener(TencentSettingsPopup popup) {
        this.popup = popup;
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        popup.setProportion(1);
        popup.proportionFitButton.setSelect(false);
        popup.proportionFillButton.setSelect(true);
        NBSActionInstrumentation.onClickEventExit();
    }
}
