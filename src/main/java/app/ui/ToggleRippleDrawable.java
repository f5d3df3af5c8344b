/*
 * Gates a wrapped drawable behind the public enabled flag. While it is false, drawing, hotspot
 * updates, state changes and visibility changes are all dropped, and the two boolean methods
 * return false.
 */
package app.ui;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

/**
 * Wrapped drawable that only draws and takes hotspot, state and visibility changes while {@link #enabled} is set.
 */
public final class ToggleRippleDrawable extends DelegatingDrawable {
  /**
   * The flag defaults to false, so nothing is drawn until a caller sets it.
   */
  public boolean enabled;

  @Override
  public void draw(Canvas canvas) {
    if (enabled) {
      super.draw(canvas);
    }
  }

  @Override
  public void setHotspot(float x, float y) {
    if (enabled) {
      super.setHotspot(x, y);
    }
  }

  @Override
  public void setHotspotBounds(int left, int top, int right, int bottom) {
    if (enabled) {
      super.setHotspotBounds(left, top, right, bottom);
    }
  }

  @Override
  public boolean setState(int[] stateSet) {
    // The short-circuit leaves the delegate's state unchanged while disabled; when enabled, the
    // call goes directly to the delegate.
    return enabled && delegate.setState(stateSet);
  }

  @Override
  public boolean setVisible(boolean visible, boolean restart) {
    return enabled && super.setVisible(visible, restart);
  }

  public ToggleRippleDrawable(Drawable drawable) {
    super(drawable);
  }
}
