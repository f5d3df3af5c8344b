package app.ui;

/**
 * kotlin.random.Random.Default: e is the instance, b() is nextInt().
 */
public final class k30 {
    public static final k30 e = new k30();

    private k30() {
    }

    public int b() {
        return kotlin.random.Random.Default.nextInt();
    }
}
