/*
 * Chooses an animation implementation by platform level: on API 30 and above it wraps the object
 * from ApiHelper.newAnimation, otherwise it builds AnimationApi21 from the same three arguments.
 */
package app.ui;

import android.os.Build;
import android.view.animation.Interpolator;

public final class AnimationCompatHolder {
    public AnimationImpl impl;

    public AnimationCompatHolder(int featureId, Interpolator interpolator, long duration) {
        if (Build.VERSION.SDK_INT >= 30) {
            impl = new AnimationApi30(ApiHelper.newAnimation(featureId, interpolator, duration));
            return;
        }
        impl = new AnimationApi21(featureId, interpolator, duration);
    }
}
