/* Null-safe equality, as Equality.equal decides it. */
package unnamed;

public final class Objects {
    public static boolean areEqual(Object a, Object b) {
        return Equality.equal(a, b);
    }
}
