package app.ui

class ContinuationCancelHandler(val continuation: CancellableContinuationImpl) : JobCancellingNode() {
    override fun invoke(cause: Any?): Any? {
        handleError(cause as Throwable?)
        return Unit
    }

    /**
     * When the continuation is reusable, the shared field is settled by CAS first. A claimed marker
     * is replaced by the cause and nothing more happens. An existing Throwable also ends the call.
     */
    override fun handleError(cause: Throwable?) {
        val ex = job.x()
        if (continuation.isReusable) {
            val continuationImpl = continuation.delegate as DispatchedContinuation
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
        continuation.cancel(ex)
        // detachChild() runs only when the continuation is not reusable.
        if (!continuation.isReusable) {
            continuation.detachChild()
        }
    }
}
