/*
 * A TextView that draws a short colored bar through a LineDecoration on top of its text. The view
 * also tells the decoration when to show the bar: only while the view is selected and does not
 * hold focus. Focus changes ask the decoration to refresh, and every measure pass invalidates the
 * view so the bar is drawn again.
 */
package tv.newtv.cboxtv.v2.widget.menu;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.TextView;

import com.renrofen.libary.components.decoration.Decoration;
import com.renrofen.libary.components.decoration.LineDecoration;

import tv.newtv.plugin.mainpage.R;

/**
 * 自绘线
 */
@SuppressLint("AppCompatCustomView")
public class BottomLineTextView extends TextView implements LineDecoration.LineDecisionListener {
    /**
     * Built once in the constructor, with this view acting as both the host and the decision
     * listener.
     */
    private final Decoration mLineInjector;


    public BottomLineTextView(Context context) {
        this(context, null);
    }

    public BottomLineTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BottomLineTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Bar width, height and color come from the width_20px and height_4px dimensions and from
        // color_D41518. They are set on the config before the decoration is built from it.
        LineDecoration.LineConfig lineConfig = new LineDecoration.LineConfig();
        lineConfig.setHorizontalSize(getResources().getDimensionPixelSize(R.dimen.width_20px));
        lineConfig.setVerticalSize(getResources().getDimensionPixelSize(R.dimen.height_4px));
        lineConfig.setLineColor(getResources().getColor(R.color.color_D41518));
        mLineInjector = new LineDecoration(this, lineConfig, this);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    @Override
    public boolean isShowLineDecision() {
        // A selected item that is also focused shows no bar. The bar marks the chosen entry only
        // while focus is somewhere else.
        return isSelected() && !hasFocus();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Drawn after super.onDraw so the bar sits on top of the text.
        mLineInjector.draw(canvas);
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        // Gaining or losing focus changes the answer of isShowLineDecision, so the decoration is
        // asked to refresh here.
        mLineInjector.refresh();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Forces a redraw after each measure pass.
        invalidate();
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
    }
}
