/*
 * Callbacks for a transition's lifecycle; only the end callback receives the Transition itself.
 */
package app.ui;

/** transition Transition.TransitionListener. */
public interface TransitionListener {
    void onTransitionCancel();

    void onTransitionStart();

    void onTransitionEnd(Transition transition);

    void onTransitionPause();

    void onTransitionResume();
}
