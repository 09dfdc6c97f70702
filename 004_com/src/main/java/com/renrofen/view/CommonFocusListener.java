/*
 * Scales a view up through the shared FocusScaleAnimator when it gains focus, and resets its size
 * when focus leaves.
 */
package com.renrofen.view;

import android.view.View;

import com.renrofen.utils.FocusScaleAnimator;

public class CommonFocusListener implements View.OnFocusChangeListener{
    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if(hasFocus){
            FocusScaleAnimator.getInstance().enlargeView(view,false);
        } else {
            FocusScaleAnimator.getInstance().resetView(view,false);
        }
    }
}
