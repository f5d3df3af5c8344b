package app.ui;

/**
 * kotlin Function1, the same type as EventSink.
 */
public interface ObjectFunction extends EventSink {
}
