package app.ui;

/**
 * kotlinx.coroutines NodeList: the handlers of an incomplete job state.
 */
public interface Failure {
}
