/*
 * Inflates its hot-recommendation layout straight into itself as a child and keeps a
 * caller-supplied FragmentManager in a public field. Both shorter constructors chain into the
 * three-argument one, so the layout is inflated exactly once however the view is created.
 */
package com.renrofen.cboxtv.plugin.search.custom;

import android.content.Context;
import androidx.fragment.app.FragmentManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.renrofen.cboxtv.plugin.search.R;
import com.renrofen.cboxtv.plugin.search.utils.views.HotSearchFragment;

public class NewTVSearchHotRecommendNew extends FrameLayout {

    public HotSearchFragment hotSearchFragment;

    public FragmentManager fragmentManager;

    public NewTVSearchHotRecommendNew(Context context) {
        this(context, null);
    }

    public NewTVSearchHotRecommendNew(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NewTVSearchHotRecommendNew(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Passing this with attach set to true makes the inflated layout a child of this
        // FrameLayout rather than returning a detached view.
        LayoutInflater.from(getContext()).inflate(R.layout.activity_hot_recommand_new_layout, this, true);

    }

    public void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

}
