/*
 * Suspending handler that forwards each received Packet to ChatRepository.handlePacket.
 */
package app.ui

class ObserveSuspendLambda(
    private val source: ChatRepository
) : suspend (Packet) -> Unit {
    override suspend fun invoke(receiver: Packet) {
        source.handlePacket(receiver)
    }
}
