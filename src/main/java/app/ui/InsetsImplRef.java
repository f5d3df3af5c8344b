/*
 * Wraps platform WindowInsets and reads the insets for a compat type mask through InsetsMapper.
 */
package app.ui;

import android.view.WindowInsets;

/** core WindowInsetsCompat.Impl: the insets of a type mask. */
public final class InsetsImplRef {
    public final WindowInsets insets;

    public InsetsImplRef(WindowInsets insets) {
        this.insets = insets;
    }

    public InsetsEdge getInsets(int typeMask) {
        // With no platform insets, all four sides read as zero.
        if (insets == null) {
            return InsetsEdge.NONE;
        }
        return new InsetsEdge(insets.getInsets(InsetsMapper.toTypeMask(typeMask)));
    }
}
