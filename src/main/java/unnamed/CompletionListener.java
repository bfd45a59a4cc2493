/* Waits on a Task and runs its callback on the given executor once the task completes. */
package unnamed;

import java.util.concurrent.Executor;

public final class CompletionListener {
    public final Executor executor;
    public final CompleteCallback callback;

    public CompletionListener(Executor executor, CompleteCallback callback) {
        this.executor = executor;
        this.callback = callback;
    }

    public void onComplete(Task task) {
        executor.execute(() -> callback.onComplete(task));
    }
}
