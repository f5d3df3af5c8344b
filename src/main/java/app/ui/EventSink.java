package app.ui;

import kotlin.jvm.functions.Function1;

/**
 * kotlin Function1 taking one value (an event) and returning Unit.
 */
public interface EventSink extends Function1<Object, Object> {
}
