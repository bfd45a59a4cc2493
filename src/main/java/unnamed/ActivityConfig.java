/* Default soft-input mode: adjustResize, so the keyboard does not cover the page. */
package unnamed;

import android.view.WindowManager;

public final class ActivityConfig {
    public static final int defaultMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
}
