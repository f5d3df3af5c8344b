package app.ui;

/**
 * Three colours of a status card: gradient start, gradient end and stroke.
 */
public final class GradientColors {
    public final Object first;
    public final Object second;
    public final Object third;

    public GradientColors(Object first, Object second, Object third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }
}
