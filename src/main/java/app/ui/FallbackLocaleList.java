/*
 * An immutable list of locales that is compared, hashed and printed by its array content.
 */
package app.ui;

import java.util.Arrays;
import java.util.Locale;

/** core LocaleListCompatWrapper (before API 24). */
public final class FallbackLocaleList implements LocaleListImpl {
    public final Locale[] locales;

    public FallbackLocaleList(Locale[] locales) {
        // Cloning keeps later changes to the caller's array out of this list.
        this.locales = locales.clone();
    }

    @Override
    public boolean equals(Object other) {
        // Equal only to another FallbackLocaleList with the same locales in the same order.
        return other instanceof FallbackLocaleList && Arrays.equals(locales, ((FallbackLocaleList) other).locales);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(locales);
    }

    @Override
    public String toString() {
        return Arrays.toString(locales);
    }
}
