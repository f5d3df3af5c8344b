/*
 * Wraps an optional TransformationMethod and passes its output through the TextProcessor
 * singleton. Outside edit mode, the wrapped method's result, or the source when there is none, is
 * processed over its full length, but only while the processor's load state is 1. Focus changes
 * are forwarded unchanged.
 */
package app.ui;

import android.graphics.Rect;
import android.text.method.TransformationMethod;
import android.view.View;

public final class TransformationWrapper implements TransformationMethod {
    public final TransformationMethod wrapped;

    public TransformationWrapper(TransformationMethod wrapped) {
        this.wrapped = wrapped;
    }

    @Override
    public final CharSequence getTransformation(CharSequence source, View view) {
        // In edit mode the source comes back untouched, skipping both the wrapped method and the
        // processor.
        if (view.isInEditMode()) return source;

        CharSequence result = wrapped == null ? source : wrapped.getTransformation(source, view);
        // A null result, or any load state other than 1, returns the text without processing.
        if (result != null && TextProcessor.getInstance().getLoadState() == 1) {
            TextProcessor tp = TextProcessor.getInstance();
            result = tp.process(0, result.length(), result);
        }
        return result;
    }

    @Override
    public final void onFocusChanged(View view, CharSequence sourceText, boolean focused, int direction, Rect previouslyFocusedRect) {
        if (wrapped != null) {
            wrapped.onFocusChanged(view, sourceText, focused, direction, previouslyFocusedRect);
        }
    }
}
