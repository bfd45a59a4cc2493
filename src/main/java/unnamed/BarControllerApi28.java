/* API 28+: content also extends into short-edge display cutouts. */
package unnamed;

import android.view.Window;
import android.view.WindowManager;

public class BarControllerApi28 extends BarController {
    @Override
    public void applyTo(Window window) {
        window.getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
    }
}
