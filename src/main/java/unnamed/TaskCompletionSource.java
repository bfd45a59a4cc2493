/* The producer side of a Task: completes it and calls its listeners. */
package unnamed;

public final class TaskCompletionSource {
    public final Task task = new Task();

    public void setResult(Object result) {
        task.complete(result, null);
        task.flushIfComplete();
    }

    public void setException(Exception exception) {
        task.complete(null, exception);
        task.flushIfComplete();
    }
}
