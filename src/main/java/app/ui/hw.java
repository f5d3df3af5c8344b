package app.ui;

import android.os.Build;
import android.view.ViewGroup;

import java.io.Closeable;
import java.io.IOException;
import java.io.Reader;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;

import kotlin.io.TextStreamsKt;

/**
 * Merged kotlin stdlib statics (null checks, equality, regex find, setOf/listOf/mapOf, readText,
 * closeFinally, thread) and ViewGroupUtils.suppressLayout (f1). Open with a public constructor,
 * as the holders that extend it need.
 */
public class hw {
    public hw() {
    }

    /** Intrinsics.checkNotNullParameter. */
    public static void t(String name, Object value) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(value, name);
    }

    /** Intrinsics.checkNotNullExpressionValue. */
    public static void s(String expression, Object value) {
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(value, expression);
    }

    /** Intrinsics.checkNotNull. */
    public static void q(Object value) {
        kotlin.jvm.internal.Intrinsics.checkNotNull(value);
    }

    /** Intrinsics.areEqual. */
    public static boolean d(Object first, Object second) {
        return kotlin.jvm.internal.Intrinsics.areEqual(first, second);
    }

    /** Regex.find: the first match at or after from, or null. */
    public static PatternMatch a(Matcher matcher, int from, CharSequence input) {
        if (!matcher.find(from)) {
            return null;
        }
        return new PatternMatch(matcher, input);
    }

    /** setOf(vararg). */
    public static Set Z0(Object[] elements) {
        return elements.length == 0 ? Collections.emptySet() : new LinkedHashSet<Object>(Arrays.asList(elements));
    }

    /** listOf(vararg). */
    public static List o0(Object[] elements) {
        return elements.length == 0 ? Collections.emptyList() : Arrays.asList(elements);
    }

    /** mapOf(pair). */
    public static Map s0(HttpResponse pair) {
        return Collections.singletonMap(pair.first, pair.second);
    }

    /** Reader.readText. */
    public static String Q0(Reader reader) throws IOException {
        return TextStreamsKt.readText(reader);
    }

    /** closeFinally: closes, adding a close failure to the pending one. */
    public static void x(Closeable closeable, Throwable cause) throws IOException {
        if (closeable == null) {
            return;
        }
        if (cause == null) {
            closeable.close();
            return;
        }
        try {
            closeable.close();
        } catch (Throwable closeException) {
            kotlin.ExceptionsKt.addSuppressed(cause, closeException);
        }
    }

    /** thread { }: starts a new thread running block. */
    public static Thread i1(Runnable block) {
        Thread thread = new Thread(block);
        thread.start();
        return thread;
    }

    /** ViewGroupUtils.suppressLayout. */
    public static void f1(ViewGroup group, boolean suppress) {
        if (Build.VERSION.SDK_INT >= 29) {
            group.suppressLayout(suppress);
        }
    }
}
