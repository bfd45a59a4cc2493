/*
 * Bound callback that casts its argument to Throwable, hands it to the receiver's onError as an
 * ErrorReporter and returns Unit; the constructor only forwards binding details to BaseCallback.
 */
package unnamed;

public final class ThrowableDelegate extends BaseCallback implements ThrowableHandler {
    @Override
    public final Object invoke(Object obj) {
      var t = (Throwable) obj;
      ((ErrorReporter) receiver).onError(t);
      return Unit.INSTANCE;
    }

  public ThrowableDelegate(int index, Object receiver, Class owner, String name, String signature, int hashCode) {
    super(index, receiver, owner, name, signature, hashCode);
  }
}
