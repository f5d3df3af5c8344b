/*
 * Gives each thread its own Random, created on that thread's first get().
 */
package app.ui;

import java.util.Random;

/**
 * A Random per thread.
 */
public final class RandomHolder extends ThreadLocal<Random> {
    @Override
    protected Random initialValue() {
        return new Random();
    }
}
