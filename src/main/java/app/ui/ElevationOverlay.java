/*
 * Reads the elevation-overlay theme values once from a Context: the enabled flag (default false),
 * the overlay, accent and surface colors (default 0), and the screen density.
 */
package app.ui;

import android.content.Context;

import id.dmr.pocbrandmeister.R;

public final class ElevationOverlay {

  /**
   * Math.round gives 5 here.
   */
  public static final int MAX_ELEVATION = (int) Math.round(5.1000000000000005);

  public final boolean elevationOverlayEnabled;
  public final int overlayColor;
  public final int accentColor;
  public final int surfaceColor;
  public final float density;

  public ElevationOverlay(Context context) {
    this.elevationOverlayEnabled = FrameListUtils.resolveBoolean(context, R.attr.elevationOverlayEnabled, false);
    this.overlayColor = FrameListUtils.resolveColor(context, R.attr.elevationOverlayColor, 0);
    this.accentColor = FrameListUtils.resolveColor(context, R.attr.elevationOverlayAccentColor, 0);
    this.surfaceColor = FrameListUtils.resolveColor(context, R.attr.colorSurface, 0);
    this.density = context.getResources().getDisplayMetrics().density;
  }

}
