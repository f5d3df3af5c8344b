package app.ui;

import android.animation.Animator;
import android.widget.TextView;

/** Material IndicatorViewController (its caption animation state). */
public final class SwitcherOwner {
    public int displayedState;
    public Animator animator;
    public TextView secondView;
    public AppCompatTextView helperTextView;
}
