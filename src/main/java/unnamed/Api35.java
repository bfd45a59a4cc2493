/* API 35+: sets no bar colours (Android 15 ignores them). */
package unnamed;

import android.view.Window;

public class Api35 extends Api30 {
    @Override
    public void colors(Window window, int statusColor, int navColor) {
    }
}
