/*
 * Adds spacing after the last adapter item of a linear RecyclerView and zero offset to every other
 * item. Vertical lists put the spacing below the last item. A vertical last item is left with no
 * spacing when its String tag passes ModuleLayoutManager.isSpecialLayout. Horizontal lists put the
 * spacing to the right of the last item and ignore tags.
 */
package tv.newtv.cboxtv.cms.mainPage;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import tv.newtv.cboxtv.views.ModuleLayoutManager;

public class LastItemDecoration extends RecyclerView.ItemDecoration {
    private int spacing;

    LastItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Precondition: the parent must use a LinearLayoutManager or a subclass of it, because
        // this cast fails for any other manager.
        LinearLayoutManager layoutManager = (LinearLayoutManager) parent.getLayoutManager();
        if (layoutManager.getOrientation() == LinearLayoutManager.VERTICAL){
            if (parent.getChildAdapterPosition(view) == layoutManager.getItemCount() - 1) {
                // The view being laid out is the last item itself.
                View child = view;

                // Only a String tag is tested. A view with no tag or a tag of another type gets
                // the normal bottom spacing.
                if (child != null
                        && child.getTag() != null
                        && child.getTag() instanceof String
                        && ModuleLayoutManager.isSpecialLayout((String) child.getTag())){
                    outRect.bottom = 0;
                    return;
                }

                outRect.bottom = spacing;
            } else {
                outRect.bottom = 0;
            }
        } else {
            // The horizontal branch never checks the tag, so the last item here always gets the
            // right spacing.
            if (parent.getChildAdapterPosition(view) == layoutManager.getItemCount() - 1) {
                outRect.right = spacing;
            } else {
                outRect.right = 0;
            }
        }
    }
}
