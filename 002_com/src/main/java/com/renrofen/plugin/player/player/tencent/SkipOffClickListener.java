/*
 * Handles a click on the skip-off option: marks off as selected and on as unselected, then stores
 * 0 under the "skip" key with SPrefUtils. Instrumentation enter and exit calls bracket the handler
 * body.
 */
package com.renrofen.plugin.player.player.tencent;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.renrofen.libs.util.SPrefUtils;

@NBSInstrumented
final class SkipOffClickListener implements View.OnClickListener {
    final TencentSettingsPopup popup;

    SkipOffClickListener(TencentSettingsPopup popup) {
        this.popup = popup;
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        popup.skipOnButton.setSelect(false);
        popup.skipOffButton.setSelect(true);
        SPrefUtils.setValue("skip", 0);
        NBSActionInstrumentation.onClickEventExit();
    }
}
