package app.ui;

/**
 * kotlin.jvm.internal.Ref.IntRef: a mutable int (d is the element).
 */
public final class p40 {
    public int d;
}
