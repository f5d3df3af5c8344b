package app.ui;

/**
 * Stands for a kotlinx Mutex(); the client only creates it.
 */
public final class ClientLock {
}
