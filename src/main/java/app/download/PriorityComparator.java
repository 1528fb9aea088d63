/*
 * Orders Runnables by PriorityFutureTask priority, lowest first, with null before non-null; any
 * other non-null Runnable fails the cast with ClassCastException.
 */
package app.download;

import java.util.Comparator;

public final class PriorityComparator implements Comparator {
  @Override
  public final int compare(Object o1, Object o2) {
    Runnable a = (Runnable) o1;
    Runnable b = (Runnable) o2;
    if (a == null && b == null) {
      return 0;
    }
    if (a == null) {
      return -1;
    }
    if (b == null) {
      return 1;
    }
    return Integer.compare(((PriorityFutureTask)a).priority, ((PriorityFutureTask)b).priority);
  }
}
