package app.ui;

import android.view.View;

import com.google.android.material.carousel.CarouselLayoutManager;

import common.MainBinding;

import id.dmr.pocbrandmeister.MainActivity;

import kotlin.jvm.internal.Intrinsics;

/**
 * kind selects the branch and fixes what target must be: a CarouselLayoutManager for 0 and 1, a
 * MainActivity for any other value.
 */
public final class LayoutChangeListener implements View.OnLayoutChangeListener {
    public final int kind;
    public final Object target;

    public LayoutChangeListener(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    @Override // android.view.View.OnLayoutChangeListener
    public final void onLayoutChange(View view, int i, int i2, int i3, int i4, int i5, int i6, int i7, int i8) {
        int i9 = this.kind;
        Object obj = this.target;
        switch (i9) {
            case 0:
                CarouselLayoutManager carouselLayoutManager = (CarouselLayoutManager) obj;
                carouselLayoutManager.getClass();
                // New bounds (i to i4) are compared with old (i5 to i8); a relayout that leaves
                // every edge in place posts nothing.
                if (i != i5 || i2 != i6 || i3 != i7 || i4 != i8) {
                    // Posted rather than run now, so it happens after the current layout pass.
                    view.post(new TaskRunnable(7, carouselLayoutManager));
                    break;
                }
                break;
            case 1:
                CarouselLayoutManager carouselLayoutManager2 = (CarouselLayoutManager) obj;
                carouselLayoutManager2.getClass();
                if (i != i5 || i2 != i6 || i3 != i7 || i4 != i8) {
                    view.post(new TaskRunnable(7, carouselLayoutManager2));
                    break;
                }
                break;
            default:
                MainActivity activity = (MainActivity) obj;
                int i10 = MainActivity.DEFAULT_INDEX;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                // Only react when the view's height changed
                if (i4 - i2 != i8 - i6) {
                    MainBinding mainBinding = activity.binding;
                    // The listener can fire before binding is assigned; that case throws rather
                    // than posting.
                    if (mainBinding == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    // Posted so the scroll runs once layout has applied the new height.
                    mainBinding.scrollLog.post(new ScrollToEndRunnable(activity, 0));
                }
                break;
        }
    }
}
