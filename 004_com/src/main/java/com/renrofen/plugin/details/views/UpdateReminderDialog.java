/*
 * Shows one bottom-anchored reminder dialog with confirm and cancel buttons, tracked in static
 * fields shared by all callers. showDialog does nothing if the context is not an Activity, if the
 * activity is finishing, or if a dialog is already showing. Either button dismisses the dialog and
 * clears the static references, and confirm then calls the listener. dismissDialog can close the
 * current dialog from any caller.
 */
package com.renrofen.plugin.details.views;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.renrofen.log.TvLogHelper;

import tv.newtv.plugin.mainpage.R;

public class UpdateReminderDialog {
    private static final String TAG = "UpdateReminderDialog";

    /**
     * Only one dialog is tracked; it is reset to null on dismissal, so the next showDialog builds
     * a new one.
     */
    private static AlertDialog dialog;

    private static TextView ensureView, cancelView;

    /**
     * The button references are cleared even when no dialog is showing.
     */
    public static void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
        ensureView = cancelView = null;
    }

    public static void showDialog(Context context, final ConfirmListener listener) {
        if(!(context instanceof Activity)){
            TvLogHelper.error(TAG, "context not Activity");
            return;
        }
        // A tracked dialog that is no longer showing is replaced by a new one.
        if (dialog != null && dialog.isShowing()) {
            return;
        }else{
            if(((Activity)context).isFinishing()){
                TvLogHelper.error(TAG, "activity is finishing");
                return;
            }
            dialog = new AlertDialog.Builder(context).create();
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface d) {
                    // The identity check stops a late dismissal of an older dialog from clearing
                    // the state of a newer one.
                    if (dialog == d) {
                        dialog = null;
                        ensureView = cancelView = null;
                    }
                }
            });
            // show() comes before the window setup because AlertDialog installs its own content
            // when first shown; the later setContentView replaces that with the reminder layout.
            dialog.show();
            dialog.setCancelable(true);
            Window window = dialog.getWindow();
            WindowManager.LayoutParams attributes = window.getAttributes();
            window.getDecorView().setPadding(0, 0, 0, 0);
            // Full width, content height, pinned to the bottom edge, with the decor padding
            // removed above.
            attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
            attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
            attributes.gravity = Gravity.BOTTOM;
            window.setAttributes(attributes);
            window.setContentView(R.layout.layout_update_reminder_dialog);
            dialog.getWindow().getDecorView().setBackgroundResource(R.color.color_1A1A1A);
            ensureView =  window.findViewById(R.id.ensure);
            cancelView =  window.findViewById(R.id.cancel);

            ensureView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NBSActionInstrumentation.onClickEventEnter(view, this);
                    // Dismissing first sets the static dialog to null, so onConfirm can call
                    // showDialog again without the isShowing check blocking it.
                    dismissDialog();
                    if (listener != null) {
                        listener.onConfirm();
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
            cancelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NBSActionInstrumentation.onClickEventEnter(view, this);
                    dismissDialog();
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }
    }

    /**
     * Called only after the ensure button dismisses the dialog; cancel clicks and back-press
     * dismissal never call it.
     */
    public interface ConfirmListener {
        void onConfirm();
    }
}
