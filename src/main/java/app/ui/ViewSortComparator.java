/*
 * A single Comparator serves two sort modes, selected by the kind given at construction; container
 * is read only in the button mode. Because it uses raw types, elements of the wrong type fail with
 * a ClassCastException when compared.
 */
package app.ui;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;

import java.util.Comparator;

/** Comparator: tipo 0 ordena SortEntry pela ordem; senão ordena botões por checked, pressed e posição no container. */
public final class ViewSortComparator implements Comparator {
    public final int kind;
    public final Object container;

    public ViewSortComparator(int kind, Object container) { this.kind = kind; this.container = container; } @Override public final int compare(Object a, Object b) {
    switch (kind) {
        case 0:
            SortEntry first = (SortEntry) a;
            SortEntry second = (SortEntry) b;
            // If first.order is 2 and second.order is 5, the result is -3, so the first entry
            // sorts earlier.
            return first.order - second.order;
        default:
            MaterialButton button1 = (MaterialButton) a;
            MaterialButton button2 = (MaterialButton) b;

            // Boolean.compareTo puts false before true, so unchecked buttons come first, then
            // unpressed ones.
            int result = Boolean.valueOf(button1.isChecked()).compareTo(Boolean.valueOf(button2.isChecked()));
            if (result == 0) {
                int pressedResult = Boolean.valueOf(button1.isPressed()).compareTo(Boolean.valueOf(button2.isPressed()));
                result = pressedResult;
                if (pressedResult == 0) {
                    // In this mode the container must be the toggle group. A button that is not
                    // its child gets index -1 and sorts ahead of every child.
                    MaterialButtonToggleGroup group = (MaterialButtonToggleGroup) container;
                    result = Integer.valueOf(group.indexOfChild(button1)).compareTo(Integer.valueOf(group.indexOfChild(button2)));
                }
            }

            return result;
    }
}
}
