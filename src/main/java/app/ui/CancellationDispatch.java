/*
 * A completion callback that walks a job's children one at a time. For the next child, it
 * registers a fresh copy of itself on that child's completion and stops there. When no child is
 * left to wait on, it finishes the owner's state from the handler and value and reports it
 * completed. Each copy carries the same owner, handler and value, so only the child node moves on.
 */
package app.ui;

import kotlin.Unit;

public final class CancellationDispatch extends CompletionCallback {
  public final JobCore owner;
  public final ContinuationNode node;
  public final Object value;
  public final CancelJob handler;

  public CancellationDispatch(JobCore impl, CancelJob continuation,
      ContinuationNode node, Object value) {
    this.owner = impl;
    this.handler = continuation;
    this.node = node;
    this.value = value;
  }

  @Override
  public Object invoke(Object cause) {
    onCancellation((Throwable) cause);
    return Unit.INSTANCE;
  }

  @Override
  public void onCancellation(Throwable cause) {
    // Wait for the next child; only when none is left is the owner's state completed
    ContinuationNode node = JobCore.nextChild(this.node);
    if (node != null) {
      do {
        var cd = new CancellationDispatch(owner, handler, node, value);
        // NONE means nothing was registered on this child, so the loop tries the next one; any
        // other result means that copy now carries the walk.
        if (CoreUtils.invokeOnCompletion(node.childJob, false, cd, 1) != CoroutineState.NONE) {
          return;
        }
        node = JobCore.nextChild(node);
      } while (node != null);
    }
    owner.onCompleted(owner.finishState(handler, value));
  }
}
