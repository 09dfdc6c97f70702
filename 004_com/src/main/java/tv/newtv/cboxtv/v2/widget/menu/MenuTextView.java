/*
 * Menu text label that paints a pooled focus or selected background behind its text and fades its
 * text colors by menu state. It observes its bar's state map for the bar focus flag and recomputes
 * alpha from it. setColorConfig installs both the text color list and a bottom line decoration,
 * and falls back to fixed colors when the config is null. The line is shown only for a selected
 * label while neither it nor its bar has focus.
 */
package tv.newtv.cboxtv.v2.widget.menu;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.renrofen.libary.components.decoration.Decoration;
import com.renrofen.libary.components.decoration.LineDecoration;

import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;

import tv.newtv.plugin.mainpage.R;

@SuppressLint("AppCompatCustomView")
public class MenuTextView extends TextView implements
        Observer,
        LineDecoration.LineDecisionListener,
        MenuGrayListener {

    private int focusResource;
    private int focusWidth;
    private int focusHeight;
    private int focusPaddingBottom;
    private Rect focusPaddingRect;

    private int selectedResource;
    private int selectedWidth;
    private int selectedHeight;
    private int selectedPaddingBottom;
    private Rect selectedPaddingRect;

    private static final int ALPHA_30 = 64;
    private static final int ALPHA_50 = 128;
    private static final int ALPHA_55 = 140;
    private static final int ALPHA_60 = 153;
    private static final int ALPHA_65 = 166;
    private static final int ALPHA_75 = 191;
    private static final int ALPHA_80 = 204;
    private static final int ALPHA_90 = 230;
    private static final int ALPHA_100 = 255;

    private boolean mHasFocus = false;
    private boolean parentHasFocus = false;
    private int menuCount = 0;
    private int mLevel = 0;
    private Decoration mLineInjector;
    private int bottomLineHeight = 0;

    public MenuTextView(Context context) {
        this(context, null);
    }

    public MenuTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MenuTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Set before the attributes are read, so the bottom-line-height attribute can override it.
        bottomLineHeight = getResources().getDimensionPixelSize(R.dimen.height_4px);

        TypedArray obtainAttributes = context.obtainStyledAttributes(attrs, R.styleable.MenuTextView);
        if (obtainAttributes != null) {
            focusResource = obtainAttributes.getResourceId(R.styleable.MenuTextView_text_focus_drawable, 0);
            focusWidth = obtainAttributes.getDimensionPixelSize(R.styleable.MenuTextView_text_focus_drawable_width, 0);
            focusHeight = obtainAttributes.getDimensionPixelSize(R.styleable.MenuTextView_text_focus_drawable_height, 0);
            focusPaddingBottom = obtainAttributes.getDimensionPixelSize(R.styleable.MenuTextView_text_focus_drawable_paddingBottom, 0);
            // Only the bottom edge matters: the pool shifts a plain bitmap down by it.
            focusPaddingRect = new Rect(0, 0, 0, focusPaddingBottom);
            bottomLineHeight = obtainAttributes.getDimensionPixelSize(R.styleable.MenuTextView_text_focus_bottom_line_height, bottomLineHeight);

            selectedResource = obtainAttributes.getResourceId(R.styleable.MenuTextView_text_unfocus_selected_drawable, 0);
            selectedWidth = obtainAttributes.getDimensionPixelSize(R.styleable.MenuTextView_text_unfocus_selected_drawable_width, 0);
            selectedHeight = obtainAttributes.getDimensionPixelSize(R.styleable.MenuTextView_text_unfocus_selected_drawable_height, 0);
            selectedPaddingBottom = obtainAttributes.getDimensionPixelSize(R.styleable.MenuTextView_text_unfocus_selected_drawable_paddingBottom, 0);
            selectedPaddingRect = new Rect(0, 0, 0, selectedPaddingBottom);
            obtainAttributes.recycle();
        }
    }

    private boolean hasFocusNow() {
        // True for real focus or for the flag pushed in through setHasFocus.
        return hasFocus() || mHasFocus;
    }

    private void updateTextColor(@Nullable MenuGrayObserver.ColorConfig colorConfig) {
        if (colorConfig != null) {
            // ColorStateList takes the first matching row, so a label that is both focused and
            // selected uses the focus color; the empty state set is the fallback row.
            setTextColor(new ColorStateList(
                    new int[][]{
                            new int[]{android.R.attr.state_focused},
                            new int[]{android.R.attr.state_selected},
                            new int[0],
                    },
                    new int[]{
                            colorConfig.getTextFocusColor(),
                            colorConfig.getTextCurColor(),
                            colorConfig.getTextNormalColor()
                    }));
        } else {
            // Without a config, only a label that is both selected and focused gets the first
            // color; every other state gets white.
            setTextColor(new ColorStateList(
                    new int[][]{
                            new int[]{android.R.attr.state_selected, android.R.attr.state_focused},
                            new int[0],
                    },
                    new int[]{
                            Color.parseColor("#E5E5E5"),
                            Color.WHITE,
                    }));
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

    }

    @Override
    public boolean isShowLineDecision() {
        // Marks the current item of an unfocused bar: it is selected, and neither the label nor
        // its bar has focus.
        return isSelected() && !hasFocusNow() &&
                !parentHasFocus;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        updateAlpha();
        // Both pool draws sit under the focusResource check, so with no focus drawable configured
        // neither background is painted.
        if (focusResource > 0) {
            if (hasFocus()) {
                MenuBitmapPool.getInstance().draw(getContext(), focusResource, focusWidth, focusHeight, focusPaddingRect, canvas, this);
            } else if (isSelected()) {
                MenuBitmapPool.getInstance().draw(getContext(), selectedResource, selectedWidth, selectedHeight, selectedPaddingRect, canvas, this);
            }
        }
        // The background goes below the text and the line decoration above it.
        super.onDraw(canvas);
        if (mLineInjector != null) {
            mLineInjector.draw(canvas);
        }
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        updateAlpha();
        // A focus change flips the line decision, so the decoration is refreshed.
        if (mLineInjector != null) mLineInjector.refresh();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Pool drawing reads the measured size, so each measure pass triggers a redraw.
        invalidate();
    }

    @Override
    public void setColorConfig(@Nullable MenuGrayObserver.ColorConfig config) {
        LineDecoration.LineConfig lineConfig = new LineDecoration.LineConfig();
        lineConfig.setHorizontalSize(getResources().getDimensionPixelSize(R.dimen.width_40px));
        lineConfig.setVerticalSize(bottomLineHeight);
        // A null config still installs a line, using a fixed fallback color.
        lineConfig.setLineColor(config != null ? config.getNavCurColor() : Color.parseColor("#D41518"));
        mLineInjector = new LineDecoration(this, lineConfig, this);
        // This replaces the whole color list, so alpha set by an earlier updateAlpha is lost until
        // the next call.
        updateTextColor(config);
    }

    @Override
    public void setHasFocus(boolean hasFocus) {
        mHasFocus = hasFocus;
        // mHasFocus only feeds the line decision, so a redraw is enough and alpha is left as is.
        invalidate();
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // Selection changes both the alpha and the line decision.
        updateAlpha();
        if (mLineInjector != null){
            mLineInjector.refresh();
        }
    }

    @Override
    public void update(Observable o, Object arg) {
        if (arg instanceof HashMap) {
            HashMap map = (HashMap) arg;
            // These unboxing casts rely on the bar map always carrying all three keys.
            parentHasFocus = (boolean) map.get("hasFocus");
            menuCount = ((int) map.get("size"));
            mLevel = ((int) map.get("level"));
            updateAlpha();
        }
    }

    /**
     * 更新透明度
     */
    public void updateAlpha() {
        int count = MenuRootObservable.getInstance().getObserverCount();
        boolean hasFocus = MenuRootObservable.getInstance().hasAnyFocus();
        // Example: bar focused and this label selected and focused gives 255; bar focused
        // otherwise gives 230; bar unfocused gives 140.
        int alpha = parentHasFocus ? (isSelected() && hasFocus() ? ALPHA_100 : ALPHA_90) : ALPHA_55;
        // withAlpha sets the alpha of every color in the list rather than scaling it, so repeated
        // calls do not compound.
        setTextColor(getTextColors().withAlpha(alpha));
    }
}
