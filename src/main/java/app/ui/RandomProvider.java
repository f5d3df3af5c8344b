/*
 * RandomSource whose current() returns the Random held by its RandomHolder, and fails a Kotlin
 * null check if the holder gives null.
 */
package app.ui;

import java.util.Random;

import kotlin.jvm.internal.Intrinsics;

public final class RandomProvider extends RandomSource {

    public final RandomHolder threadLocalRandom = new RandomHolder();

    @Override
    public final Random current() {
        Object r = threadLocalRandom.get();
        Intrinsics.checkNotNullExpressionValue(r, "get(...)");
        return (Random) r;
    }
}
