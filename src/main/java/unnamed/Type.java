/* Type part of a CompositeKey (identity equality). */
package unnamed;

public class Type {}
