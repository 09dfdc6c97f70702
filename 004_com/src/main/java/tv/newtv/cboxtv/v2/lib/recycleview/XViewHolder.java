/*
 * ViewHolder that passes focus and click events from the one child view chosen by getFocusId to
 * the listener that XAdapter installs when it creates the holder.
 */
package tv.newtv.cboxtv.v2.lib.recycleview;

import android.view.View;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public abstract class XViewHolder extends RecyclerView.ViewHolder implements View.OnFocusChangeListener, View.OnClickListener {

    private HolderEventListener<XViewHolder> mListener;

    protected abstract @IdRes
    int getFocusId();

    public XViewHolder(@NonNull View itemView) {
        super(itemView);
        // Called from the base constructor before subclass fields are set, so getFocusId must not
        // rely on them; if no view is found, no events are reported.
        int focusId = getFocusId();
        View focusView = itemView.findViewById(focusId);
        if (focusView != null) {
            focusView.setOnFocusChangeListener(this);
            focusView.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // Needs setListener to have run, as XAdapter does in onCreateViewHolder; the
        // instrumentation calls wrap the forwarded click.
        mListener.onHolderClick(this);
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        mListener.onHolderFocusChange(this, hasFocus);
    }

    public void performFocus() {

    }

    void setListener(HolderEventListener<XViewHolder> listener) {
        this.mListener = listener;
    }
}
