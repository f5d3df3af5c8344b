/*
 * Holds a fixed list of five colour palettes and restores the one whose id is saved in shared
 * preferences. If the saved id is missing or unknown, the "emerald" palette is used. The remaining
 * methods build background drawables whose corner radius and stroke width are given in dp and
 * multiplied by the density passed in. Their colours are fixed literals, not taken from any
 * palette.
 */
package app.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public abstract class ThemeUtils {
    /**
     * Each Palette has an id (the lookup key), a second display string and sixteen parsed colours.
     * The ids are unique, so the id search in loadSavedTheme finds at most one match.
     */
    public static final List themes = CollectionsKt.listOf(new Palette[]{new Palette("blue", "Biru", Color.parseColor("#050811"), Color.parseColor("#1D3557"), Color.parseColor("#132440"), Color.parseColor("#38BDF8"), Color.parseColor("#0B1629"), Color.parseColor("#28456E"), Color.parseColor("#070C17"), Color.parseColor("#1E2D47"), Color.parseColor("#0E1729"), Color.parseColor("#1B2A45"), Color.parseColor("#16243D"), Color.parseColor("#2E4B73"), Color.parseColor("#38BDF8"), Color.parseColor("#BAE6FD"), Color.parseColor("#183661"), Color.parseColor("#214A82")), new Palette("emerald", "Hijau", Color.parseColor("#040D0A"), Color.parseColor("#124031"), Color.parseColor("#0B2B21"), Color.parseColor("#10B981"), Color.parseColor("#072119"), Color.parseColor("#1C634B"), Color.parseColor("#05110D"), Color.parseColor("#164A39"), Color.parseColor("#0A1C16"), Color.parseColor("#154233"), Color.parseColor("#0E2E24"), Color.parseColor("#1E6B52"), Color.parseColor("#10B981"), Color.parseColor("#A7F3D0"), Color.parseColor("#0E4231"), Color.parseColor("#155C45")), new Palette("amber", "Amber", Color.parseColor("#0D0904"), Color.parseColor("#47300C"), Color.parseColor("#2E1F08"), Color.parseColor("#F59E0B"), Color.parseColor("#211606"), Color.parseColor("#6E4B12"), Color.parseColor("#110C05"), Color.parseColor("#4D350D"), Color.parseColor("#1C1408"), Color.parseColor("#45300C"), Color.parseColor("#2B1E0A"), Color.parseColor("#6E4B12"), Color.parseColor("#F59E0B"), Color.parseColor("#FDE68A"), Color.parseColor("#4D330B"), Color.parseColor("#694610")), new Palette("crimson", "Merah", Color.parseColor("#110608"), Color.parseColor("#4F1624"), Color.parseColor("#330E17"), Color.parseColor("#F43F5E"), Color.parseColor("#240A10"), Color.parseColor("#752033"), Color.parseColor("#12070A"), Color.parseColor("#4F1723"), Color.parseColor("#1F0B10"), Color.parseColor("#4A1521"), Color.parseColor("#301018"), Color.parseColor("#752033"), Color.parseColor("#F43F5E"), Color.parseColor("#FECDD3"), Color.parseColor("#541625"), Color.parseColor("#731E32")), new Palette("stealth", "Stealth", Color.parseColor("#050507"), Color.parseColor("#2D2D38"), Color.parseColor("#1E1E26"), Color.parseColor("#CBD5E1"), Color.parseColor("#16161C"), Color.parseColor("#3F3F4E"), Color.parseColor("#0A0A0D"), Color.parseColor("#2B2B33"), Color.parseColor("#141419"), Color.parseColor("#2C2C36"), Color.parseColor("#22222B"), Color.parseColor("#464657"), Color.parseColor("#E2E8F0"), Color.parseColor("#FFFFFF"), Color.parseColor("#2C2C38"), Color.parseColor("#3E3E4F"))});

    /**
     * The palette is null-checked but its colors are unused. Focused or pressed get a fixed 8 dp
     * fill with an accent stroke; any other state is transparent.
     */
    public static StateListDrawable createAccentSelector(Palette palette, float density) {
        Intrinsics.checkNotNullParameter(palette, "t");
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(Color.parseColor("#16383A"));
        // An 8 dp radius at density 2.0 is 16 px.
        gradientDrawable.setCornerRadius(density * 8.0f);
        // Truncating the cast can give 0, so the width is raised to at least 1 px. At density
        // 0.75, 1.1 × 0.75 = 0.825 truncates to 0, and a 1 px stroke is used.
        int stroke = (int) (1.1f * density);
        gradientDrawable.setStroke(stroke >= 1 ? stroke : 1, Color.parseColor("#34D399"));
        GradientDrawable defaultDrawable = new GradientDrawable();
        defaultDrawable.setColor(0);
        StateListDrawable stateListDrawable = new StateListDrawable();
        // android.R.attr.state_focused
        stateListDrawable.addState(new int[]{16842908}, gradientDrawable);
        // android.R.attr.state_pressed
        stateListDrawable.addState(new int[]{16842919}, gradientDrawable);
        // StateListDrawable picks the first state set that matches, and an empty set matches every
        // state. It must therefore come after the focused and pressed entries, or it would hide
        // them.
        stateListDrawable.addState(new int[0], defaultDrawable);
        return stateListDrawable;
    }

    public static Palette loadSavedTheme(Context context) {
        Object match;
        Intrinsics.checkNotNullParameter(context, "context");
        // The preferences file is private to the app. If "app_theme" was never written, the
        // default "emerald" is returned.
        String string = context.getSharedPreferences("bm_prefs", Context.MODE_PRIVATE).getString("app_theme", "emerald");
        // Guards against a null value so the id comparison below always has a string.
        if (string == null) {
            string = "emerald";
        }
        Iterator iterator = themes.iterator();
        while (true) {
            if (iterator.hasNext()) {
                match = iterator.next();
                // Takes the first palette whose id equals the saved string exactly; a stored
                // "Emerald" does not match "emerald".
                if (Intrinsics.areEqual(((Palette) match).id, string)) {
                    break;
                }
            } else {
                match = null;
                break;
            }
        }
        Palette saved = (Palette) match;
        if (saved != null) {
            return saved;
        }
        // Fall back to the default theme
        Iterator fallbackIterator = themes.iterator();
        while (fallbackIterator.hasNext()) {
            Palette candidate = (Palette) fallbackIterator.next();
            if (Intrinsics.areEqual(candidate.id, "emerald")) {
                return candidate;
            }
        }
        // Since "emerald" is in the list, this is reached only if that entry is removed.
        throw new NoSuchElementException("Collection contains no element matching the predicate.");
    }

    /**
     * Builds a bordered background with a fixed fill and a thin stroke. Focused or pressed swap in
     * a lighter fill with a thicker accent stroke. Both drawables share the same radius,
     * cornerRadius × density; 12 dp at density 3.0 gives 36 px.
     */
    public static StateListDrawable createTintedSelector(Palette palette, float density, float cornerRadius) {
        Intrinsics.checkNotNullParameter(palette, "t");
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(Color.parseColor("#122629"));
        float radiusPx = cornerRadius * density;
        gradientDrawable.setCornerRadius(radiusPx);
        int stroke = (int) (1.0f * density);
        gradientDrawable.setStroke(stroke >= 1 ? stroke : 1, Color.parseColor("#1F4447"));
        GradientDrawable focusedDrawable = new GradientDrawable();
        focusedDrawable.setColor(Color.parseColor("#19383C"));
        focusedDrawable.setCornerRadius(radiusPx);
        // At density 2.0, 1.3 × 2.0 = 2.6 truncates to 2 px. The normal stroke at the same density
        // is also 2 px, so only the colour differs there.
        int focusedStroke = (int) (1.3f * density);
        focusedDrawable.setStroke(focusedStroke >= 1 ? focusedStroke : 1, Color.parseColor("#34D399"));
        StateListDrawable stateListDrawable = new StateListDrawable();
        // android.R.attr.state_focused
        stateListDrawable.addState(new int[]{16842908}, focusedDrawable);
        // android.R.attr.state_pressed
        stateListDrawable.addState(new int[]{16842919}, focusedDrawable);
        // Added last because the empty state set matches everything, so it serves as the fallback.
        stateListDrawable.addState(new int[0], gradientDrawable);
        return stateListDrawable;
    }

    /**
     * Returns one non-stateful rounded background. The radius is density × cornerRadius, and the
     * stroke is clamped to at least 1 px like the selectors.
     */
    public static GradientDrawable createSurfaceBackground(float density, float cornerRadius) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(Color.parseColor("#112224"));
        gradientDrawable.setCornerRadius(density * cornerRadius);
        int stroke = (int) (1.0f * density);
        gradientDrawable.setStroke(stroke >= 1 ? stroke : 1, Color.parseColor("#1B3B3E"));
        return gradientDrawable;
    }
}
