/*
 * Lays out a fixed grid of focusable, clickable cells for focus-based navigation, each one by
 * default a FrameLayout holding a centered TextView. The constructor reads sizes, colors and the
 * row and column counts from XML attributes, then creates all rowCount × columnCount cells at once
 * and tags each with its index. onMeasure and onLayout place the equal-sized cells row by row with
 * the configured gaps, and getChildDrawingOrder keeps the focused, enlarged cell drawn on top.
 * Text and click handling come from a ButtonGridCallback set with setListener, from an
 * ItemGenerator set with addItemGenerator that may swap in custom cell views, or from both;
 * destroy drops them.
 */
package com.renrofen.cboxtv.plugin.search.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.FocusFinder;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.renrofen.cboxtv.plugin.search.R;

/**
 * The grid is itself the click listener, so one handler serves every cell, and the cell's Integer
 * tag tells which one was clicked.
 */
@NBSInstrumented
public class ButtonGridLayout extends ViewGroup implements View.OnClickListener {

    /**
     * 列数
     */
    private int columnCount;
    /**
     * 行数
     */
    private int rowCount;

    /**
     * Gaps between cells in pixels. When spacingEnabled is true they are also added at the outer
     * edges.
     */
    private int horizontalSpacing;
    private int verticalSpacing;

    /**
     * Background color of an unfocused cell; the focused background is a drawable resource
     * instead.
     */
    private int normalColor;
    private int focusedColor;

    /**
     * textColor colors unfocused text and is white when unset. textSize is in pixels and defaults
     * to 12.
     */
    private int textColor;
    private int textSize;

    /**
     * Size in pixels of every cell and its text view, 100 each by default. Measure and layout rely
     * on all cells having this one size.
     */
    private int itemWidth;
    private int itemHeight;

    /**
     * Comes from the includeEdge attribute. When true, a gap is placed outside the first and last
     * rows and columns as well as between cells.
     */
    private boolean spacingEnabled = true;

    public ButtonGridLayout(Context context) {
        this(context, null);
    }

    public ButtonGridLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ButtonGridLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    private ButtonGridCallback listener;

    /**
     * Refreshes the text of each existing cell from the new listener, using the cell's index tag.
     * Cells whose text view a generator's holder has replaced are skipped, because findViewWithTag
     * finds nothing in them.
     */
    public final void setListener(ButtonGridCallback listener) {
        this.listener = listener;
        if (getChildCount() > 0) {
            int childSize = getChildCount();
            for (int i = 0; i < childSize; i++) {
                View child = getChildAt(i);

                TextView textView = child.findViewWithTag("textView");

                if (textView != null) {
                    textView.setText(this.listener.getItemText((int) child.getTag()));
                }

            }
        }
    }

    /**
     * The size comes from the cells alone; the parent's specs are only passed on to measureChild.
     * With edges on, 3 columns of 50 px and a 10 px gap give a width of 10 + 3 × (50 + 10) = 190.
     * With a 10 px gap, 2 rows of 40 px give a height of 10 + 2 × (40 + 10) = 110. Without edges
     * the same grid measures 170 by 90.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int allHeight = spacingEnabled ? verticalSpacing : 0;
        int allWidth = spacingEnabled ? horizontalSpacing : 0;
        int maxWidth = spacingEnabled ? horizontalSpacing : 0;

        int childSize = getChildCount();
        for (int i = 0; i < childSize; i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);

            int c = i % columnCount;
            int r = (int) Math.floor(i / (double) columnCount);

            // allWidth is reset at each row's first cell and is read only at the last column. By
            // then it has grown to the row's full width, including the trailing gap when edges are
            // on.
            allWidth += horizontalSpacing + child.getMeasuredWidth();

            if (c == 0 && r >= 0) {
                // Adds one row height at the first cell of each row. Without edges the last row
                // gets no gap, so gaps sit only between rows. This depends on rowCount matching
                // the rows actually filled.
                allHeight += ((r + 1 == rowCount && !spacingEnabled) ? 0 : verticalSpacing) + child.getMeasuredHeight();
                allWidth = spacingEnabled ? horizontalSpacing : 0;
            }
            if (c == columnCount - 1) {
                allWidth += (spacingEnabled ? horizontalSpacing : 0) + child.getMeasuredWidth();
                if (allWidth > maxWidth) {
                    maxWidth = allWidth;
                }
            }
        }

        setMeasuredDimension(maxWidth, allHeight);
    }

    private void initAttributes(Context context, AttributeSet attributeSet) {

        // Makes the framework ask getChildDrawingOrder for the draw order; without it that
        // override is never consulted.
        setChildrenDrawingOrderEnabled(true);
        setClipChildren(true);
        setClipToPadding(true);

        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.ButtonGridLayout);

        if (typedArray != null) {
            horizontalSpacing = typedArray.getDimensionPixelSize(R.styleable.ButtonGridLayout_horizontalGap, 0);
            verticalSpacing = typedArray.getDimensionPixelSize(R.styleable.ButtonGridLayout_verticalGap, 0);
            normalColor = typedArray.getColor(R.styleable.ButtonGridLayout_itemNormalColor, 0);
            focusedColor = typedArray.getColor(R.styleable.ButtonGridLayout_itemFocusColor, 0);
            textColor = typedArray.getColor(R.styleable.ButtonGridLayout_itemTextColor, Color.WHITE);
            // Both counts default to 0, which creates no cells, so the modulo by columnCount in
            // measure and layout never runs on an empty grid.
            rowCount = typedArray.getInteger(R.styleable.ButtonGridLayout_rowCount, 0);
            columnCount = typedArray.getInteger(R.styleable.ButtonGridLayout_columnCount, 0);
            itemWidth = typedArray.getDimensionPixelSize(R.styleable.ButtonGridLayout_itemWidth, 100);
            itemHeight = typedArray.getDimensionPixelSize(R.styleable.ButtonGridLayout_itemHeight, 100);
            textSize = typedArray.getDimensionPixelSize(R.styleable.ButtonGridLayout_itemTextSize, 12);
            spacingEnabled = typedArray.getBoolean(R.styleable.ButtonGridLayout_includeEdge, true);

            typedArray.recycle();
        }

        int childCount = rowCount * columnCount;

        for (int i = 0; i < childCount; i++) {

            // A state list uses the first entry that fits. The focused drawable must therefore
            // come before the empty state set, which matches every state.
            StateListDrawable bg = new StateListDrawable();
            bg.addState(
                    new int[]{android.R.attr.state_focused},
                    ContextCompat.getDrawable(getContext(), R.drawable.search_key_letter_bg));
            bg.addState(
                    new int[]{},
                    new ColorDrawable(normalColor));

            FrameLayout child = new FrameLayout(context) {
                @Override
                protected final void onFocusChanged(boolean gainFocus, int direction, @Nullable Rect previouslyFocusedRect) {
                    super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
                    // Grows a focused cell to 110 % over 200 ms and shrinks it back when focus
                    // leaves. Scaling does not change the layout, which is why the focused cell is
                    // drawn last.
                    float toScale = gainFocus ? 1.1f : 1f;
                    animate().scaleX(toScale)
                            .scaleY(gainFocus ? 1.1f : 1f)
                            .setDuration(200)
                            .start();
                }
            };

            child.setBackground(bg);

            child.setFocusable(true);
            child.setClickable(true);

            child.setClipChildren(false);
            child.setClipToPadding(false);

            LayoutParams params = new LayoutParams(
                    itemWidth,
                    itemHeight);

            child.setLayoutParams(params);
            child.setOnClickListener(this);

            TextView textView = new TextView(context);
            LayoutParams textViewParams = new LayoutParams(
                    itemWidth,
                    itemHeight);

            // Text is white while the cell is focused and textColor otherwise. Duplicating the
            // parent state gives the text view the frame's focused state.
            ColorStateList wordTextColor = new ColorStateList(new int[][]{
                    new int[]{android.R.attr.state_focused},
                    new int[]{}
            }, new int[]{
                    Color.WHITE,
                    textColor
            });

            textView.setTextColor(wordTextColor);
            textView.setGravity(Gravity.CENTER);
            textView.setDuplicateParentStateEnabled(true);

            if (listener != null) {
                if (!isInEditMode()) {
                    textView.setText(listener.getItemText(i));
                } else {
                    textView.setText("X");
                }
            }

            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            textView.setLayoutParams(textViewParams);
            // The string tag lets setListener and addItemGenerator find this text view inside the
            // cell.
            textView.setTag("textView");
            child.addView(textView, textViewParams);

            // onClick and setListener cast this Integer tag back to the cell's position.
            child.setTag(i);

            addView(child, params);
        }
    }

    /**
     * Places cells row by row starting from the top-left edge gap. x resets at each row's first
     * cell and otherwise advances by one cell width plus the gap; y advances by one cell height
     * plus the gap at each new row. With edges on and a 10 px gap, 50 × 40 cells land at x 10, 70,
     * 130 and y 10, 60.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int childSize = getChildCount();
        int allHeight = spacingEnabled ? verticalSpacing : 0;
        int allWidth = spacingEnabled ? horizontalSpacing : 0;

        for (int i = 0; i < childSize; i++) {
            View child = getChildAt(i);
            int c = i % columnCount;
            int r = (int) Math.floor(i / (double) columnCount);

            if (c == 0) {
                allWidth = spacingEnabled ? horizontalSpacing : 0;
                if (r > 0) {
                    allHeight += child.getMeasuredHeight() + verticalSpacing;
                }
            } else {
                allWidth += child.getMeasuredWidth() + horizontalSpacing;
            }

            child.layout(
                    allWidth,
                    allHeight,
                    allWidth + child.getMeasuredWidth(),
                    allHeight + child.getMeasuredHeight());


        }
    }

    // Draws the focused child last so its scaled-up view stays on top.
    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        View viewHasFocus = getFocusedChild();
        int result;

        if (viewHasFocus == null) {
            result = super.getChildDrawingOrder(childCount, i);
        } else {

            // Swaps the focused index with the last draw slot. For 5 cells with focus on index 1,
            // draw slots 0 to 4 give 0, 4, 2, 3, 1. A focused last cell is already drawn last.
            int focusFirst = indexOfChild(viewHasFocus);
            if (focusFirst < childCount - 1) {
                if (i == childCount - 1) {
                    result = focusFirst;
                } else {
                    if (focusFirst == i) {
                        result = childCount - 1;
                    } else {
                        result = i;
                    }
                }
            } else {
                result = i;
            }
        }
        return result;
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        if (listener != null) {
            listener.onItemClicked((int) v.getTag());
        }
        if (itemGenerator != null) {
            int position = (int) v.getTag();
            itemGenerator.onItemClick(position, holders.get(position), v);
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * Needs at least 15 cells: with fewer, getChildAt(14) returns null and requestFocus throws a
     * NullPointerException.
     */
    public final void focusDefaultChild() {
        getChildAt(14).requestFocus();
    }

    /**
     * Keyed by position, with an entry only for cells that got a custom view.
     */
    private ItemGenerator<GridViewHolder> itemGenerator;
    private final SparseArray<GridViewHolder> holders = new SparseArray<>();

    /**
     * Fills the cells from the generator: a position for which onCreateHolder gives a holder shows
     * the holder's view in place of the plain text, the others show getItemText. Clicks and focus
     * changes of every cell go to the generator, and getDefaultPosition names the cell that
     * requestDefaultFocus focuses.
     */
    @SuppressWarnings("unchecked")
    public final <T extends GridViewHolder> void addItemGenerator(ItemGenerator<T> generator) {
        // The generator is stored under its base type, and the holders it later receives are ones
        // it made itself.
        itemGenerator = (ItemGenerator<GridViewHolder>) generator;
        // Clearing first means holders of an earlier generator are never passed to this one. A
        // null generator only clears and returns, which leaves earlier focus listeners idle.
        holders.clear();
        if (generator == null) {
            return;
        }
        int childSize = getChildCount();
        for (int i = 0; i < childSize; i++) {
            View cell = getChildAt(i);
            T holder = generator.onCreateHolder(i, this);
            if (holder != null && holder.itemView != null && cell instanceof ViewGroup) {
                ViewGroup frame = (ViewGroup) cell;
                // This also removes the default text view, so later setListener calls leave the
                // cell's content alone.
                frame.removeAllViews();
                // The holder's view draws the cell's focused state.
                holder.itemView.setDuplicateParentStateEnabled(true);
                frame.addView(holder.itemView, new FrameLayout.LayoutParams(itemWidth, itemHeight));
                holders.put(i, holder);
            } else {
                TextView textView = cell.findViewWithTag("textView");
                if (textView != null) {
                    textView.setText(generator.getItemText(i));
                }
            }
            // The listener reads the field when the event fires rather than capturing the
            // generator. After destroy or a later addItemGenerator it therefore forwards to the
            // current generator, or does nothing.
            cell.setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    if (itemGenerator != null) {
                        itemGenerator.onItemFocusChange(view, hasFocus);
                    }
                }
            });
        }
    }

    /**
     * The generator's default cell, or the first cell when there is no generator or its position
     * is out of range; null for an empty grid.
     */
    public View getDefaultFocusView() {
        int position = itemGenerator != null ? itemGenerator.getDefaultPosition() : 0;
        if (position >= 0 && position < getChildCount()) {
            return getChildAt(position);
        }
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    public void requestDefaultFocus() {
        View view = getDefaultFocusView();
        if (view != null) {
            view.requestFocus();
        }
    }

    /**
     * Whether a cell of this grid lies in the direction from the focused cell.
     */
    public boolean hasNextFocus(int direction) {
        View focused = findFocus();
        // FocusFinder searches with this grid as the root, so cells outside it are never found.
        // The result is false when nothing in the grid has focus.
        return focused != null && FocusFinder.getInstance().findNextFocus(this, focused, direction) != null;
    }

    /**
     * Presses the cell whose text is [text] (as a click on it would) and focuses it; nothing
     * happens when no cell has that text.
     */
    public void notifyButton(String text) {
        if (itemGenerator == null || text == null) {
            return;
        }
        int childSize = getChildCount();
        for (int i = 0; i < childSize; i++) {
            // The first cell whose generator text equals the given text wins. Unlike a click, this
            // does not call the ButtonGridCallback.
            if (text.equals(itemGenerator.getItemText(i))) {
                View cell = getChildAt(i);
                cell.requestFocus();
                itemGenerator.onItemClick(i, holders.get(i), cell);
                return;
            }
        }
    }

    /**
     * Drops the callback, the generator and the holders. Cells keep their focus listeners, which
     * then see a null generator and do nothing.
     */
    public void destroy() {
        itemGenerator = null;
        listener = null;
        holders.clear();
    }

    /**
     * A cell's custom view, made by ItemGenerator.onCreateHolder.
     */
    public static class GridViewHolder {
        public final View itemView;

        public GridViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }

    /**
     * Makes and answers the cells: onCreateHolder may return null for a plain text cell showing
     * getItemText.
     */
    public interface ItemGenerator<T extends GridViewHolder> {
        T onCreateHolder(int position, ViewGroup parent);

        default String getItemText(int position) {
            return "";
        }

        void onItemClick(int position, T holder, View target);

        void onItemFocusChange(View view, boolean focus);

        int getDefaultPosition();
    }

    /**
     * Text and click hook keyed by cell index; onClick calls it alongside any ItemGenerator.
     */
    public interface ButtonGridCallback {

        String getItemText(int i);

        void onItemClicked(int i);
    }
}
