/*
 * Suspending coroutine block that passes its captured packet and payload to Connection.transport,
 * ignoring the scope.
 */
package app.ui

import kotlinx.coroutines.CoroutineScope

class ProcessSuspendLambda(
    private val owner: Connection,
    private val item: Packet,
    private val payload: Any?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        owner.transport(item, payload)
    }
}
