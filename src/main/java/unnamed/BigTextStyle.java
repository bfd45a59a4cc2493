/* The expanded, long-text look of a notification. */
package unnamed;

public final class BigTextStyle {
    public CharSequence bigText;
}
