/* Atomic helper through which WaiterNode records its thread. */
package unnamed;

public final class Registry {
    public static final Registry atomicHelper = new Registry();

    public void putThread(WaiterNode node, Thread thread) {
        node.waiter = thread;
    }
}
