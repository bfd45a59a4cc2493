/* One system bar's scrims for light and dark, and the mapper that tells which applies. */
package unnamed;

public final class SystemBarStyle {
    public final int lightScrim;
    public final int darkScrim;
    public final ColorMapper mapper;

    public SystemBarStyle(int lightScrim, int darkScrim, ColorMapper mapper) {
        this.lightScrim = lightScrim;
        this.darkScrim = darkScrim;
        this.mapper = mapper;
    }

    public int scrim(boolean dark) {
        return dark ? darkScrim : lightScrim;
    }
}
