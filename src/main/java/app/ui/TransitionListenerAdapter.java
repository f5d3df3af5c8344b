/*
 * Implements every TransitionListener callback as a no-op, so subclasses override only the events
 * they need, such as onTransitionEnd.
 */
package app.ui;

/** transition TransitionListenerAdapter. */
public abstract class TransitionListenerAdapter implements TransitionListener {
    @Override
    public void onTransitionCancel() {
    }

    @Override
    public void onTransitionStart() {
    }

    @Override
    public void onTransitionEnd(Transition transition) {
    }

    @Override
    public void onTransitionPause() {
    }

    @Override
    public void onTransitionResume() {
    }
}
