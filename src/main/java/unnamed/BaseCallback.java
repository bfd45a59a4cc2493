/* Base of a bound callback: keeps the receiver it was bound to. */
package unnamed;

public abstract class BaseCallback {
    public final Object receiver;

    public BaseCallback(int arity, Object receiver, Class owner, String name, String signature, int flags) {
        this.receiver = receiver;
    }
}
