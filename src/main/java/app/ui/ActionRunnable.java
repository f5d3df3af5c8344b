/*
 * Runnable that forwards to one of two ActionController calls chosen by kind: kind 0 calls
 * update(false), and every other value calls execute().
 */
package app.ui;

public final class ActionRunnable implements Runnable {
    public final int kind;
    public final ActionController controller;

    public ActionRunnable(ActionController actionController, int i) {
        this.kind = i;
        this.controller = actionController;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.kind;
        ActionController actionController = this.controller;
        // Only case 0 is listed, so kind 1, -1 or any other number all fall to execute().
        switch (i) {
            case 0:
                actionController.update(false);
                return;
            default:
                actionController.execute();
                return;
        }
    }
}
