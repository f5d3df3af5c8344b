/*
 * InsetsBuilder that writes each edge straight into its target: applyEdge maps the edge to a type
 * mask and sets the converted Insets for that type.
 */
package app.ui;

import android.graphics.Insets;

public final class InsetsBuilderApi30 extends InsetsBuilder {
    public InsetsBuilderApi30() {
    }

    @Override
    public void applyEdge(int edge, InsetsEdge e) {
        int type = InsetsMapper.toTypeMask(edge);
        Insets insets = e.toInsets();
        WindowInsetsSupport.setInsets(target, type, insets);
    }

    public InsetsBuilderApi30(WindowInsetsCompat target) {
        super(target);
    }
}
