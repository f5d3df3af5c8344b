/*
 * Static helpers that set or clear the light-appearance flags for the status and navigation bars
 * through a WindowInsetsController.
 */
package app.ui;

import android.view.WindowInsetsController;

public abstract class WindowInsetsHelper {
  public static void clearLightNavigationBars(WindowInsetsController controller) {
    // setSystemBarsAppearance changes only the bits in the mask, so passing 0 clears this one flag
    // and leaves every other flag as it was.
    controller.setSystemBarsAppearance(0, WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS);
  }

  public static void setLightStatusBars(WindowInsetsController controller) {
    controller.setSystemBarsAppearance(
        WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS,
        WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS);
  }

  public static void clearLightStatusBars(WindowInsetsController controller) {
    controller.setSystemBarsAppearance(0, WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS);
  }
}
