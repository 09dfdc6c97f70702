/*
 * Shows a non-cancelable confirm dialog whose message counts down once per second and confirms on
 * its own when the count ends. The result goes to a TipListener: onClick tells whether the choice
 * was automatic and whether it confirms, and onDismiss follows every dismissal. The dialog is
 * shown first, and its window is then sized and given the custom layout before the countdown and
 * buttons are wired.
 */
package com.renrofen.plugin.player.player.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.renrofen.cboxtv.R;
import com.renrofen.AppHolder;

class TipDialog {

    /**
     * isAuto is true only when the countdown confirms by itself; ensure is true for the confirm
     * button and the auto case, and false for the cancel button.
     */
    interface TipListener {
        void onClick(boolean isAuto, boolean ensure);

        void onDismiss();
    }

    /**
     * Returns null without showing anything when the activity is null or finishing; otherwise it
     * returns the shown dialog.
     */
    static AlertDialog showBuilder(Activity activity, final int delaySeconds, final String notification,
                                   final TipListener listener) {
        if (activity == null) {
            return null;
        }

        if (activity.isFinishing()) {
            return null;
        }

        AlertDialog ad = new AlertDialog.Builder(activity).create();
        // Set before show so every way out (button, countdown or missing window) reaches
        // onDismiss.
        ad.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (listener != null) {
                    listener.onDismiss();
                }
            }
        });
        ad.show();
        // Not cancelable, so the back key cannot close the dialog; only the buttons or the
        // countdown end it.
        ad.setCancelable(false);
        Context context = AppHolder.getContext();
        final View view = LayoutInflater.from(context).inflate(R.layout.layout_tip_dialog, null, false);
        Window window = ad.getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            // Fixes the dialog width to a 900px dimension before the custom layout goes in.
            layoutParams.width = context.getResources().getDimensionPixelOffset(com.renrofen.user.R.dimen.width_900px);
            window.setAttributes(layoutParams);
            window.setContentView(view);

            TextView ensure = view.findViewById(com.renrofen.user.R.id.ensure);
            TextView unensure = view.findViewById(R.id.unensure);
            final TextView notificationView = view.findViewById(com.renrofen.user.R.id.notification_view);
            notificationView.setText(notification);

            // countdown once per second; auto-confirms when it reaches zero
            final int[] currentTime = new int[]{0};
            // The first tick comes after one second. With delaySeconds 3 the text reads "(2)",
            // "(1)" and "(0)" at one, two and three seconds, and at four seconds the counter
            // equals 3, so it auto-confirms. With 0 the first tick confirms at once.
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (currentTime[0] < delaySeconds) {

                        // Stops the loop once a button has dismissed the dialog, so no later tick
                        // updates the text or reschedules.
                        if (!ad.isShowing()) {
                            return;
                        }

                        currentTime[0]++;
                        String text = String.format("%s(%s)", notification, Integer.toString(delaySeconds - currentTime[0]));
                        notificationView.setText(text);
                        view.postDelayed(this, 1000);

                    } else {
                        // Prevents an auto-confirm after the user has already closed the dialog.
                        if (!ad.isShowing()) {
                            return;
                        }
                        if (listener != null) {
                            listener.onClick(true, true);
                        }
                        ad.dismiss();
                    }
                }
            }, 1000);

            // Reports a manual confirm, then dismisses, which also fires onDismiss.
            ensure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    if (listener != null) {
                        listener.onClick(false, true);
                    }
                    ad.dismiss();
                    NBSActionInstrumentation.onClickEventExit();
                }
            });

            // Reports a manual cancel, then dismisses, which also fires onDismiss.
            unensure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    if (listener != null) {
                        listener.onClick(false, false);
                    }
                    ad.dismiss();
                    NBSActionInstrumentation.onClickEventExit();
                }
            });

            // Focus starts on the cancel button, so a key press without moving focus cancels
            // rather than confirms.
            unensure.requestFocus();
        } else {
            // Without a window, the dialog is dismissed straight away; it is still returned and
            // onDismiss still fires.
            ad.dismiss();
        }
        return ad;
    }
}
