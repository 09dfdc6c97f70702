package com.renrofen.plugin.special.views;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import tv.newtv.plugin.mainpage.R;

/**
 * The dialog a special page's player shows when its program has played to the end: the text
 * (the default one when empty) with a confirm and a cancel button; each closes the dialog and then
 * calls its listener (either may be null).
 */
public class TimeDialog {

    public static AlertDialog showBuilder(Context context, String text,
                                          final View.OnClickListener ensureListener,
                                          final View.OnClickListener cancelListener) {
        if (context == null) {
            return null;
        }
        View view = LayoutInflater.from(context).inflate(R.layout.layout_special_time_dialog, null, false);
        final AlertDialog dialog = new AlertDialog.Builder(context).setView(view).create();
        TextView message = view.findViewById(R.id.time_dialog_message);
        message.setText(TextUtils.isEmpty(text) ? context.getString(R.string.time_dialog_default) : text);
        View ensure = view.findViewById(R.id.time_dialog_ensure);
        View cancel = view.findViewById(R.id.time_dialog_cancel);
        ensure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (ensureListener != null) {
                    ensureListener.onClick(v);
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (cancelListener != null) {
                    cancelListener.onClick(v);
                }
            }
        });
        dialog.show();
        ensure.requestFocus();
        return dialog;
    }
}
