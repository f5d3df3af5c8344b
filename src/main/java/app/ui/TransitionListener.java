package app.ui;

/** transition Transition.TransitionListener (a..e = cancel, pause, end, resume, start). */
public interface TransitionListener {
    void a();

    void b();

    void c(Transition transition);

    void d();

    void e();
}
