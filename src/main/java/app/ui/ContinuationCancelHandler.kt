package app.ui

import app.ui.es
import app.ui.v9

class ContinuationCancelHandler(val continuation: v9) : es() {
    override fun i(cause: Any?): Any? {
        o(cause as Throwable?)
        return Unit
    }

    /**
     * When u() is true, the shared field is settled by CAS first. A claimed marker is replaced by
     * the cause and nothing more happens. An existing Throwable also ends the call.
     */
    override fun o(cause: Throwable?) {
        val ex = n().x()
        if (continuation.u()) {
            val continuationImpl = continuation.g as DispatchedContinuation
            // A claimed reusable continuation keeps the cause for later instead of being cancelled now.
            while (true) {
                val updater = DispatchedContinuation.reusableUpdater
                val current = updater.get(continuationImpl)
                val claimed = DispatchedContinuation.REUSABLE_CLAIMED
                if (current == claimed) {
                    if (updater.compareAndSet(continuationImpl, claimed, ex)) return
                } else if (current is Throwable) {
                    return
                } else if (updater.compareAndSet(continuationImpl, current, null)) {
                    break
                }
            }
        }
        continuation.n(ex)
        // o() runs only when u() is false.
        if (!continuation.u()) {
            continuation.o()
        }
    }
}
