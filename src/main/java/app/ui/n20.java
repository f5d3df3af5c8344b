package app.ui;

/**
 * The suspend action a flow collector forwards to.
 */
public interface n20 extends m70 {
}
