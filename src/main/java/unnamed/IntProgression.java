/*
 * Integer range with a non-zero step. The constructor moves end to the last value actually
 * reachable from start, so iteration and toString report the true final element; equality, hashing
 * and iteration all read these adjusted fields.
 */
package unnamed;

import java.util.Iterator;

public final class IntProgression implements Iterable, Progression {
  public final int end;
  public final int start;
  public final int step;

  public IntProgression(int start, int end, int step) {
    if (step == 0) {
      Preconditions.fail("Step must be non-zero.");
    }
    // Rejected because the negative branch negates step, and -Integer.MIN_VALUE overflows back to
    // itself.
    if (step == Integer.MIN_VALUE) {
      Preconditions.fail("Step must be greater than Int.MIN_VALUE to avoid overflow on negation.");
    }
    this.start = start;
    if (step > 0) {
      // Aligns end down to start's residue. For start 1, end 9, step 3: (9 % 3 - 1 % 3) % 3 = -1,
      // which is corrected to 2, so end becomes 7 (1, 4, 7).
      if (start < end) {
        int endClamped = end % step;
        endClamped += endClamped < 0 ? step : 0;
        int startClamped = start % step;
        end -= ((endClamped - (startClamped + (startClamped < 0 ? step : 0))) % step) + (((endClamped - (startClamped + (startClamped < 0 ? step : 0))) % step) < 0 ? step : 0);
      }
    } else if (step >= 0) {
      Preconditions.fail("Step is zero.");
    } else if (start > end) {
      int stepMagnitude = -step;
      int startClamped = start % stepMagnitude;
      startClamped += startClamped < 0 ? stepMagnitude : 0;
      int endClamped = end % stepMagnitude;
      end += ((startClamped - (endClamped + (endClamped < 0 ? stepMagnitude : 0))) % stepMagnitude) + (((startClamped - (endClamped + (endClamped < 0 ? stepMagnitude : 0))) % stepMagnitude) < 0 ? stepMagnitude : 0);
    }
    this.end = end;
    this.step = step;
  }

  @Override
  public final boolean equals(Object obj) {
    if (obj instanceof IntProgression) {
      // Any two empty progressions are equal; otherwise start, end and step must all match.
      return isEmpty() && ((IntProgression) obj).isEmpty() || this.start == ((IntProgression) obj).start && this.end == ((IntProgression) obj).end && this.step == ((IntProgression) obj).step;
    }
    return false;
  }

  @Override
  public final int hashCode() {
    // All empty progressions hash to -1, which keeps the hash consistent with equals treating them
    // as equal.
    return isEmpty() ? -1 : (((this.start * 31) + this.end) * 31) + this.step;
  }

  public final boolean isEmpty() {
    return this.step > 0 ? this.start > this.end : this.start < this.end;
  }

  @Override
  public final Iterator iterator() {
    return new IntProgressionIterator(this.start, this.end, this.step);
  }

  @Override
  public final String toString() {
    return this.start + ".." + this.end;
  }
}
