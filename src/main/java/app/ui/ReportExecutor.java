package app.ui;

/** activity FullyDrawnReporter's executor. */
public interface ReportExecutor {
}
