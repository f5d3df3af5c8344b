/*
 * Wraps an android.os.LocaleList so that equality, hashing and text all come from the wrapped
 * list.
 */
package app.ui;

import android.os.LocaleList;

/** core LocaleListPlatformWrapper. */
public final class PlatformLocaleList implements LocaleListImpl {
    public final LocaleList list;

    public PlatformLocaleList(LocaleList list) {
        this.list = list;
    }

    @Override
    public boolean equals(Object other) {
        // Equal only to another wrapper with an equal list; a bare LocaleList never equals it.
        return other instanceof PlatformLocaleList && list.equals(((PlatformLocaleList) other).list);
    }

    @Override
    public int hashCode() {
        return list.hashCode();
    }

    @Override
    public String toString() {
        return list.toString();
    }
}
