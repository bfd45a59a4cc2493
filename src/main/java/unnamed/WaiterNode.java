/*
 * The no-argument constructor records the calling thread through the atomic helper; SENTINEL,
 * built with the int constructor, records none.
 */
package unnamed;

public final class WaiterNode {
   public static final WaiterNode SENTINEL = new WaiterNode(0);
   public volatile WaiterNode next;
   public volatile Thread waiter;
   public WaiterNode(int i) {}
   public WaiterNode() {
      Registry.atomicHelper.putThread(this, Thread.currentThread());
   }
}
