/*
 * Builds a Handler whose messages are marked asynchronous. From API 28 it reflectively calls
 * Handler.createAsync; below that it uses the hidden three-argument constructor, or a plain
 * Handler if that constructor is absent. MAIN_HANDLER wraps such a handler for the main looper
 * when the object initialises, and it is null if that step throws.
 */
package app.ui

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer
import java.lang.reflect.Constructor

/**
 * Creates an asynchronous Handler for the main looper.
 */

object MainHandlerFactory {
    @Volatile
    private var choreographer: Choreographer? = null

    val MAIN_HANDLER: MainHandler? = runCatching {
        val looper = Looper.getMainLooper()
        MainHandler(createHandler(looper))
    }.getOrNull()

    fun createHandler(looper: Looper): Handler {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            @Suppress("DiscouragedPrivateApi")
            val createAsync = Handler::class.java.getDeclaredMethod("createAsync", Looper::class.java)
            createAsync.invoke(null, looper) as Handler
        } else {
            val ctor: Constructor<Handler> = try {
                Handler::class.java.getDeclaredConstructor(
                    Looper::class.java,
                    Handler.Callback::class.java,
                    Boolean::class.javaPrimitiveType
                )
            } catch (e: NoSuchMethodException) {
                return Handler(looper)
            }
            // The true argument is the async flag, and the callback is left null.
            ctor.newInstance(looper, null, true)
        }
    }
}
