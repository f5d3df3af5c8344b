package common

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.concurrent.thread
import kotlin.coroutines.CoroutineContext

// The app's coroutine and thread helpers, as thin names over kotlinx-coroutines and kotlin.

/** Dispatchers.Main (coroutines-android on the device). */
object MainDispatcher {
    val instance: CoroutineContext get() = Dispatchers.Main
}

/** Job(parent): the parent job of a scope. */
typealias ParentJob = app.ui.ParentJob

/** CoroutineScope(context). */
fun LaunchScope(context: CoroutineContext): CoroutineScope = CoroutineScope(context)

/** A launched coroutine's Job. */
typealias LaunchedJob = Job

object TaskRunner {
    /** scope.launch(block); the Int arguments are the default-argument form of the call. */
    @JvmStatic
    fun launchJob(scope: CoroutineScope, context: Int, block: suspend CoroutineScope.() -> Unit, mask: Int): Job =
        scope.launch(block = block)

    /** thread { block() }. */
    @JvmStatic
    fun startThread(block: () -> Any?): Thread = thread { block() }
}

/** Set once per process by the first start-up. */
object OnceGuard {
    @JvmField
    val started = AtomicBoolean(false)
}
