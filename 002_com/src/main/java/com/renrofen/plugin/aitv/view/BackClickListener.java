/*
 * Click handler for the fail view's Back button that calls the view's Callback.onBack between the
 * click instrumentation's enter and exit calls.
 */
package com.renrofen.plugin.aitv.view;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class BackClickListener implements View.OnClickListener {
    private final AiPlayerFailView view;

    @Override
    public final void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v,this);
        // The fail view's listener must be set before Back is clicked, as it is called here
        // directly.
        view.listener.onBack();
        NBSActionInstrumentation.onClickEventExit();

    }

    BackClickListener(AiPlayerFailView view) {
        this.view = view;
    }
}
