package app.ui;

import java.util.concurrent.ThreadLocalRandom;

/**
 * kotlin.random.Random as SerializableWrapper (Random.Default.Serialized) uses it: DEFAULT is the
 * default generator, getValue its next int.
 */
public abstract class NumberSource {
    public static final NumberSource DEFAULT = new NumberSource() {
        @Override
        public int getFallback() {
            return ThreadLocalRandom.current().nextInt();
        }
    };

    public abstract int getFallback();

    public int getValue() {
        return getFallback();
    }
}
