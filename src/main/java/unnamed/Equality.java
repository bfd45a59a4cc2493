/* Small helpers: null-safe equality and an already-failed Task. */
package unnamed;

public final class Equality {
    public static boolean equal(Object a, Object b) {
        return a == b || a != null && a.equals(b);
    }

    public static Task failedTask(Exception exception) {
        TaskCompletionSource source = new TaskCompletionSource();
        source.setException(exception);
        return source.task;
    }
}
