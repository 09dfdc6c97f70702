package tv.newtv.cboxtv.views.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.renrofen.libs.widget.NewTvRecycleView;

/**
 * Recycler view for a menu whose items can be hidden one by one; an IHidden callback tells, by
 * adapter position, which items are hidden.
 */
public class MenuRecycleView extends NewTvRecycleView {

    /**
     * Answers whether the menu item at an adapter position is hidden. The position may be
     * RecyclerView.NO_POSITION for an unbound holder.
     */
    public interface IHidden {
        boolean isHidden(int position);
    }

    public MenuRecycleView(Context context) {
        this(context, null);
    }

    public MenuRecycleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MenuRecycleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
