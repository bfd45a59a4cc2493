/*
 * Contract for a parent view that takes part in a child's nested scroll: whether to accept it,
 * start, pre-scroll, scroll with consumed and unconsumed amounts, and stop.
 */
package unnamed;

import android.view.View;

public interface NestedScrollParent {
   boolean canStartNestedScroll(View target, View nestedScrollChild, int axes, int type);
   void onStartNestedScroll(View target, View nestedScrollChild, int axes, int type);
   void onStopNestedScroll(View target, int type);
   void onNestedPreScroll(int dx, int dy, int[] consumed, int type);
   void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type);
}
