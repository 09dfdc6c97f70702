/*
 * Handles a click on the fit option by asking the popup to apply proportion 0, then marking fit
 * selected and fill unselected. The button states change on every click, even when setProportion
 * skips a value equal to the stored one.
 */
package com.renrofen.plugin.player.player.tencent;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class ProportionFitClickListener implements View.OnClickListener {
    final TencentSettingsPopup popup;

    ProportionFitClickListener(TencentSettingsPopup popup) {
        this.popup = popup;
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        popup.setProportion(0);
        popup.proportionFitButton.setSelect(true);
        popup.proportionFillButton.setSelect(false);
        NBSActionInstrumentation.onClickEventExit();
    }
}
