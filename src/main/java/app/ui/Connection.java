package app.ui;

/**
 * Sends a packet with its payload (ProcessSuspendLambda).
 */
public interface Connection {
    void transport(Packet packet, Object payload);
}
