/*
 * Marker subtype adding no members, so implementors differ from other markers by type alone.
 */
package app.ui;

public interface ExtraMarker extends Marker {
}
