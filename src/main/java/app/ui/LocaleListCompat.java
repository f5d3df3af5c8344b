/*
 * Wraps a locale list in an implementation chosen by platform level: a platform LocaleList on API
 * 24 and up, and a fallback list below that. forLanguageTags turns a comma-separated tag string
 * into locales. equals, hashCode and toString all defer to the wrapped implementation.
 */
package app.ui;

import android.os.Build;
import android.os.LocaleList;

import java.util.Locale;

public final class LocaleListCompat {

    /**
     * Built from zero locales; forLanguageTags returns this same instance for null or empty input.
     */
    public static final LocaleListCompat EMPTY = forLocales();

    public final LocaleListImpl wrapped;
    
    public LocaleListCompat(LocaleListImpl wrapped) {
        this.wrapped = wrapped;
    }

    public static LocaleListCompat forLocales(Locale... localeList) {
        if (Build.VERSION.SDK_INT >= 24) {
            LocaleList jvmList = LocaleListHelper.createLocaleList(localeList);
            PlatformLocaleList platformList = new PlatformLocaleList(jvmList);
            return new LocaleListCompat(platformList);
        }
        return new LocaleListCompat(new FallbackLocaleList(localeList));
    }

    public static LocaleListCompat forLanguageTags(String languageTagsCommaSeparated) {
        if (languageTagsCommaSeparated == null || languageTagsCommaSeparated.isEmpty()) {
            return EMPTY;
        }
        // The -1 limit keeps trailing empty pieces, so "en,fr," yields three tags, the last one
        // "". Pieces are not trimmed, so "en, fr" passes " fr" to the parser.
        String[] tags = languageTagsCommaSeparated.split(",", -1);
        Locale[] localeList = new Locale[tags.length];
        for (int i = 0; i < localeList.length; ++i) {
            localeList[i] = LanguageTagParser.parse(tags[i]);
        }
        return forLocales(localeList);
    }

    @Override
    public final boolean equals(Object other) {
        if (other instanceof LocaleListCompat) {
            LocaleListCompat inst = (LocaleListCompat) other;
            if (this.wrapped.equals((inst.wrapped))) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return this.wrapped.hashCode();
    }

    @Override
    public final String toString() {
        return this.wrapped.toString();
    }
}
