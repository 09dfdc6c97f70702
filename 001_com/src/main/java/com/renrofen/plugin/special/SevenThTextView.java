/*
 * TextView that applies a Program's styling rules in setTextView: bold, italics, alignment, and an
 * indent made of full-width spaces. Each rule reads a string field in which empty or the literal
 * "null" counts as absent. An exception is logged and stops the remaining steps, leaving the
 * earlier ones applied.
 */
package com.renrofen.plugin.special;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.widget.TextView;

import com.renrofen.cms.bean.Program;

@SuppressLint("AppCompatCustomView")
public class SevenThTextView extends TextView {

    public SevenThTextView(Context context) {
        super(context);
    }

    public SevenThTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SevenThTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    private int mViewWidth;
    private int mLineY;
    private final String TAG = "SevenThTextView";


    //Rules：加粗，斜体，对齐，首行缩进
    public void setTextView(Program program) {
        // A null program changes nothing; the current text and style stay as they were.
        if (null != program) {
            try {
                String has_text = program.getDescription();
                String has_bold = program.isBold();
                String has_Italic = program.isItalic();
                String alignmentType = program.getAlignmentType();
                String indent = program.getTextIndent();
                TextPaint tp = getPaint();

                /**
                 * 1、加粗：有这个Item的话，说明是加粗；没有的话，就需要清除加粗
                 */
                if (!TextUtils.isEmpty(has_bold) && !TextUtils.equals(has_bold, "null")) {
                    if (TextUtils.equals(has_bold, "1")) {
                        tp.setFakeBoldText(true);
                    } else {
                        tp.setFakeBoldText(false);
                    }
                } else {
                    tp.setFakeBoldText(false);
                }

                /**
                 * 2、斜体：
                 */
                if (!TextUtils.isEmpty(has_Italic) && !TextUtils.equals(has_Italic, "null")) {
                    if (TextUtils.equals(has_Italic, "1")) {
                        setTypeface(Typeface.defaultFromStyle(Typeface.ITALIC));
                    } else {
                        setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    }
                } else {
                    setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                }

                /**
                 * 3、对齐；居中，右对齐和左对齐
                 */
                if (!TextUtils.isEmpty(alignmentType) && !TextUtils.equals(alignmentType, "null")) {
                    if (TextUtils.equals(alignmentType, "left")) {
                        setGravity(Gravity.LEFT);
                    } else if (TextUtils.equals(alignmentType, "right")) {
                        setGravity(Gravity.RIGHT);
                    } else if (TextUtils.equals(alignmentType, "center")) {
                        setGravity(Gravity.CENTER);
                    } else {
                        setGravity(Gravity.LEFT);
                    }
                }


                /**
                 * 4、缩进
                 */
                if (!TextUtils.isEmpty(indent) && !TextUtils.equals(indent, "null")) {
                    int space = Integer.parseInt(indent);
                    StringBuffer stringBuffer = new StringBuffer();
                    // Zero or negative counts add no prefix. For example, indent "2" puts two
                    // full-width spaces (U+3000) before the description.
                    if (space > 0) {
                        for (int i = 0; i < space; i++) {
                            stringBuffer.append("　");  //全角的空格是这个
                        }
                    }
                    stringBuffer.append(has_text);
                    setText(stringBuffer.toString());
                } else {
                    setText(has_text);
                }
            } catch (Exception e) {
                Log.e(TAG, "wqs:setTextView:Exception:" + e.toString());
            }
        }
    }
}
