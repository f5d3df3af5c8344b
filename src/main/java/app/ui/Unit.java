package app.ui;

/**
 * Stands for kotlin.Unit where Java files of app.ui declare a local of type Unit. Kotlin files of
 * app.ui that name Unit must import kotlin.Unit.
 */
public final class Unit {
    public static final Unit INSTANCE = new Unit();

    private Unit() {
    }

    @Override
    public String toString() {
        return "kotlin.Unit";
    }
}
