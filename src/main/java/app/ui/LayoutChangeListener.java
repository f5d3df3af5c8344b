/*
 * Layout-change listener whose behaviour is picked by kind, with the target cast to the matching
 * type on each callback. Kinds 0 and 1 both treat the target as a CarouselLayoutManager and, when
 * the view's bounds moved, post a TaskRunnable of kind 7 for it. Any other kind treats the target
 * as MainActivity and, when the view's height changed, posts a ScrollToEndRunnable onto the log
 * scroll view.
 */
package app.ui;

import android.view.View;

import com.google.android.material.carousel.CarouselLayoutManager;

import common.MainBinding;

import id.dmr.pocbrandmeister.MainActivity;

import kotlin.jvm.internal.Intrinsics;

public final class LayoutChangeListener implements View.OnLayoutChangeListener {
    public final int kind;
    /**
     * Must agree with kind: a CarouselLayoutManager for 0 and 1, a MainActivity otherwise, or the
     * cast throws ClassCastException.
     */
    public final Object target;

    public LayoutChangeListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override // android.view.View.OnLayoutChangeListener
    public final void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        Object obj = this.target;
        switch (this.kind) {
            case 0:
                CarouselLayoutManager carouselLayoutManager = (CarouselLayoutManager) obj;
                // getClass() throws NullPointerException here when the target is null.
                carouselLayoutManager.getClass();
                // New bounds are compared with old ones; a relayout that leaves
                // every edge in place posts nothing.
                if (left != oldLeft || top != oldTop || right != oldRight || bottom != oldBottom) {
                    view.post(new TaskRunnable(7, carouselLayoutManager));
                    break;
                }
                break;
            case 1:
                CarouselLayoutManager carouselLayoutManager2 = (CarouselLayoutManager) obj;
                carouselLayoutManager2.getClass();
                if (left != oldLeft || top != oldTop || right != oldRight || bottom != oldBottom) {
                    view.post(new TaskRunnable(7, carouselLayoutManager2));
                    break;
                }
                break;
            default:
                MainActivity activity = (MainActivity) obj;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                // Only react when the view's height changed
                if (bottom - top != oldBottom - oldTop) {
                    // Reached only on a height change: bounds going from top 0, bottom 100 to top
                    // 20, bottom 120 keep height 100 and skip this block.
                    MainBinding mainBinding = activity.binding;
                    // Reading binding before it has been set throws instead of posting.
                    if (mainBinding == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    // post queues the scroll on the view's message queue, so it runs after the
                    // current layout callback returns rather than inside it.
                    mainBinding.scrollLog.post(new ScrollToEndRunnable(activity, 0));
                }
                break;
        }
    }
}
