package app.ui;

import android.graphics.RectF;

/** Material shape CornerSize. */
public interface CornerSize {
    float measure(RectF bounds);
}
