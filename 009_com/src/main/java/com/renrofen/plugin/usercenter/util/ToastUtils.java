/*
 * Shows a long-duration toast whose view is inflated from the plugin's custom layout, with the
 * message placed in its text view.
 */
package com.renrofen.plugin.usercenter.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.renrofen.plugin.usercenter.R;

public final class ToastUtils {
    public static void showToast(Context context, String msg) {
        View view = LayoutInflater.from(context).inflate(R.layout.toast_style_layout, null);
        TextView textView = (TextView) view.findViewById(R.id.id_toast_text);
        textView.setText(msg);
        // Each call builds a new toast and view; nothing is cached between calls.
        Toast toast = new Toast(context);
        toast.setDuration(Toast.LENGTH_LONG);  //设置时间
        toast.setView(view);
        toast.show();
    }
}
