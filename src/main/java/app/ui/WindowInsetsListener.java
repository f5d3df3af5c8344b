/*
 * Callback given a view and its window insets, returning a WindowInsetsCompat.
 */
package app.ui;

import android.view.View;

public interface WindowInsetsListener {
    WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsetsCompat);
}
