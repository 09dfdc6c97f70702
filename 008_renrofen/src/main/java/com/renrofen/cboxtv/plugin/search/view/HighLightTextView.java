/*
 * Shows a search result title with its marked parts colored. setHighLightText turns each
 * <em>…</em> span into a colored font tag and renders the result as HTML. When the title is empty
 * or lacks either marker, it falls back to the plain name, or to empty text when the name is empty
 * too.
 */
package com.renrofen.cboxtv.plugin.search.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

public class HighLightTextView extends TextView {
    private static final String TAG = HighLightTextView.class.getSimpleName();

    public HighLightTextView(Context context) {
        super(context);
    }

    public HighLightTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public HighLightTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public final void setHighLightText(String defaultTitle, String name) {
        try {
            if (!TextUtils.isEmpty(defaultTitle)) {
            // Both tags must appear somewhere in the title; a title with only one of them is not
            // parsed, and the name is shown instead.
            if (defaultTitle.contains("<em>") &&
                    defaultTitle.contains("</em>")) {
                StringBuilder result = new StringBuilder();
                // Splitting on the closing tag leaves each highlighted piece ending with its
                // marked text; e.g. "a<em>b</em>c" splits into "a<em>b" and "c", which are rebuilt
                // as "a<font color='#FFAB2B'>b</font>c".
                String[] splits = defaultTitle.split("</em>");
                for (String word : splits) {
                    if (word.contains("<em>")) {
                        String hightKey = word.replace("<em>",
                                "<font color='#FFAB2B'>");
                        result.append(hightKey);
                        result.append("</font>");
                    } else {
                        result.append(word);
                    }
                }
                if (!TextUtils.isEmpty(result.toString())) {
                    setText(Html.fromHtml(result.toString()));
                } else {
                    if (!TextUtils.isEmpty(name)) {
                        setText(name);
                    } else {
                        setText("");
                    }
                }
            } else {
                if (!TextUtils.isEmpty(name)) {
                    setText(name);
                } else {
                    setText("");
                }
            }
        } else {
            if (!TextUtils.isEmpty(name)) {
                setText(name);
            } else {
                setText("");
            }
        }
        }catch (Exception e){
            // Any exception is passed to the reporter and logged instead of thrown, so a malformed
            // title never reaches the caller.
            com.google.a.a.a.a.a.a_2.a(e);
            Log.e(TAG, "xyz setHighLightText Exception:"+e.toString() );
        }
    }
}
