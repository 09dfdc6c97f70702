package com.renrofen.plugin.details.pop;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renrofen.cms.bean.MaiduiduiContent;
import com.renrofen.cms.bean.MaiduiduiContentLanguage;
import com.renrofen.playback.ActionRouter;

/**
 * Lists the language versions of a Maiduidui programme. The version being watched is selected and
 * focused first; picking another one opens that version's detail page and closes the window.
 */
public class MaiduiduiChangeLanguagePopWindow extends PopupWindow {
    private final Context context;

    public MaiduiduiChangeLanguagePopWindow(Context context) {
        super(context);
        this.context = context;
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.parseColor("#E6141A38")));
    }

    public void show(View anchor, MaiduiduiContent content) {
        if (content == null || content.contentLanguages == null) {
            return;
        }
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        View current = null;
        for (final MaiduiduiContentLanguage language : content.contentLanguages) {
            TextView item = new TextView(context);
            item.setText(language.getLanguage());
            item.setTextColor(Color.WHITE);
            item.setPadding(40, 20, 40, 20);
            item.setFocusable(true);
            final boolean watching = TextUtils.equals(language.getId(), content.seriessubId);
            item.setSelected(watching);
            item.setOnFocusChangeListener((v, hasFocus) ->
                    v.setBackgroundColor(hasFocus ? Color.parseColor("#FFE5E5E5") : Color.TRANSPARENT));
            item.setOnClickListener(v -> {
                dismiss();
                if (!watching) {
                    ActionRouter.dispatchContent(context, language.getId(), "OPEN_DETAILS", "MDD-PS");
                }
            });
            if (watching) {
                current = item;
            }
            list.addView(item);
        }
        setContentView(list);
        showAtLocation(anchor, Gravity.CENTER, 0, 0);
        if (current != null) {
            current.requestFocus();
        }
    }
}
