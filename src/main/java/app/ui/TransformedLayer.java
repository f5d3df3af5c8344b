/*
 * Base for layers drawn through a Matrix onto a Canvas. Each instance owns one matrix, and a
 * static scratch matrix is shared.
 */
package app.ui;

import android.graphics.Canvas;
import android.graphics.Matrix;

public abstract class TransformedLayer {
    public static final Matrix scratchMatrix = new Matrix();
    public final Matrix matrix = new Matrix();

    public abstract void draw(Matrix matrix, ShadowRenderer layer, int index, Canvas canvas);
}
