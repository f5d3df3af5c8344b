/*
 * Factory whose create() reports the held activity as fully drawn through reportFullyDrawn() and
 * always returns null.
 */
package app.ui;

public final class ReportFullyDrawnCallback implements Factory {
    public final androidx.activity.ComponentActivity activity;

    public ReportFullyDrawnCallback(BaseActivity baseActivity) {
        this.activity = baseActivity;
    }

    @Override
    public final Object create() {
        this.activity.reportFullyDrawn();
        return null;
    }
}
