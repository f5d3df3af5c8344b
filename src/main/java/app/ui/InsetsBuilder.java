package app.ui;

import android.view.WindowInsets;

/** core WindowInsetsCompat.BuilderImpl29 (target = the platform WindowInsets.Builder). */
public class InsetsBuilder extends EdgeInsets {
    public final Object target;

    public InsetsBuilder() {
        this.target = new WindowInsets.Builder();
    }

    public InsetsBuilder(WindowInsetsCompat insets) {
        super(new dj0(insets.f()));
        WindowInsets platform = insets.f();
        this.target = platform == null ? new WindowInsets.Builder() : new WindowInsets.Builder(platform);
    }

    public void applyEdge(int edge, InsetsEdge e) {
        setEdge(edge, e);
    }

    @Override
    public dj0 createInsets() {
        apply();
        return new dj0(((WindowInsets.Builder) target).build());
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
