package app.ui;

import java.util.Random;

/**
 * kotlin.internal PlatformImplementations' random source: the java.util.Random of this thread.
 */
public abstract class RandomSource {
    public abstract Random current();
}
