/*
 * Empty subclass of Stub that adds no members or behaviour of its own.
 */
package unnamed;

public final class ReservedPlaceholder extends Stub {}
