/* Stand-in for support leanback-v17 (refused by the registries): small working version on the support RecyclerView. */
package android.support.v17.leanback.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/** A vertically scrolling grid with a column count and spacing between items. */
public class VerticalGridView extends RecyclerView {
    private final GridLayoutManager mLayoutManager;
    private int mHorizontalSpacing;
    private int mVerticalSpacing;

    public VerticalGridView(Context context) {
        this(context, null);
    }

    public VerticalGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerticalGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mLayoutManager = new GridLayoutManager(context, 1, GridLayoutManager.VERTICAL, false);
        setLayoutManager(mLayoutManager);
        addItemDecoration(new ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
                int position = parent.getChildAdapterPosition(view);
                if (position == NO_POSITION) {
                    return;
                }
                int columns = mLayoutManager.getSpanCount();
                outRect.left = position % columns == 0 ? 0 : mHorizontalSpacing;
                outRect.top = position < columns ? 0 : mVerticalSpacing;
            }
        });
    }

    public void setNumColumns(int numColumns) {
        if (numColumns > 0 && numColumns != mLayoutManager.getSpanCount()) {
            mLayoutManager.setSpanCount(numColumns);
            invalidateItemDecorations();
        }
    }

    public int getNumColumns() {
        return mLayoutManager.getSpanCount();
    }

    public void setHorizontalSpacing(int spacing) {
        mHorizontalSpacing = spacing;
        invalidateItemDecorations();
    }

    public int getHorizontalSpacing() {
        return mHorizontalSpacing;
    }

    public void setVerticalSpacing(int spacing) {
        mVerticalSpacing = spacing;
        invalidateItemDecorations();
    }

    public int getVerticalSpacing() {
        return mVerticalSpacing;
    }
}
