/*
 * Builds per-property animation data from an animator resource. load inflates the resource and
 * takes either the children of an AnimatorSet or the single animator. fromAnimators records, for
 * each ObjectAnimator, its PropertyValuesHolder array and a MotionTiming (delay, duration,
 * interpolator, repeat), both keyed by property name. equals and hashCode look only at timings,
 * not at values.
 */
package app.ui;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.TimeInterpolator;
import android.content.Context;
import android.util.Log;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import java.util.ArrayList;

public final class MotionSpec {

    public final AnimatorMap timings = new AnimatorMap();
    public final AnimatorMap values = new AnimatorMap();

    public static MotionSpec load(Context context, int animatorResourceId) {
        try {
            Animator computedAnimator = AnimatorInflater.loadAnimator(context, animatorResourceId);
            // Only direct children are used; a nested AnimatorSet is not an ObjectAnimator, so
            // fromAnimators throws and load returns null.
            if (computedAnimator instanceof AnimatorSet) {
                return fromAnimators(((AnimatorSet) computedAnimator).getChildAnimations());
            }
            if (computedAnimator != null) {
                ArrayList arrayList = new ArrayList();
                arrayList.add(computedAnimator);
                return fromAnimators(arrayList);
            }
            // Inflation that yields null gives null.
            return null;
        } catch (Exception e) {
            Log.w("MotionSpec", "Can't load animation resource ID #0x" + Integer.toHexString(animatorResourceId), e);
            return null;
        }
    }

    public static MotionSpec fromAnimators(ArrayList animators) {
        MotionSpec motionSpec = new MotionSpec();
        int length = animators.size();
        for (int index = 0; index < length; index++) {
            Animator animator = (Animator) animators.get(index);
            // One non-ObjectAnimator rejects the whole list, not just that entry.
            if ((animator instanceof ObjectAnimator) == false) {
                throw new IllegalArgumentException("Animator must be an ObjectAnimator: " + animator);
            }
            ObjectAnimator objectAnimator = (ObjectAnimator) animator;
            PropertyValuesHolder[] propertyValues = objectAnimator.getValues();
            motionSpec.values.put(objectAnimator.getPropertyName(), propertyValues);

            final String propertyName = objectAnimator.getPropertyName();
            long startDelay = objectAnimator.getStartDelay();
            long duration = objectAnimator.getDuration();
            TimeInterpolator interpolator = objectAnimator.getInterpolator();
            // A null interpolator or an AccelerateDecelerateInterpolator maps to
            // ACCELERATE_DECELERATE, an AccelerateInterpolator maps to ACCELERATE and a
            // DecelerateInterpolator maps to DECELERATE; any other type is kept as is.
            if (!(interpolator instanceof AccelerateDecelerateInterpolator) && interpolator != null) {
                if (interpolator instanceof AccelerateInterpolator) {
                    interpolator = Interpolators.ACCELERATE;
                } else if (interpolator instanceof DecelerateInterpolator) {
                    interpolator = Interpolators.DECELERATE;
                }
            } else {
                interpolator = Interpolators.ACCELERATE_DECELERATE;
            }
            MotionTiming timing = new MotionTiming();
            // These defaults are overwritten two lines later, so the stored repeat count and mode
            // always come from the animator.
            timing.repeatCount = 0;
            timing.repeatMode = 1;
            timing.delay = startDelay;
            timing.duration = duration;
            timing.interpolator = interpolator;
            timing.repeatCount = objectAnimator.getRepeatCount();
            timing.repeatMode = objectAnimator.getRepeatMode();
            motionSpec.timings.put(propertyName, timing);
        }
        return motionSpec;
    }

    @Override
    public final boolean equals(Object otherObject) {
        if (this == otherObject) {
            return true;
        } else if (!(otherObject instanceof MotionSpec)) {
            return false;
        } else {
            MotionSpec other = (MotionSpec) otherObject;
            // Two specs with equal timings but different value holders compare equal.
            return timings.equals(other.timings);
        }
    }

    @Override
    public final int hashCode() {
        return timings.hashCode();
    }

    @Override
    public final String toString() {
        // Includes the identity hash in hex and the timings, but not the values.
        return "\n" + MotionSpec.class.getName() + "{" + Integer.toHexString(System.identityHashCode(this)) + " timings: " + timings + "}\n";
    }
}
