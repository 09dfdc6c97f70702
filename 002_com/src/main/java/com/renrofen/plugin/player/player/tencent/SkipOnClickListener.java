/*
 * Handles a click on the skip-on option: marks on as selected and off as unselected, then stores 1
 * under the "skip" key with SPrefUtils. Instrumentation enter and exit calls bracket the handler
 * body.
 */
package com.renrofen.plugin.player.player.tencent;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.renrofen.libs.util.SPrefUtils;

@NBSInstrumented
final class SkipOnClickListener implements View.OnClickListener {
    final TencentSettingsPopup popup;

    SkipOnClickListener(TencentSettingsPopup popup) {
        this.popup = popup;
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        popup.skipOnButton.setSelect(true);
        popup.skipOffButton.setSelect(false);
        SPrefUtils.setValue("skip", 1);
        NBSActionInstrumentation.onClickEventExit();
    }
}
