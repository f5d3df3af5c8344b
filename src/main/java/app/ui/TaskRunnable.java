package app.ui;

/**
 * Library runnable switched by kind; kind 7 is the Carousel's keyline refresh after a
 * resize, which has nothing to refresh here.
 */
public final class TaskRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public TaskRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        // kind 7 (the only kind posted): no keyline state to refresh.
    }
}
