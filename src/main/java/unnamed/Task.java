/* A result that arrives later; once complete, each waiting listener is called once. */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The listener list is also the lock for complete, result and exception, so a reader never sees
 * the flag set without its outcome.
 */
public final class Task {
    public final List<CompletionListener> listeners = Collections.synchronizedList(new ArrayList<>());
    private boolean complete;
    private Object result;
    private Exception exception;

    /**
     * Stores the outcome but calls no listener, so the caller must follow it with flushIfComplete,
     * as TaskCompletionSource does; a second call overwrites the first outcome.
     */
    void complete(Object result, Exception exception) {
        synchronized (listeners) {
            this.result = result;
            this.exception = exception;
            complete = true;
        }
    }

    /**
     * Listeners are copied and cleared under the lock, then called outside it, so each runs once
     * per flush and may touch the task without deadlock; before completion this returns at once.
     */
    public void flushIfComplete() {
        ArrayList<CompletionListener> waiting;
        synchronized (listeners) {
            if (!complete) {
                return;
            }
            waiting = new ArrayList<>(listeners);
            listeners.clear();
        }
        for (CompletionListener listener : waiting) {
            listener.onComplete(this);
        }
    }

    public boolean isComplete() {
        synchronized (listeners) {
            return complete;
        }
    }

    public boolean isSuccessful() {
        synchronized (listeners) {
            // A null result with no exception still counts as success.
            return complete && exception == null;
        }
    }

    public Object getResult() {
        synchronized (listeners) {
            return result;
        }
    }

    public Exception getException() {
        synchronized (listeners) {
            return exception;
        }
    }
}
