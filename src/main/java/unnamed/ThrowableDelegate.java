/*
 * Bound callback that casts its argument to Throwable, hands it to the receiver's onError as an
 * ErrorReporter and returns Unit; the constructor only forwards binding details to BaseCallback.
 */
package unnamed;

public final class ThrowableDelegate extends BaseCallback implements ThrowableHandler {
    @Override
    public final Object invoke(Object obj) {
      ((ErrorReporter) receiver).onError((Throwable) obj);
      return Unit.INSTANCE;
    }

  public ThrowableDelegate(int arity, Object receiver, Class owner, String name, String signature, int flags) {
    super(arity, receiver, owner, name, signature, flags);
  }
}
