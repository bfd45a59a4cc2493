/* Navigation bar scrims (white at 90%, near-black at 50%) and the bar controller picked once per process. */
package unnamed;

public final class BarStyles {
    public static final int lightColor = 0xE6FFFFFF;
    public static final int darkColor = 0x801B1B1B;
    public static BarController controller;
}
