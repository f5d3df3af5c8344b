/*
 * A final subclass of BaseView that declares no members of its own.
 */
package app.ui;

public final class DefaultStyle extends BaseView {
}
