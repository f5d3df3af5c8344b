/*
 * Builds WindowInsetsCompat values on a platform WindowInsets.Builder held in target. Edges go in
 * through applyEdge, which here defers to the inherited setEdge. createInsets calls the inherited
 * apply() before building, and both onEdge and setBase write system-window insets onto the
 * builder.
 */
package app.ui;

import android.view.WindowInsets;

/** core WindowInsetsCompat.BuilderImpl29 (target = the platform WindowInsets.Builder). */
public class InsetsBuilder extends EdgeInsets {
    /**
     * Typed as Object and cast to WindowInsets.Builder at each use.
     */
    public final Object target;

    public InsetsBuilder() {
        this.target = new WindowInsets.Builder();
    }

    /**
     * Seeds the builder from the given insets' platform form. A null platform form falls back to
     * an empty builder.
     */
    public InsetsBuilder(WindowInsetsCompat insets) {
        super(new WindowInsetsCompat(insets.toWindowInsets()));
        WindowInsets platform = insets.toWindowInsets();
        this.target = platform == null ? new WindowInsets.Builder() : new WindowInsets.Builder(platform);
    }

    public void applyEdge(int edge, InsetsEdge e) {
        setEdge(edge, e);
    }

    @Override
    public WindowInsetsCompat createInsets() {
        apply();
        return new WindowInsetsCompat(((WindowInsets.Builder) target).build());
    }

    @Override
    public void onEdge(InsetsEdge edge) {
        ((WindowInsets.Builder) target).setSystemWindowInsets(edge.toInsets());
    }

    @Override
    public void setBase(InsetsEdge edge) {
        ((WindowInsets.Builder) target).setSystemWindowInsets(edge.toInsets());
    }
}
