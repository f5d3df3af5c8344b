package app.ui;

/**
 * kotlin.jvm.internal.markers.KMappedMarker: marks a Kotlin collection type.
 */
public interface Marker {
}
