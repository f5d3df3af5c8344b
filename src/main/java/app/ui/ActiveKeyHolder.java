package app.ui;

/**
 * One mutable slot shared between a task and its callbacks: the last live session key of a status
 * feed, the device token handed to HttpService, or the row a dialog focuses after show().
 */
public final class ActiveKeyHolder {
    public Object key;
}
