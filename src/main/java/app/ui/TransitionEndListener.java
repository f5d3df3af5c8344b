/*
 * An animator listener for swapping between two text views. At start it makes the incoming view
 * visible but fully transparent. At end it records the final state on the owner, clears the
 * owner's running animator and hides the outgoing view. It then resets the incoming view's
 * vertical offset and alpha. In mode 1 it also clears the owner's second view's text.
 */
package app.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.widget.TextView;

public final class TransitionEndListener extends AnimatorListenerAdapter {
  public TransitionEndListener(SwitcherOwner owner, int finalVisibility, TextView hiddenView,
      int mode, TextView fadeInView) {
    this.owner = owner;
    this.finalVisibility = finalVisibility;
    this.hiddenView = hiddenView;
    this.mode = mode;
    this.fadeInView = fadeInView;
  }

  @Override
  public void onAnimationStart(Animator animation) {
    if (fadeInView != null) {
      fadeInView.setVisibility(View.VISIBLE);
      fadeInView.setAlpha(0);
    }
  }

  @Override
  public void onAnimationEnd(Animator animation) {
    owner.displayedState = finalVisibility;
    // Clearing the animator marks on the owner that no transition is running any more.
    owner.animator = null;
    if (hiddenView != null) {
      hiddenView.setVisibility(View.INVISIBLE);
      // The text is cleared only when there is a hidden view and the mode is 1; other modes keep
      // it.
      if (mode == 1) {
        var secondView = owner.secondView;
        if (secondView != null) {
          secondView.setText(null);
        }
      }
    }

    if (fadeInView != null) {
      fadeInView.setTranslationY(0.0f);
      fadeInView.setAlpha(1);
    }
  }

  public final int finalVisibility;
  public final int mode;
  public final SwitcherOwner owner;
  public final TextView fadeInView;
  public final TextView hiddenView;
}
