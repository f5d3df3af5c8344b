// Stand-in for com.google.android.material.carousel.CarouselLayoutManager; app.ui only posts a
// keyline refresh for it (TaskRunnable kind 7).
package com.google.android.material.carousel;

public class CarouselLayoutManager {
}
