package app.ui;

/**
 * kotlinx.coroutines JobSupport.Finishing: the state of a job that is completing.
 */
public class CancelJob {
}
