/*
 * Scales a focused view up, or back to its normal size, with an overshooting animation that lasts
 * 400 ms unless a duration is given, through one shared instance. Each scale-up picks its
 * mechanism from a measured size. A tween ScaleAnimation is used when the width or height is still
 * 0; otherwise an AnimatorSet drives the scaleX and scaleY properties around the center. The
 * chosen path is written into the view's R.id.focus_id tag as "animation" or "animator", and the
 * restore and reset methods read that tag to undo with the same mechanism, then set it to null, so
 * a scale-up must precede its matching restore on the same view.
 */
package com.renrofen.utils;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;

import com.renrofen.R;

public class FocusScaleAnimator {

    /**
     * Every animation this class starts uses this interpolator; it is public, so replacing it
     * changes the easing of all later calls.
     */
    public Interpolator interpolator;
    /**
     * Created eagerly when the class loads; the constructor is private, so getInstance always
     * hands out this one object.
     */
    private static FocusScaleAnimator instance = new FocusScaleAnimator();

    private FocusScaleAnimator() {
        // The overshoot tension makes each scale pass its target before settling back on it.
        interpolator = new OvershootInterpolator(2.2f);
    }

    /**
     * Clearing the tween when it ends drops its fillAfter result, so the view is drawn unscaled
     * again.
     */
    private void clearAnimationOnEnd(Animation anim, final View view) {
        //动画结束后清除动画
        try {
            // Setting a listener replaces any listener already attached to anim.
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    try {
                        view.clearAnimation();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static FocusScaleAnimator getInstance() {
        return instance;
    }


    public void enlargeView(final View view) {
        // Scales to 1.1 and always raises the view above its siblings.
        enlargeView(view, true);
    }

    /**
     * Animates from the view's current scaleX and scaleY to s over 400 ms; a null view or an s of
     * 0 returns without animating.
     */
    public void scaleView(final View view, float s) {
        if (view == null) {
            return;
        }

        if (s == 0) {
            return;
        }

        // A zero size means the view has not been measured yet, so pivots in pixels cannot be
        // computed; the tween pivots at half its own size instead, which it resolves when drawing.
        if (view.getMeasuredWidth() == 0 || view != null && view.getMeasuredHeight() == 0) {
            //尺寸为0时改用补间动画
            ScaleAnimation anim = new ScaleAnimation(view.getScaleX(), s, view.getScaleY(), s, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            // Without fillAfter the tween would jump back to its start scale when it ends; a tween
            // only changes how the view is drawn, never its scaleX and scaleY properties.
            anim.setFillAfter(true);
            anim.setDuration(400);

            anim.setInterpolator(interpolator);

            // Raising the view in its parent's child order draws the enlarged view over neighbours
            // it now overlaps.
            view.bringToFront();

            view.startAnimation(anim);
            // Recorded so a later restore also uses a tween, because a property animator cannot
            // undo a filled-after tween.
            view.setTag(R.id.focus_id, "animation");

        } else {
            // Half the measured size, e.g. a 300 x 120 pixel view gets a pivot of 150, 60, so it
            // grows evenly from its center.
            view.setPivotX(view.getMeasuredWidth() >> 1);
            view.setPivotY(view.getMeasuredHeight() >> 1);
            view.bringToFront();

            AnimatorSet scaleAnimatorSet = new AnimatorSet();
            scaleAnimatorSet.setDuration(400);
            scaleAnimatorSet.setInterpolator(interpolator);
            scaleAnimatorSet.setTarget(view);
            ObjectAnimator scaleAnimatorX = ObjectAnimator.ofFloat(view, "scaleX", view.getScaleX(), s);
            ObjectAnimator scaleAnimatorY = ObjectAnimator.ofFloat(view, "scaleY", view.getScaleY(), s);

            // Both axes start together and share the duration and interpolator set on the
            // AnimatorSet.
            scaleAnimatorSet.playTogether(scaleAnimatorX, scaleAnimatorY);
            scaleAnimatorSet.start();

            view.setTag(R.id.focus_id, "animator");
        }
    }

    /**
     * Same as scaleView but with a caller-chosen duration in milliseconds; a duration of 0 returns
     * without animating, as do a null view or an s of 0.
     */
    public void scaleViewWithDuration(final View view, long duration, float s) {
        if (view == null) {
            return;
        }

        if (s == 0) {
            return;
        }

        if (duration == 0) {
            return;
        }

        if (view.getMeasuredWidth() == 0 || view != null && view.getMeasuredHeight() == 0) {
            //尺寸为0时改用补间动画
            ScaleAnimation anim = new ScaleAnimation(view.getScaleX(), s, view.getScaleY(), s, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            anim.setFillAfter(true);
            anim.setDuration(duration);

            anim.setInterpolator(interpolator);

            view.bringToFront();

            view.startAnimation(anim);
            view.setTag(R.id.focus_id, "animation");

        } else {
            view.setPivotX(view.getMeasuredWidth() >> 1);
            view.setPivotY(view.getMeasuredHeight() >> 1);
            view.bringToFront();

            AnimatorSet scaleAnimatorSet = new AnimatorSet();
            scaleAnimatorSet.setDuration(duration);
            scaleAnimatorSet.setInterpolator(interpolator);
            scaleAnimatorSet.setTarget(view);
            ObjectAnimator scaleAnimatorX = ObjectAnimator.ofFloat(view, "scaleX", view.getScaleX(), s);
            ObjectAnimator scaleAnimatorY = ObjectAnimator.ofFloat(view, "scaleY", view.getScaleY(), s);

            scaleAnimatorSet.playTogether(scaleAnimatorX, scaleAnimatorY);
            scaleAnimatorSet.start();

            view.setTag(R.id.focus_id, "animator");
        }
    }

    /**
     * 放大并显示
     *
     * @param view
     */
    public void enlargeAndShow(final View view, final View shadow) {
        // Makes the shadow visible without animating it and scales only the view to 1.1; both
        // views must be non-null or nothing happens.
        if (view == null || shadow == null) {
            return;
        }

        shadow.setVisibility(View.VISIBLE);

        // The path is chosen by the shadow's measured size, not the view's, so a measured view
        // paired with an unmeasured shadow still gets the tween.
        if (shadow.getMeasuredWidth() == 0 || shadow != null && shadow.getMeasuredHeight() == 0) {
            //尺寸为0时改用补间动画
            ScaleAnimation anim = new ScaleAnimation(view.getScaleX(), 1.1f, view.getScaleY(), 1.1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            anim.setFillAfter(true);
            anim.setDuration(400);

            anim.setInterpolator(interpolator);

            view.bringToFront();

            view.startAnimation(anim);
            view.setTag(R.id.focus_id, "animation");

        } else {
            view.setPivotX(view.getMeasuredWidth() >> 1);
            view.setPivotY(view.getMeasuredHeight() >> 1);
            view.bringToFront();

            AnimatorSet scaleAnimatorSet = new AnimatorSet();
            scaleAnimatorSet.setDuration(400);
            scaleAnimatorSet.setInterpolator(interpolator);
            scaleAnimatorSet.setTarget(view);
            ObjectAnimator scaleAnimatorX = ObjectAnimator.ofFloat(view, "scaleX", view.getScaleX(), 1.1f);
            ObjectAnimator scaleAnimatorY = ObjectAnimator.ofFloat(view, "scaleY", view.getScaleY(), 1.1f);


            scaleAnimatorSet.playTogether(scaleAnimatorX, scaleAnimatorY);
            scaleAnimatorSet.start();

            view.setTag(R.id.focus_id, "animator");

        }
    }

    /**
     * Passing false for bringFront keeps the drawing order, so later siblings may cover the
     * enlarged view.
     */
    public void enlargeView(final View view, boolean bringFront) {
        scaleViewBy(view, bringFront, 1.1f);
    }

    /**
     * The view must be non-null because its size is read at once. The tween always starts from
     * 1.0, while the animator starts from the current property scale, e.g. a view already at
     * scaleX 1.05 animates from 1.05 to s.
     */
    public void scaleViewBy(View view, boolean bringFront, float s) {
        if (view.getMeasuredWidth() == 0 || view != null && view.getMeasuredHeight() == 0) {
            //尺寸为0时改用补间动画
            ScaleAnimation anim = new ScaleAnimation(1.0f, s, 1.0f, s, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            anim.setFillAfter(true);
            anim.setDuration(400);

            anim.setInterpolator(interpolator);
            if (bringFront) {
                view.bringToFront();
            }

            view.startAnimation(anim);
            view.setTag(R.id.focus_id, "animation");

        } else {
            view.setPivotX(view.getMeasuredWidth() >> 1);
            view.setPivotY(view.getMeasuredHeight() >> 1);

            if (bringFront) {
                view.bringToFront();
            }

            AnimatorSet scaleAnimatorSet = new AnimatorSet();
            scaleAnimatorSet.setDuration(400);
            scaleAnimatorSet.setTarget(view);
            scaleAnimatorSet.setInterpolator(interpolator);
            ObjectAnimator scaleAnimatorX = ObjectAnimator.ofFloat(view, "scaleX", view.getScaleX(), s);
            ObjectAnimator scaleAnimatorY = ObjectAnimator.ofFloat(view, "scaleY", view.getScaleY(), s);

            scaleAnimatorSet.playTogether(scaleAnimatorX, scaleAnimatorY);

            view.setTag(R.id.focus_id, "animator");
            scaleAnimatorSet.start();
        }
    }

    /**
     * Returns the view to scale 1.0 and raises it above its siblings.
     */
    public void resetView(View view) {
        resetView(view, true);
    }

    /**
     * 恢复比例
     *
     * @param view
     * @param s
     */
    public void restoreScale(View view, float s) {
        // Only the exact tag "animation" selects the tween; "animator", null or any other tag
        // takes the property path.
        if ("animation".equals(view.getTag(R.id.focus_id))) {
            // The tween starts from s because an earlier tween left scaleX and scaleY unchanged,
            // so the caller must pass the scale it enlarged to, e.g. 1.1 after enlargeView.
            ScaleAnimation anim = new ScaleAnimation(s, 1.0f, s, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            anim.setFillAfter(true);
            anim.setDuration(400);

            anim.setInterpolator(interpolator);

            view.startAnimation(anim);
            // Setting the tag to null means a later restore on the same view takes the property
            // path unless a new scale-up tags it again.
            view.setTag(R.id.focus_id, null);

        } else {
            // The property path animates from the current scaleX and scaleY, so s is not used
            // here.
            view.setPivotX(view.getMeasuredWidth() >> 1);
            view.setPivotY(view.getMeasuredHeight() >> 1);
            view.bringToFront();

            AnimatorSet scaleAnimatorSet = new AnimatorSet();
            scaleAnimatorSet.setDuration(400);
            scaleAnimatorSet.setInterpolator(interpolator);
            scaleAnimatorSet.setTarget(view);
            ObjectAnimator scaleAnimatorX = ObjectAnimator.ofFloat(view, "scaleX", view.getScaleX(), 1f);
            ObjectAnimator scaleAnimatorY = ObjectAnimator.ofFloat(view, "scaleY", view.getScaleY(), 1f);


            scaleAnimatorSet.playTogether(scaleAnimatorX, scaleAnimatorY);
            scaleAnimatorSet.start();

            view.setTag(R.id.focus_id, null);
        }
    }

    /**
     * 恢复尺寸
     *
     * @param view
     * @param s
     */
    public void restoreScaleWithDuration(View view, long duration, float s) {
        // Works like restoreScale with a caller-chosen duration; here a duration of 0 is passed on
        // rather than rejected.
        if ("animation".equals(view.getTag(R.id.focus_id))) {
            ScaleAnimation anim = new ScaleAnimation(s, 1.0f, s, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            anim.setFillAfter(true);
            anim.setDuration(duration);

            anim.setInterpolator(interpolator);

            view.startAnimation(anim);
            view.setTag(R.id.focus_id, null);

        } else {
            view.setPivotX(view.getMeasuredWidth() >> 1);
            view.setPivotY(view.getMeasuredHeight() >> 1);
            view.bringToFront();

            AnimatorSet scaleAnimatorSet = new AnimatorSet();
            scaleAnimatorSet.setDuration(duration);
            scaleAnimatorSet.setTarget(view);
            scaleAnimatorSet.setInterpolator(interpolator);
            ObjectAnimator scaleAnimatorX = ObjectAnimator.ofFloat(view, "scaleX", view.getScaleX(), 1f);
            ObjectAnimator scaleAnimatorY = ObjectAnimator.ofFloat(view, "scaleY", view.getScaleY(), 1f);


            scaleAnimatorSet.playTogether(scaleAnimatorX, scaleAnimatorY);
            scaleAnimatorSet.start();

            view.setTag(R.id.focus_id, null);
        }
    }

    /**
     * 恢复并隐藏
     *
     * @param view
     * @param shadow
     */
    public void restoreAndHide(View view, View shadow) {
        // The shadow is hidden at once without animation; a null shadow is accepted, but the view
        // must be non-null.
        if (shadow != null) {
            shadow.setVisibility(View.INVISIBLE);
        }
        if ("animation".equals(view.getTag(R.id.focus_id))) {
            // The fixed 1.1 start matches the scale that enlargeAndShow tweens to.
            ScaleAnimation anim = new ScaleAnimation(1.1f, 1.0f, 1.1f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            anim.setFillAfter(true);
            anim.setDuration(400);

            anim.setInterpolator(interpolator);

            view.startAnimation(anim);
            view.setTag(R.id.focus_id, null);

        } else {
            view.setPivotX(view.getMeasuredWidth() >> 1);
            view.setPivotY(view.getMeasuredHeight() >> 1);
            view.bringToFront();

            AnimatorSet scaleAnimatorSet = new AnimatorSet();
            scaleAnimatorSet.setDuration(400);
            scaleAnimatorSet.setInterpolator(interpolator);
            scaleAnimatorSet.setTarget(view);
            ObjectAnimator scaleAnimatorX = ObjectAnimator.ofFloat(view, "scaleX", view.getScaleX(), 1f);
            ObjectAnimator scaleAnimatorY = ObjectAnimator.ofFloat(view, "scaleY", view.getScaleY(), 1f);


            scaleAnimatorSet.playTogether(scaleAnimatorX, scaleAnimatorY);
            scaleAnimatorSet.start();

            view.setTag(R.id.focus_id, null);
        }
    }

    /**
     * bringFront only affects the property path; the tween branch never changes the drawing order.
     */
    public void resetView(View view, boolean bringFront) {
        if ("animation".equals(view.getTag(R.id.focus_id))) {
            // The tween starts from the current scaleX and scaleY property values, which earlier
            // tweens leave untouched.
            ScaleAnimation anim = new ScaleAnimation(view.getScaleX(), 1.0f, view.getScaleY(), 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            anim.setFillAfter(true);
            anim.setDuration(400);

            anim.setInterpolator(interpolator);

            view.startAnimation(anim);
            view.setTag(R.id.focus_id, null);

        } else {
            view.setPivotX(view.getMeasuredWidth() >> 1);
            view.setPivotY(view.getMeasuredHeight() >> 1);
            if (bringFront) {
                view.bringToFront();
            }

            AnimatorSet scaleAnimatorSet = new AnimatorSet();
            scaleAnimatorSet.setDuration(400);
            scaleAnimatorSet.setTarget(view);
            scaleAnimatorSet.setInterpolator(interpolator);
            ObjectAnimator scaleAnimatorX = ObjectAnimator.ofFloat(view, "scaleX", view.getScaleX(), 1f);
            ObjectAnimator scaleAnimatorY = ObjectAnimator.ofFloat(view, "scaleY", view.getScaleY(), 1f);


            scaleAnimatorSet.playTogether(scaleAnimatorX, scaleAnimatorY);
            scaleAnimatorSet.start();

            view.setTag(R.id.focus_id, null);
        }
    }

}
