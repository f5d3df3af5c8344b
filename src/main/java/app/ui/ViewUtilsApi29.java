/*
 * Implements the ViewUtilsBase operations by calling the View method of the same name directly.
 * Position, transition visibility and alpha, and matrix conversion all go to View methods that are
 * public from Android 10 (API 29), so each override adds no logic of its own.
 */
package app.ui;

import android.graphics.Matrix;
import android.view.View;

public final class ViewUtilsApi29 extends ViewUtilsBase {
    @Override
    public final void setLeftTopRightBottom(View view, int left, int top, int right, int bottom) {
        view.setLeftTopRightBottom(left, top, right, bottom);
    }

    @Override
    public final void setTransitionVisibility(View view, int visibility) {
        view.setTransitionVisibility(visibility);
    }

    @Override
    public final float getTransitionAlpha(View view) {
        return view.getTransitionAlpha();
    }

    @Override
    public final void setTransitionAlpha(View view, float alpha) {
        view.setTransitionAlpha(alpha);
    }

    @Override
    public final void transformMatrixToGlobal(View view, Matrix outMatrix) {
        view.transformMatrixToGlobal(outMatrix);
    }

    @Override
    public final void transformMatrixToLocal(View view, Matrix inverse) {
        view.transformMatrixToLocal(inverse);
    }
}
