/*
 * Click handler for the fail view's Retry button that hides the fail view and then asks its
 * Callback to retry, wrapped in the click instrumentation's enter and exit calls.
 */
package com.renrofen.plugin.aitv.view;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class RetryClickListener implements View.OnClickListener {
    private final AiPlayerFailView view;

    @Override
    public final void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v,this);
        AiPlayerFailView failView = view;
        // Does nothing without a callback; otherwise the fail view is dismissed before onRetry
        // runs, so anything the callback shows is not hidden afterwards.
        if (failView.listener != null) {
            failView.dismiss();
            failView.listener.onRetry();
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    RetryClickListener(AiPlayerFailView view) {
        this.view = view;
    }
}
