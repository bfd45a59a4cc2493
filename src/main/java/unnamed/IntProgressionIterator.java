/* Walks first..last by step; empty when first is already past last. */
package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Yields first, first+step and so on, up to and including last; for example, (1, 7, 3) gives 1, 4,
 * 7.
 */
public final class IntProgressionIterator implements Iterator {
    public final int last, step;
    public boolean hasNext;
    public int next;

    public IntProgressionIterator(int first, int last, int step) {
        this.last = last;
        this.step = step;
        // A negative step counts down, so (5, 1, -2) gives 5, 3, 1.
        hasNext = step > 0 ? first <= last : first >= last;
        next = first;
    }

    public boolean hasNext() {
        return hasNext;
    }

    public Object next() {
        if (!hasNext) throw new NoSuchElementException();
        int value = next;
        // Stops only on exact equality with last, so last must be reachable from first in whole
        // steps.
        if (value == last) hasNext = false;
        else next += step;
        return value;
    }
}
