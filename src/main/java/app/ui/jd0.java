package app.ui;

/** transition TransitionListenerAdapter. */
public abstract class jd0 implements TransitionListener {
    @Override
    public void a() {
    }

    @Override
    public void b() {
    }

    @Override
    public void c(Transition transition) {
    }

    @Override
    public void d() {
    }

    @Override
    public void e() {
    }
}
