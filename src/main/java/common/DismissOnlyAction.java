package common;

import app.ui.Factory;
import kotlin.Unit;

/**
 * The Batal button's action: nothing beyond the dismiss its click listener already does.
 */
public final class DismissOnlyAction implements Factory {
    public static final DismissOnlyAction instance = new DismissOnlyAction();

    private DismissOnlyAction() {
    }

    @Override
    public Object invoke() {
        return Unit.INSTANCE;
    }
}
