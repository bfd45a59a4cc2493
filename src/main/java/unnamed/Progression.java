/* Marker for a stepped range of values. */
package unnamed;

public interface Progression {}
