/* API 29+: also drops the status bar contrast scrim. */
package unnamed;

import android.view.View;
import android.view.Window;

/**
 * Runs the inherited bar set-up (colours first, then layout) and then turns off status bar
 * contrast enforcement, so the system adds no scrim of its own over the status bar.
 */
public class Api29 extends BarControllerApi28 {
    @Override
    public void setUp(SystemBarStyle statusStyle, SystemBarStyle navStyle, Window window, View view, boolean statusDark, boolean navDark) {
        super.setUp(statusStyle, navStyle, window, view, statusDark, navDark);
        window.setStatusBarContrastEnforced(false);
    }
}
