/* One-argument function. */
package unnamed;

/**
 * One abstract method, so a lambda or method reference can implement it.
 */
public interface ThrowableHandler {
    Object invoke(Object value);
}
