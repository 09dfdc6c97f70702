/*
 * Text view that styles and fills itself from a Program. setTextView reads the program's bold and
 * italic flags, alignment and indent, and applies them to the paint, typeface and gravity. It then
 * sets the description as the text, optionally prefixed by ideographic spaces. A null program
 * leaves the view untouched, and any exception along the way is logged and stops the remaining
 * steps.
 */
package com.renrofen.plugin.special;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.renrofen.cms.bean.Program;
import com.renrofen.log.TvLogHelper;

@SuppressLint("AppCompatCustomView")
public class SevenThTextView extends TextView {
    private final String TAG = "SevenThTextView";
    private int mViewWidth;
    private int mLineY;

    /**
     * The steps run in order, so an exception in a later step keeps the styles already applied by
     * earlier ones.
     */
    public void setTextView(Program program){
        if (program == null) {
            return;
        }
        try {
            String description = program.getDescription();
            String bold = program.isBold() ? "1" : "0";
            String italic = program.isItalic() ? "1" : "0";
            String alignmentType = program.getAlignmentType();
            String textIndent = program.getTextIndent();
            TextPaint paint = this.getPaint();
            // Fake bold thickens strokes in the paint itself, so it still applies with the default
            // typeface set below.
            if (TextUtils.isEmpty(bold) || TextUtils.equals(bold,"null")) {
                paint.setFakeBoldText(false);
            }else{
                if (TextUtils.equals(bold,"1")) {
                    paint.setFakeBoldText(true);
                }else{
                    paint.setFakeBoldText(false);
                }
            }
            if (TextUtils.isEmpty(italic) || TextUtils.equals(italic,"null")) {
                this.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            }else{
                if (TextUtils.equals(italic,"1")) {
                    this.setTypeface(Typeface.defaultFromStyle(Typeface.ITALIC));
                }else{
                    this.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                }
            }
            // An empty or "null" alignment leaves the current gravity as it is, while an unknown
            // value falls back to left.
            if(!TextUtils.isEmpty(alignmentType) && !TextUtils.equals(alignmentType,"null")){
                if(TextUtils.equals(alignmentType,"left")){
                    this.setGravity(Gravity.LEFT);
                }else if(TextUtils.equals(alignmentType,"right")){
                    this.setGravity(Gravity.RIGHT);
                }else if(TextUtils.equals(alignmentType,"center")){
                    this.setGravity(Gravity.CENTER);
                }else{
                    this.setGravity(Gravity.LEFT);
                }
            }
            if(!TextUtils.isEmpty(textIndent) && !TextUtils.equals(textIndent,"null")){
                // A non-numeric indent throws here and is caught below, and the text is then never
                // set.
                int indentCount = Integer.parseInt(textIndent);
                StringBuffer sbrSpace = new StringBuffer();
                // Zero or negative counts add no prefix; for example "2" yields two U+3000 spaces
                // before the description.
                if (indentCount > 0) {
                    // indent with full-width (ideographic) spaces
                    for (int i = 0; i < indentCount; i++) {
                        sbrSpace.append("\u3000");
                    }
                }
                this.setText(sbrSpace.append(description).toString());

            }else{
                this.setText(description);
            }

        } catch (Exception e) {
            // Logs with the class tag and does not rethrow the exception.
            TvLogHelper.e(TAG,"wqs:setTextView:Exception:" + e.toString());
        }
    }

    public SevenThTextView(Context context) {
        super(context);
    }

    public SevenThTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SevenThTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
