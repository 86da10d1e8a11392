/*
 * Declares DefaultMarker as a Marker implementation that adds no members of its own.
 */
package markers

class DefaultMarker : Marker
