package app.ui

import android.os.Handler
import kotlinx.coroutines.android.HandlerDispatcher
import kotlinx.coroutines.android.asCoroutineDispatcher
import kotlin.coroutines.CoroutineContext

// Names the coroutine code of app.ui uses for kotlin / kotlinx-coroutines types.

/** CoroutineContext.Element. */
typealias Element = CoroutineContext.Element

/** CoroutineContext.Key. */
typealias Key<E> = CoroutineContext.Key<E>

/** kotlinx-coroutines-android HandlerDispatcher (Dispatchers.Main on a Handler). */
typealias MainHandler = HandlerDispatcher

/** handler.asCoroutineDispatcher(). */
fun MainHandler(handler: Handler): MainHandler = handler.asCoroutineDispatcher()
