package app.ui;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Touch listener for an anchor view: once {@link #onForwardingStarted()} accepts a drag that leaves the view,
 * the touch stream is passed to the list of {@link #getPopup() the popup} until that list stops handling it.
 */
public abstract class ForwardingTouchListener implements View.OnTouchListener, View.OnAttachStateChangeListener {
  public ForwardingTouchListener(View view) {
    this.view = view;
    view.setLongClickable(true);
    view.addOnAttachStateChangeListener(this);
    touchSlop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
    tapTimeout = ViewConfiguration.getTapTimeout();
    // Halfway between the tap and long-press timeouts, for example 100 and 400 give 250.
    longPressTimeout = (tapTimeout + ViewConfiguration.getLongPressTimeout()) / 2;
  }

  /**
   * Cancels pending runnables.
   */
  public final void cancelPendingRunnables() {
    // Both are null until the first ACTION_DOWN creates them.
    if (longPressTimeoutRunnable != null) {
      view.removeCallbacks(longPressTimeoutRunnable);
    }
    if (tapTimeoutRunnable != null) {
      view.removeCallbacks(tapTimeoutRunnable);
    }
  }

  /**
   * Dismisses the popup if it is showing.
   *
   * @return true when forwarding should stop
   */
  public boolean dismissPopup() {
    PopupHost popup = getPopup();
    if (popup != null && popup.isShowing()) {
      popup.dismiss();
    }
    // Always true, so in onTouch "!dismissPopup()" is false and forwarding ends once the list
    // stops handling events.
    return true;
  }

  /**
   * Returns the popup anchored by this view.
   *
   * @return popup to use
   */
  public abstract PopupHost getPopup();

  /**
   * Called when a drag leaves the anchor view, possibly showing a popup.
   *
   * @return true when touches should be forwarded from now on
   */
  public abstract boolean onForwardingStarted();

  @Override
  public final boolean onTouch(View v, MotionEvent event) {
    boolean wasForwarding = this.forwarding;
    boolean forwarding;
    if (wasForwarding) {
      // Forwarding continues only while the list handles the event. Otherwise the popup is
      // dismissed.
      forwarding = forwardToPopup(event) || !dismissPopup();
    } else {
      forwarding = onTouchObserved(event);
    }
    this.forwarding = forwarding;
    // The event that ends forwarding is still consumed, so the anchor never sees it.
    return forwarding || wasForwarding;
  }

  @Override
  public final void onViewAttachedToWindow(View v) {
  }

  @Override
  public final void onViewDetachedFromWindow(View v) {
    // Detaching drops any forwarding in progress and the tracked pointer.
    forwarding = false;
    activePointerId = -1;
    if (tapTimeoutRunnable != null) {
      view.removeCallbacks(tapTimeoutRunnable);
    }
  }

  /**
   * Watches touches on the anchor view while not forwarding.
   *
   * @return true when forwarding starts
   */
  private boolean onTouchObserved(MotionEvent event) {
    boolean forwarding = false;
    if (view.isEnabled()) {
      switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN -> {
          // Only the first pointer is tracked; moves of other pointers are ignored.
          activePointerId = event.getPointerId(0);
          if (tapTimeoutRunnable == null) {
            tapTimeoutRunnable = new ForwardingRunnable(this, 0);
          }
          view.postDelayed(tapTimeoutRunnable, tapTimeout);
          if (longPressTimeoutRunnable == null) {
            longPressTimeoutRunnable = new ForwardingRunnable(this, 1);
          }
          view.postDelayed(longPressTimeoutRunnable, longPressTimeout);
        }
        case MotionEvent.ACTION_MOVE -> {
          int pointerIndex = event.findPointerIndex(activePointerId);
          if (pointerIndex >= 0) {
            float x = event.getX(pointerIndex);
            float y = event.getY(pointerIndex);
            // The bounds are widened by the slop on every side. For a 100 px wide view with a slop
            // of 8, x from -8 up to but not including 108 still counts as inside.
            if (!(x >= -touchSlop && y >= -touchSlop && x < view.getRight() - view.getLeft() + touchSlop
                && y < view.getBottom() - view.getTop() + touchSlop)) {
              cancelPendingRunnables();
              // Stops ancestors from intercepting the rest of the gesture once the drag has left
              // the view.
              view.getParent().requestDisallowInterceptTouchEvent(true);
              forwarding = onForwardingStarted();
            }
          }
        }
        case MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> cancelPendingRunnables();
      }
    }

    if (forwarding) {
      // The popup takes over, so end the anchor's own touch sequence
      var now = SystemClock.uptimeMillis();
      // A synthetic cancel makes the anchor drop its pressed and long-press handling.
      MotionEvent cancel = MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, 0, 0, 0);
      view.onTouchEvent(cancel);
      cancel.recycle();
    }

    return forwarding;
  }

  /**
   * Passes {@code event}, moved into the list's coordinates, to the popup's list.
   *
   * @return true while the list handles the gesture and it has not ended
   */
  private boolean forwardToPopup(MotionEvent event) {
    var popup = getPopup();
    if (popup != null && popup.isShowing()) {
      var listView = popup.getListView();
      if (listView != null && listView.isShown()) {
        // A copy without history; the caller's event stays unmodified, and the copy is recycled
        // after use.
        var forwardedEvent = MotionEvent.obtainNoHistory(event);

        int[] loc = locationBuffer;
        view.getLocationOnScreen(loc);
        // Anchor-local coordinates move to screen and then to list-local ones. An anchor at
        // (100,200), a list at (80,260) and a touch at (10,5) give (30,-55).
        forwardedEvent.offsetLocation(loc[0], loc[1]);
        listView.getLocationOnScreen(loc);
        forwardedEvent.offsetLocation(-loc[0], -loc[1]);

        boolean handled = listView.onForwardedEvent(forwardedEvent, activePointerId);
        forwardedEvent.recycle();

        int action = event.getActionMasked();
        // UP or CANCEL ends forwarding even when the list handled the event.
        return handled && action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL;
      }
    }

    return false;
  }

  public final int[] locationBuffer = new int[2];

  public int activePointerId;

  /** Whether touches are currently being forwarded to the popup. */
  public boolean forwarding;

  public ForwardingRunnable tapTimeoutRunnable;

  public ForwardingRunnable longPressTimeoutRunnable;

  public final int tapTimeout;
  public final int longPressTimeout;
  public final float touchSlop;
  public final View view;
}
