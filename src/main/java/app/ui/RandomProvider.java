package app.ui;

import java.util.Random;

public final class RandomProvider extends RandomSource {

    public final RandomHolder threadLocalRandom = new RandomHolder();

    @Override
    public final Random current() {
        // Returns whatever the holder yields, and the cast fails unless it is a Random.
        Object r = threadLocalRandom.get();
        Intrinsics.s("get(...)", r);
        return (Random) r;
    }
}
