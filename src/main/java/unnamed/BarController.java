/* Edge-to-edge bar set-up below API 28: content behind the bars, scrims as bar colours, icons from the dark flags. */
package unnamed;

import android.os.Build;
import android.view.View;
import android.view.Window;

public class BarController {
    public void setUp(SystemBarStyle statusStyle, SystemBarStyle navStyle, Window window, View view, boolean statusDark, boolean navDark) {
        colors(window, statusStyle.scrim(statusDark), navStyle.scrim(navDark));
        layout(window, view, statusDark, navDark);
    }

    public void colors(Window window, int statusColor, int navColor) {
        window.setStatusBarColor(statusColor);
        window.setNavigationBarColor(navColor);
    }

    /* Draws content behind the bars; a light bar gets dark icons. */
    public void layout(Window window, View view, boolean statusDark, boolean navDark) {
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
        if (!statusDark) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        if (!navDark && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
        }
        view.setSystemUiVisibility(flags);
    }

    /* Below API 28 there is no display-cutout mode: the default stays. */
    public void applyTo(Window window) {
    }
}
