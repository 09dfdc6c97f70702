/*
 * Menu icon view that draws a pooled background behind its image: the focus drawable while it has
 * focus, otherwise the selected drawable while it is selected. It observes its bar's state map to
 * learn whether the bar has focus, and sets the image alpha from that and from its own state. Once
 * a color config arrives it adds a line decoration under the icon. Its line decision is true only
 * for a selected item when neither it nor the bar holds focus.
 */
package tv.newtv.cboxtv.v2.widget.menu;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.renrofen.libary.components.decoration.Decoration;
import com.renrofen.libary.components.decoration.LineDecoration;

import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;

import tv.newtv.plugin.mainpage.R;

@SuppressLint("AppCompatCustomView")
public class MenuImageView extends ImageView implements
        Observer,
        LineDecoration.LineDecisionListener,
        MenuGrayListener {

    private static final int ALPHA_30 = 64;
    private static final int ALPHA_50 = 128;
    private static final int ALPHA_55 = 140;
    private static final int ALPHA_60 = 153;
    private static final int ALPHA_65 = 166;
    private static final int ALPHA_80 = 204;
    private static final int ALPHA_90 = 230;
    private static final int ALPHA_100 = 255;

    private int focusResource;
    private int focusWidth;
    private int focusHeight;
    private int paddingBottom;
    /**
     * Default line thickness from a dimension resource; the constructor replaces it when the
     * bottom-line-height attribute is set.
     */
    private int bottomLineHeight = getResources().getDimensionPixelSize(R.dimen.height_4px);

    private int selectedResource;
    private int selectedWidth;
    private int selectedHeight;
    private int selectedPaddingBottom;
    private Decoration mLineInjector;
    private boolean parentHasFocus = false;
    private int menuCount = 0;
    private int mLevel = 0;

    public MenuImageView(Context context) {
        this(context, null);
    }

    private Rect paddingRect;
    private Rect selectedPaddingRect;

    public MenuImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MenuImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Every attribute defaults to 0, and a 0 resource id means that background is never drawn,
        // because onDraw requires ids above 0.
        TypedArray obtainAttributes = context.obtainStyledAttributes(attrs, R.styleable.MenuImageView);
        if (obtainAttributes != null) {
            focusResource = obtainAttributes.getResourceId(R.styleable.MenuImageView_image_focus_drawable, 0);
            focusWidth = obtainAttributes.getDimensionPixelSize(R.styleable.MenuImageView_image_focus_drawable_width, 0);
            focusHeight = obtainAttributes.getDimensionPixelSize(R.styleable.MenuImageView_image_focus_drawable_height, 0);
            paddingBottom = obtainAttributes.getDimensionPixelSize(R.styleable.MenuImageView_image_focus_drawable_paddingBottom, 0);
            // Only the bottom edge is used: the pool moves a plain bitmap down by it.
            paddingRect = new Rect(0, 0, 0, paddingBottom);
            bottomLineHeight = obtainAttributes.getDimensionPixelSize(R.styleable.MenuImageView_image_focus_bottom_line_height, bottomLineHeight);

            selectedResource = obtainAttributes.getResourceId(R.styleable.MenuImageView_image_unfocus_selected_drawable, 0);
            selectedWidth = obtainAttributes.getDimensionPixelSize(R.styleable.MenuImageView_image_unfocus_selected_drawable_width, 0);
            selectedHeight = obtainAttributes.getDimensionPixelSize(R.styleable.MenuImageView_image_unfocus_selected_drawable_height, 0);
            selectedPaddingBottom = obtainAttributes.getDimensionPixelSize(R.styleable.MenuImageView_image_unfocus_selected_drawable_paddingBottom, 0);
            selectedPaddingRect = new Rect(0, 0, 0, selectedPaddingBottom);

            obtainAttributes.recycle();
        }
    }

    private boolean mHasFocus = false;

    private boolean hasFocusNow() {
        // Counts real view focus and also the flag pushed in through setHasFocus.
        return hasFocus() || mHasFocus;
    }

    @Override
    public boolean isShowLineDecision() {
        return isSelected() && !hasFocusNow() &&
                !parentHasFocus;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Alpha is refreshed first so the image draws this frame with the current focus and
        // selection.
        updateAlpha();
        if (hasFocus()) {
            if (focusResource > 0) {
                MenuBitmapPool.getInstance().draw(getContext(), focusResource, focusWidth, focusHeight, paddingRect, canvas, this);
            }
        } else {
            if (isSelected()) {
                if (selectedResource > 0) {
                    MenuBitmapPool.getInstance().draw(getContext(), selectedResource, selectedWidth, selectedHeight, selectedPaddingRect, canvas, this);
                }
            }
        }
        // The background is drawn first, then the image over it, then the line on top.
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
        // Pool drawing places bitmaps using the measured size, so each measure pass triggers a
        // redraw.
        invalidate();
    }


    @Override
    public void setColorConfig(@Nullable MenuGrayObserver.ColorConfig config) {
        // A null config leaves any existing line decoration in place.
        if (config != null) {
            LineDecoration.LineConfig lineConfig = new LineDecoration.LineConfig();
            lineConfig.setHorizontalSize(getResources().getDimensionPixelSize(R.dimen.width_40px));
            lineConfig.setVerticalSize(bottomLineHeight);
            lineConfig.setLineColor(config.getNavCurColor());
            mLineInjector = new LineDecoration(this, lineConfig, this);
            invalidate();
        }
    }

    @Override
    public void setHasFocus(boolean hasFocus) {
        mHasFocus = hasFocus;
        // The external focus flag only affects the line decision, so a redraw is enough and alpha
        // is left as is.
        invalidate();
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        updateAlpha();
        if (mLineInjector != null) {
            // The line's visibility depends on selection, so it is re-evaluated here.
            mLineInjector.refresh();
        }
    }

    @Override
    public void update(Observable o, Object arg) {

        if (arg instanceof HashMap) {
            HashMap map = (HashMap) arg;
            // These unboxing casts rely on the bar map always holding all three keys.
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
        Drawable drawable = getDrawable();
        // Without an image drawable there is nothing to fade, so the call does nothing.
        if (drawable != null) {
            int count = MenuRootObservable.getInstance().getObserverCount();
            boolean hasFocus = MenuRootObservable.getInstance().hasAnyFocus();
            // Example: bar focused and this item selected and focused gives 255; bar focused
            // otherwise gives 230; bar not focused gives 140 whatever this view's state.
            int alpha = parentHasFocus ? (isSelected() && hasFocus() ? ALPHA_100 : ALPHA_90) : ALPHA_55;
            drawable.setAlpha(alpha);
        }
    }

}
