/*
 * Static bridges from app.ui's own Continuation and CoroutineContext types to kotlin and
 * kotlinx-coroutines intrinsics. Each method forwards to one runtime function. Continuations that
 * come back from the runtime are passed through Continuation.of, so callers keep the app.ui type.
 */
package app.ui;

import kotlin.ResultKt;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.jvm.internal.TypeIntrinsics;
import kotlinx.coroutines.CoroutineExceptionHandlerKt;

/**
 * The coroutine intrinsics CoroutineBase uses.
 */
public final class CoroutineIntrinsics {
    /** Completion state of a job that still waits for its children. */
    public static final Object COMPLETING_WAITING_CHILDREN = new Object() {
        // The sentinel is compared by identity; toString only gives it a readable name in logs and
        // debuggers.
        @Override
        public String toString() {
            return "COMPLETING_WAITING_CHILDREN";
        }
    };

    private CoroutineIntrinsics() {
    }

    public static void handleCoroutineException(CoroutineContext context, Throwable exception) {
        CoroutineExceptionHandlerKt.handleCoroutineException(context, exception);
    }

    public static Continuation intercepted(Continuation continuation) {
        // The runtime may return a plain kotlin continuation, which of() wraps so it can be
        // returned as an app.ui Continuation.
        return Continuation.of(IntrinsicsKt.intercepted(continuation));
    }

    @SuppressWarnings("unchecked")
    public static Continuation createCoroutineUnintercepted(Object receiver, Object completion, BinaryOp block) {
        // The argument order differs from the runtime call, which takes the block first and the
        // receiver second.
        return Continuation.of(IntrinsicsKt.createCoroutineUnintercepted(block, receiver, (kotlin.coroutines.Continuation<Object>) completion));
    }

    public static Object createFailure(Throwable exception) {
        return ResultKt.createFailure(exception);
    }

    public static void beforeCheckcastToFunctionOfArity(int arity, Object function) {
        // The parameters are swapped here because TypeIntrinsics takes the function before the
        // arity.
        TypeIntrinsics.beforeCheckcastToFunctionOfArity(function, arity);
    }
}
