/* Null-safe equality. */
package unnamed;

public final class Objects {
    public static boolean areEqual(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }
}
