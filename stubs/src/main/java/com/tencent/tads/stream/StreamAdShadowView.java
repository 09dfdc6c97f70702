/* Stand-in for the Tencent TADS ad SDK (not served by any registry): a plain stand-in that never has an ad. */
package com.tencent.tads.stream;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.view.View;

/** Paints the gradient it is given over its whole area. */
class StreamAdShadowView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    StreamAdShadowView(Context context) {
        super(context);
    }

    void setLinearGradient(Shader shader) {
        paint.setShader(shader);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (paint.getShader() != null) {
            canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
        }
    }
}
