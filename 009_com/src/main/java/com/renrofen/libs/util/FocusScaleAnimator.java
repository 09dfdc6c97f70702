/*
 * Enlarges a focused view to 110% and shrinks it back on focus loss, using one overshooting
 * interpolator. Each focus-in stores a marker under the "tag_focus_id" view tag, which records
 * whether the scale-up used a view Animation or a property Animator. focusOut reads that marker to
 * reverse with the same mechanism, then clears it. The marker key is looked up by name in the
 * "mainpage" plugin each time it is needed.
 */
package com.renrofen.libs.util;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import com.qihoo360.replugin.RePlugin;

public final class FocusScaleAnimator {

    /**
     * Created eagerly when the class loads, so every caller shares this one object and its
     * interpolator.
     */
    private static FocusScaleAnimator instance = new FocusScaleAnimator();
    /**
     * A tension of 2.2 makes the scale briefly pass its target before it settles, giving the focus
     * pop.
     */
    private Interpolator interpolator = new OvershootInterpolator(2.2f);

    private FocusScaleAnimator() {
    }

    public static FocusScaleAnimator getInstance() {
        return instance;
    }

    // Resolves an id resource of the "mainpage" plugin by name; 0 when the plugin is not available.
    private static int resolveId(String name) {
        if (!TextUtils.isEmpty("mainpage") && !TextUtils.isEmpty(name)) {
            String packageName = ("mainpage");
            if (RePlugin.b(packageName) != null) {
                return RePlugin.fetchResourceIdByName(packageName, "id/" + name);
            }
        }
        return 0;
    }


    public final void focusIn(View view) {
        // An unmeasured view has no size to compute a pivot from. The view Animation instead takes
        // its pivot relative to the view (0.5, 0.5 is the centre), which is resolved when it is
        // drawn.
        if (view.getMeasuredWidth() == 0 || view.getMeasuredHeight() == 0) {
            ScaleAnimation animation = new ScaleAnimation(1.0f, 1.1f, 1.0f, 1.1f, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
            // Fill-after keeps the view drawn at 1.1 once the animation ends; otherwise it would
            // snap back to full size.
            animation.setFillAfter(true);
            animation.setDuration(400L);
            animation.setInterpolator(interpolator);
            // Bringing the view to the front lets its enlarged bounds draw over neighbouring
            // siblings instead of under them.
            view.bringToFront();
            view.startAnimation(animation);
            // The "animation" marker tells focusOut to undo this with a reverse view Animation,
            // because this path leaves the view's scale properties untouched.
            view.setTag(resolveId("tag_focus_id"), "animation");
        } else {
            // Pivot at the centre of the measured size: a 300x120 view gives a pivot of (150, 60),
            // so it grows evenly on all sides.
            view.setPivotX(view.getMeasuredWidth() >> 1);
            view.setPivotY(view.getMeasuredHeight() >> 1);
            view.bringToFront();
            // The set's duration and interpolator pass down to both child animators, so X and Y
            // scale in step.
            Animator itemAnimator = new AnimatorSet()
                    .setDuration(400L);
            itemAnimator.setTarget(view);
            itemAnimator.setInterpolator(interpolator);
            ((AnimatorSet) itemAnimator).playTogether(
                    ObjectAnimator.ofFloat(view, "scaleX", 1.0f, 1.1f),
                    ObjectAnimator.ofFloat(view, "scaleY", 1.0f, 1.1f));
            view.setTag(resolveId("tag_focus_id"), "animator");
            itemAnimator.start();
        }
    }

    public final void focusIn(View view, long mils) {
        // A null view or a zero duration does nothing, so no marker is set and a later focusOut
        // takes the animator path.
        if (view == null || mils == 0) {
            return;
        }
        if (view.getMeasuredWidth() == 0 || view.getMeasuredHeight() == 0) {
            ScaleAnimation animation = new ScaleAnimation(1.0f, 1.1f, 1.0f, 1.1f, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
            animation.setFillAfter(true);
            animation.setDuration(mils);
            animation.setInterpolator(interpolator);
            view.bringToFront();
            view.startAnimation(animation);
            view.setTag(resolveId("tag_focus_id"), "animation");
        } else {
            view.setPivotX(view.getMeasuredWidth() >> 1);
            view.setPivotY(view.getMeasuredHeight() >> 1);
            view.bringToFront();
            Animator itemAnimator = new AnimatorSet()
                    .setDuration(mils);
            itemAnimator.setInterpolator(interpolator);
            itemAnimator.setTarget(view);
            ((AnimatorSet) itemAnimator).playTogether(
                    ObjectAnimator.ofFloat(view, "scaleX", 1.0f, 1.1f),
                    ObjectAnimator.ofFloat(view, "scaleY", 1.0f, 1.1f));
            itemAnimator.start();
            view.setTag(resolveId("tag_focus_id"), "animator");
        }
    }

    public final void focusOut(View view) {
        // Any other tag value, including none, takes the property path. That path starts the scale
        // at 1.1 and runs it down to 1.0, whatever the current scale is.
        if ("animation".equals(view.getTag(resolveId("tag_focus_id")))) {
            ScaleAnimation animation = new ScaleAnimation(1.1f, 1.0f, 1.1f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
            animation.setFillAfter(true);
            animation.setDuration(400L);
            animation.setInterpolator(interpolator);
            view.startAnimation(animation);
            // Clearing the marker here means a second focusOut without a focusIn in between takes
            // the animator path.
            view.setTag(resolveId("tag_focus_id"), null);
        } else {
            view.setPivotX(view.getMeasuredWidth() >> 1);
            view.setPivotY(view.getMeasuredHeight() >> 1);
            view.bringToFront();
            Animator itemAnimator = new AnimatorSet()
                    .setDuration(400L);
            itemAnimator.setTarget(view);
            itemAnimator.setInterpolator(interpolator);
            ((AnimatorSet) itemAnimator).playTogether(
                    ObjectAnimator.ofFloat(view, "scaleX", 1.1f, 1.0f),
                    ObjectAnimator.ofFloat(view, "scaleY", 1.1f, 1.0f));
            itemAnimator.start();
            view.setTag(resolveId("tag_focus_id"), null);
        }
    }

    /**
     * Same branching as the default focusOut, with the caller's duration in place of 400 ms. There
     * is no null or zero check here, unlike the timed focusIn.
     */
    public final void focusOut(View view, long mils) {
        if ("animation".equals(view.getTag(resolveId("tag_focus_id")))) {
            ScaleAnimation animation = new ScaleAnimation(1.1f, 1.0f, 1.1f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
            animation.setFillAfter(true);
            animation.setDuration(mils);
            animation.setInterpolator(interpolator);
            view.startAnimation(animation);
            view.setTag(resolveId("tag_focus_id"), null);
        } else {
            view.setPivotX(view.getMeasuredWidth() >> 1);
            view.setPivotY(view.getMeasuredHeight() >> 1);
            view.bringToFront();
            Animator itemAnimator = new AnimatorSet()
                    .setDuration(mils);
            itemAnimator.setTarget(view);
            itemAnimator.setInterpolator(interpolator);
            ((AnimatorSet) itemAnimator).playTogether(
                    ObjectAnimator.ofFloat(view, "scaleX", 1.1f, 1.0f),
                    ObjectAnimator.ofFloat(view, "scaleY", 1.1f, 1.0f));
            itemAnimator.start();
            view.setTag(resolveId("tag_focus_id"), null);
        }

    }
}
