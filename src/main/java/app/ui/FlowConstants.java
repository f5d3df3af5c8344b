/*
 * DEFAULT_BUFFER is 0; the coroutine flow concurrency property is read but its result is not
 * stored.
 */
package app.ui;

public abstract class FlowConstants {
    public static final int DEFAULT_BUFFER;

    static {
        DEFAULT_BUFFER = 0;
        CommonUtils.readSystemProperty("kotlinx.coroutines.flow.defaultConcurrency", 16, 1, Integer.MAX_VALUE);
    }
}
