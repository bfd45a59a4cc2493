/* Receives an error. */
package unnamed;

public interface ErrorReporter {
    void onError(Throwable error);
}
