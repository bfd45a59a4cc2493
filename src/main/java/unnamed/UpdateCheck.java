/* Set while an update check runs, so onResume never starts two at a time. */
package unnamed;

public final class UpdateCheck {
    public static volatile boolean running;
}
