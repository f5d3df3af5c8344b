/*
 * A callback interface with one method that takes no arguments and returns nothing.
 */
package app.ui;

public interface Completable {
  void onComplete();
}
