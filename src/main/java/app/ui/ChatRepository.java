package app.ui;

/**
 * Receiver of the packets ObserveSuspendLambda forwards.
 */
public interface ChatRepository {
    void handlePacket(Packet packet);
}
