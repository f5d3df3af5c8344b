package app.ui;

/**
 * A packet passed through ObserveSuspendLambda and ProcessSuspendLambda.
 */
public interface Packet {
}
