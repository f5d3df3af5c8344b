/*
 * Translates a bit mask of compat inset types into the matching platform WindowInsets.Type mask,
 * one bit at a time.
 */
package app.ui;

import android.view.WindowInsets;

/** core WindowInsetsCompat.TypeImpl30: compat type mask to platform type mask. */
public final class InsetsMapper {
    private InsetsMapper() {
    }

    public static int toTypeMask(int typeMask) {
        int result = 0;
        // Walks bits 1 through 256, so bit 256 adds nothing and higher bits are never seen. E.g.
        // mask 3 gives statusBars() | navigationBars().
        for (int i = 1; i <= 256; i <<= 1) {
            // Unset bits are skipped, so mask 0 yields 0.
            if ((typeMask & i) == 0) {
                continue;
            }
            switch (i) {
                case 1: result |= WindowInsets.Type.statusBars(); break;
                case 2: result |= WindowInsets.Type.navigationBars(); break;
                case 4: result |= WindowInsets.Type.captionBar(); break;
                case 8: result |= WindowInsets.Type.ime(); break;
                case 16: result |= WindowInsets.Type.systemGestures(); break;
                case 32: result |= WindowInsets.Type.mandatorySystemGestures(); break;
                case 64: result |= WindowInsets.Type.tappableElement(); break;
                case 128: result |= WindowInsets.Type.displayCutout(); break;
                default: break;
            }
        }
        return result;
    }
}
