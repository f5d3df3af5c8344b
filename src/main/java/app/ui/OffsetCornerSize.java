/*
 * Adds a fixed offset to another CornerSize's measurement and never returns less than zero. Nested
 * offset wrappers are merged when the object is built, so measure makes a single delegate call.
 */
package app.ui;

import android.graphics.RectF;

import java.util.Arrays;

public final class OffsetCornerSize implements CornerSize {
    public final CornerSize delegate;
    public final float offset;

    public OffsetCornerSize(float offset, CornerSize delegate) {
        float offset2 = offset;
        // Flatten nested offsets into a single wrapper
        while (delegate instanceof OffsetCornerSize) {
            OffsetCornerSize temp = (OffsetCornerSize) delegate;
            delegate = temp.delegate;
            offset2 += temp.offset;
        }
        this.delegate = delegate;
        this.offset = offset2;
    } @Override public final float measure(RectF value) {
    // A delegate size of 4 with offset -6 gives 0, not -2.
    return Math.max(0.0f, this.delegate.measure(value) + this.offset);
}

    @Override public final boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof OffsetCornerSize)) {
            return false;
        } else {
            OffsetCornerSize temp = (OffsetCornerSize) other;
            CornerSize delegate = temp.delegate;
            // Two instances are equal only when both the delegates and the offsets match; hashCode
            // uses the same two fields.
            if (!(!this.delegate.equals(delegate) || offset != temp.offset)) return true;
            return false;
        }
    }
    @Override public final int hashCode()
    {
        int hash = Arrays.hashCode(new Object[]{
            delegate, Float.valueOf(offset)});
        return hash;
    }
}
