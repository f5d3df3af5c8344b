/*
 * Adapts a WindowInsetsListener to the platform listener. Each WindowInsets is converted to
 * WindowInsetsCompat, passed to the delegate, and the result converted back. Below API 30 the raw
 * insets are also stored on the view, and the view is refreshed after a changed dispatch.
 */
package app.ui;

import android.os.Build;
import android.view.View;
import android.view.WindowInsets;

public final class InsetsListener implements View.OnApplyWindowInsetsListener {
	
	public final View view;
	public final WindowInsetsListener delegate;
	
	/**
	 * Null until the first dispatch, so the first call never counts as unchanged.
	 */
	public WindowInsetsCompat lastInsets;
	
	public InsetsListener(View view, WindowInsetsListener delegate) {
		this.view = view;
		this.delegate = delegate;
		lastInsets = null;
	}
	
	@Override
	public WindowInsets onApplyWindowInsets(View view, WindowInsets windowInsets) {
		WindowInsetsCompat insets = WindowInsetsCompat.toWindowInsetsCompat(view, windowInsets);
		final int apiLevel = Build.VERSION.SDK_INT;
		if (apiLevel < 30) {
			InsetsUtils.store(windowInsets, this.view);
			// Unchanged insets go straight to the delegate without being recorded again
			if (insets.equals(lastInsets)) {
				return delegate.onApplyWindowInsets(view, insets).toWindowInsets();
			}
		}
		lastInsets = insets;
		WindowInsetsCompat applied = delegate.onApplyWindowInsets(view, insets);
		if (apiLevel >= 30) {
			return applied.toWindowInsets();
		}
		// Reached only below API 30 with changed insets.
		ViewCompatHelper.refreshInsets(view);
		return applied.toWindowInsets();
	}
}
