package app.ui;

import java.io.Closeable;

public abstract class KeyedResource extends WorkDispatcher implements Closeable {
    static {
        // Checks WorkDispatcher.KEY, under the name baseKey, when the class loads.
        CommonUtils.checkNotNull("baseKey", WorkDispatcher.KEY);
    }
}
